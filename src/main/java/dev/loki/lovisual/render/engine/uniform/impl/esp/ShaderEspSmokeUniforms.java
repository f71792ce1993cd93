/*
 * Writes the smoke settings as twelve scalar floats followed by three unpacked colours, all into
 * one uniform block under a fixed name. get() returns the allocator's current slice for the same
 * name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.esp;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The ShaderEspSmoke block, six vec4s: area (x, y, width, height px), (time s, scale, speed,
 * alpha), (octaves, contrast, override colour 0/1, intensity), then three smoke colours rgba.
 */
public enum ShaderEspSmokeUniforms {
    ;

    /**
     * Twelve scalars plus three colours of four floats each make 24 floats, exactly 96 bytes.
     */
    public static final int SIZE = 96;

    private static final String UNIFORM_NAME = "LoVisual - ShaderEspSmoke UBO";

    public static void update(float x, float y, float width, float height, float time, float scale, float speed,
                              float alpha, int octaves, float contrast, float overrideColor, float intensity,
                              int color0, int color1, int color2) {
        // octaves arrives as an int and is widened to float in the array, so 4 becomes 4.0f.
        float[] v = {x, y, width, height, time, scale, speed, alpha, octaves, contrast, overrideColor, intensity};
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) -> {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            for (float f : v) b.putFloat(f);
            // Each ARGB colour becomes r, g, b, a in 0..1, with alpha read by the unsigned shift.
            // For 0xFF000000 this gives an alpha of 1, where a signed shift would give -1/255.
            for (int c : new int[]{color0, color1, color2}) {
                b.putFloat(((c >> 16) & 0xFF) / 255f).putFloat(((c >> 8) & 0xFF) / 255f)
                        .putFloat((c & 0xFF) / 255f).putFloat((c >>> 24) / 255f);
            }
        });
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
