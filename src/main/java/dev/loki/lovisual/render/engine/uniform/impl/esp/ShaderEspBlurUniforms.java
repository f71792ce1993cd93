/*
 * Packs one blur pass's five parameters into the named uniform block through the project's uniform
 * allocator. get() asks the same allocator for its current slice under that name, so a pass calls
 * update() before reading get().
 */
package dev.loki.lovisual.render.engine.uniform.impl.esp;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The ShaderEspBlur block of one separable blur pass: width, height px, radius px, direction x, y.
 */
public enum ShaderEspBlurUniforms {
    ;

    /**
     * The five floats fill 20 bytes, and update() leaves the rest of the 32-byte block unwritten.
     */
    public static final int SIZE = 32;

    private static final String UNIFORM_NAME = "LoVisual - ShaderEspBlur UBO";

    public static void update(float width, float height, float radius, float dirX, float dirY) {
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) ->
                Std140Builder.intoBuffer(buffer).putFloat(width).putFloat(height).putFloat(radius).putFloat(dirX).putFloat(dirY));
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
