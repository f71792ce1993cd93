// Stand-in for Blaze3D's depth state of a pipeline: the depth comparison, whether depth is written, and the depth bias.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth, float depthBiasScaleFactor, float depthBiasConstant) {
    public DepthStencilState(CompareOp depthTest, boolean writeDepth) {
        this(depthTest, writeDepth, 0f, 0f);
    }
}
