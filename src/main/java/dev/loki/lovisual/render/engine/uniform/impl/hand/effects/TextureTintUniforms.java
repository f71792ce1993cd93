/*
 * Writes a tint colour, a strength and a blend mode into the TextureTint block through the
 * allocator's cached write path. get() returns the current slice for that name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.hand.effects;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The TextureTint block of the tinted textured pipelines: tint (rgb, 1), strength 0..1 and the
 * ColorBlendMode ordinal.
 */
public enum TextureTintUniforms {
    ;

    /**
     * The six floats written take 24 bytes of the 32-byte block.
     */
    public static final int SIZE = 32;

    private static final String UNIFORM_NAME = "LoVisual - TextureTint UBO";

    public static void update(int rgb, float strength, int blendModeOrdinal) {
        // Only the low 24 bits of rgb are read, and the fourth component is fixed at 1. The blend
        // mode ordinal is stored as a float, so 2 becomes 2.0f.
        LoVisualRenderSystem.uniforms().writeCached(UNIFORM_NAME, SIZE, 8, 8, true, (ByteBuffer buffer) ->
                Std140Builder.intoBuffer(buffer)
                        .putFloat(((rgb >> 16) & 0xFF) / 255f).putFloat(((rgb >> 8) & 0xFF) / 255f)
                        .putFloat((rgb & 0xFF) / 255f).putFloat(1f)
                        .putFloat(strength).putFloat(blendModeOrdinal));
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
