package dev.loki.lovisual.render.engine.uniform.impl.post;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

import org.joml.Matrix4f;

/**
 * The DepthOfField block: projection; width, height px; near start, near transition; far start,
 * far transition (blocks); strength, max radius px; taps, falloff, debug CoC (0/1); then 0/1 for
 * each depth input present: main, translucent, item entity, particles, weather, clouds.
 */
public enum DepthOfFieldUniforms {
    ;

    public static final int SIZE = 144;

    private static final String UNIFORM_NAME = "LoVisual - DepthOfField UBO";

    public static void update(Matrix4f projection, int width, int height, float nearStart, float nearTransition,
                              float farStart, float farTransition, float strength, float maxRadius, int taps,
                              float falloff, boolean debugCoc, boolean hasMain, boolean hasTranslucent,
                              boolean hasItemEntity, boolean hasParticles, boolean hasWeather, boolean hasClouds) {
        Matrix4f proj = new Matrix4f(projection);
        float[] v = {width, height, nearStart, nearTransition, farStart, farTransition, strength, maxRadius, taps,
                falloff, flag(debugCoc), flag(hasMain), flag(hasTranslucent), flag(hasItemEntity),
                flag(hasParticles), flag(hasWeather), flag(hasClouds)};
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 2, (ByteBuffer buffer) -> {
            Std140Builder b = Std140Builder.intoBuffer(buffer).putMat4f(proj);
            for (float f : v) b.putFloat(f);
        });
    }

    private static float flag(boolean on) {
        return on ? 1f : 0f;
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
