/*
 * Converts the gradient settings into eleven floats, unpacking the colour on the way, and writes
 * them as one uniform block under a fixed name. get() looks up the allocator's current slice for
 * that name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.esp;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import java.nio.ByteBuffer;

/**
 * The ShaderEspGradient block: area (x, y, width, height px), colour rgba, dark multiplier,
 * override colour (0/1), intensity.
 */
public enum ShaderEspGradientUniforms {
    ;

    /**
     * Eleven floats take 44 bytes of this 48-byte block.
     */
    public static final int SIZE = 48;

    private static final String UNIFORM_NAME = "LoVisual - ShaderEspGradient UBO";

    public static void update(float x, float y, float width, float height, int colorArgb, float darkMultiplier,
                              float overrideColor, float intensity) {
        // Unpacks the ARGB int into 0..1 channels in r, g, b, a order. Alpha uses the unsigned
        // shift so a high alpha byte stays positive: 0x80FF0000 gives 1, 0, 0 and 128/255 ≈ 0.502.
        float[] v = {x, y, width, height,
                ((colorArgb >> 16) & 0xFF) / 255f, ((colorArgb >> 8) & 0xFF) / 255f, (colorArgb & 0xFF) / 255f,
                (colorArgb >>> 24) / 255f, darkMultiplier, overrideColor, intensity};
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, 4, (ByteBuffer buffer) -> {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            for (float f : v) b.putFloat(f);
        });
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }
}
