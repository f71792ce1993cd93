/*
 * Gathers three rgba colours and twelve scalars into one 24-float array and writes it as the
 * HandSmoke uniform block under a fixed name. get() returns the allocator's current slice for that
 * name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.hand.effects;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The HandSmoke block: fill, glow and shadow rgba, (edge width px, quality, octaves, time),
 * (width px, height px, scale, contrast), (swirl, glow strength, shadow strength, density).
 */
public enum HandSmokeUniforms {
    ;

    /**
     * 24 floats × 4 bytes = 96: three colour rows followed by three rows of four scalars, each row
     * one vec4.
     */
    public static final int SIZE = 96;

    private static final String UNIFORM_NAME = "LoVisual - HandSmoke UBO";

    public static void update(float fillR, float fillG, float fillB, float fillA,
                              float glowR, float glowG, float glowB, float glowA,
                              float shadowR, float shadowG, float shadowB, float shadowA,
                              float edgeWidth, float quality, float octaves, float time, float width, float height,
                              float scale, float contrast, float swirl, float glowStrength, float shadowStrength,
                              float density) {
        // Order matters here. Float 12 starts the (edge width, quality, octaves, time) row, so
        // moving a parameter shifts every field after it.
        float[] v = {fillR, fillG, fillB, fillA, glowR, glowG, glowB, glowA, shadowR, shadowG, shadowB, shadowA,
                edgeWidth, quality, octaves, time, width, height, scale, contrast, swirl, glowStrength,
                shadowStrength, density};
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) -> {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            for (float f : v) b.putFloat(f);
        });
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
