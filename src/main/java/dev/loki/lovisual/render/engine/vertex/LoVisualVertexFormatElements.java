/*
 * Names the GPU formats for vertex attributes, so layouts can refer to a role instead of a raw
 * format.
 */
package dev.loki.lovisual.render.engine.vertex;

import com.mojang.blaze3d.GpuFormat;

public enum LoVisualVertexFormatElements {
    /**
     * With no constants, the enum cannot be instantiated and only holds statics.
     */
    ;

    public static final GpuFormat POS3 = GpuFormat.RGB32_FLOAT;
    public static final GpuFormat POS2 = GpuFormat.RG32_FLOAT;
    /**
     * Same two-float format as POS2.
     */
    public static final GpuFormat TEXTURE = GpuFormat.RG32_FLOAT;
    /**
     * Four bytes, read as normalized values.
     */
    public static final GpuFormat COLOR = GpuFormat.RGBA8_UNORM;
    /**
     * RECT, every PARAMS entry and LOCAL share one four-float format and differ only by name.
     */
    public static final GpuFormat RECT = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat PARAMS = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat PARAMS2 = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat PARAMS3 = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat PARAMS4 = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat PARAMS5 = GpuFormat.RGBA32_FLOAT;
    public static final GpuFormat LOCAL = GpuFormat.RGBA32_FLOAT;
}
