package dev.loki.lovisual.render.engine.uniform.impl.hand;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The HandGlass block: (width px, height px, time s, edge width px), fill rgba, (glass strength,
 * refraction px, haze strength, frost blur px), (body frost, chromatic px, edge refraction
 * multiplier, clarity).
 */
public enum HandGlassUniforms {
    ;

    public static final int SIZE = 64;

    private static final String UNIFORM_NAME = "LoVisual - HandGlass UBO";

    public static void update(float width, float height, float time, float edgeWidth, float r, float g, float b,
                              float alpha, float glassStrength, float refractionPx, float hazeStrength,
                              float frostBlurPx, float bodyFrost, float chromaticPx, float edgeRefractionMul,
                              float clarity) {
        float[] v = {width, height, time, edgeWidth, r, g, b, alpha, glassStrength, refractionPx, hazeStrength,
                frostBlurPx, bodyFrost, chromaticPx, edgeRefractionMul, clarity};
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) -> {
            Std140Builder bb = Std140Builder.intoBuffer(buffer);
            for (float f : v) bb.putFloat(f);
        });
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
