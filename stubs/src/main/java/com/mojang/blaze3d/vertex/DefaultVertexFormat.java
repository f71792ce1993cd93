// Stand-in for Blaze3D's built-in vertex layouts used by the world pipelines.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.GpuFormat;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = VertexFormat.builder(0)
            .addAttribute("Position", GpuFormat.RGB32_FLOAT).addAttribute("Color", GpuFormat.RGBA8_UNORM).build();
    public static final VertexFormat POSITION_TEX_COLOR = VertexFormat.builder(0)
            .addAttribute("Position", GpuFormat.RGB32_FLOAT).addAttribute("UV0", GpuFormat.RG32_FLOAT).addAttribute("Color", GpuFormat.RGBA8_UNORM).build();

    private DefaultVertexFormat() {
    }
}
