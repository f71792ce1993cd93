package dev.loki.lovisual.render.engine.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

/**
 * Depth comparison of the project's pipelines. The world is drawn with reversed depth, so a
 * fragment passes when it is at least as near as the stored depth (GEQUAL).
 */
public enum DepthTestFunction {
    NO_DEPTH_TEST(CompareOp.ALWAYS_PASS),
    GEQUAL_DEPTH_TEST(CompareOp.GREATER_THAN_OR_EQUAL);

    final CompareOp compareOp;

    DepthTestFunction(CompareOp compareOp) {
        this.compareOp = compareOp;
    }
}
