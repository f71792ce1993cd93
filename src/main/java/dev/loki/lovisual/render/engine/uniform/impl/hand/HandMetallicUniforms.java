/*
 * Takes four rgba colours and twelve scalars, already split into floats, and gathers them into one
 * 28-float array in block order. That array is written as the HandMetallic uniform block, and
 * get() fetches the allocator's current slice under the same name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.hand;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The HandMetallic block: base, highlight, glow and shadow rgba, (intensity, sharpness, edge,
 * time), (sweep speed, sweep scale, brushed lines, flakes), (glow strength, shadow strength, edge
 * width px, prism).
 */
public enum HandMetallicUniforms {
    ;

    /**
     * 28 floats × 4 bytes = 112, so SIZE matches the written data exactly: seven full vec4 rows
     * with no padding.
     */
    public static final int SIZE = 112;

    private static final String UNIFORM_NAME = "LoVisual - HandMetallic UBO";

    public static void update(float baseR, float baseG, float baseB, float baseA,
                              float highlightR, float highlightG, float highlightB, float highlightA,
                              float glowR, float glowG, float glowB, float glowA,
                              float shadowR, float shadowG, float shadowB, float shadowA,
                              float intensity, float sharpness, float edge, float time,
                              float sweepSpeed, float sweepScale, float brushedLines, float flakes,
                              float glowStrength, float shadowStrength, float edgeWidth, float prism) {
        // The array order is the block layout. The four colours occupy the first 16 floats,
        // followed by three rows of four scalars, so reordering entries here shifts every later
        // field the shader reads.
        float[] v = {baseR, baseG, baseB, baseA, highlightR, highlightG, highlightB, highlightA,
                glowR, glowG, glowB, glowA, shadowR, shadowG, shadowB, shadowA, intensity, sharpness, edge, time,
                sweepSpeed, sweepScale, brushedLines, flakes, glowStrength, shadowStrength, edgeWidth, prism};
        // The lambda captures the array built above, so it writes exactly the values passed to
        // this call.
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) -> {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            for (float f : v) b.putFloat(f);
        });
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
