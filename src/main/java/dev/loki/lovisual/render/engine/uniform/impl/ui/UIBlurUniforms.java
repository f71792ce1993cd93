/*
 * Copies the eleven pass parameters into the 16-slot array of a shared Data writer, laid out as
 * four vec4 rows. The writer goes through the allocator's uncached write, and Data.write() emits
 * all 16 floats in order; get() returns the current slice for the block name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.ui;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

/**
 * The UIBlur block of one Kawase pass, four vec4s: (source w, h, target w, h), (source origin x, y
 * in pixels, offset in pixels, 1 for an up pass else 0), (alpha, brightness, 0, 0), (tint rgb, 1).
 */
public enum UIBlurUniforms {
    ;

    /**
     * Four vec4s make 16 floats, or 64 bytes.
     */
    public static final int SIZE = new Std140SizeCalculator().putVec4().putVec4().putVec4().putVec4().get();

    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - UIBlur UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 16;

    public static void update(float sourceW, float sourceH, float targetW, float targetH, float originX, float originY,
                              float offsetPx, float upPass, float alpha, float brightness, int tintRgb) {
        // Slots 0-3 form the size row, 4-7 the origin and pass row, 8-11 the alpha row, and 12-15
        // the tint row. Each index must match its row position in the block.
        DATA.v[0] = sourceW;
        DATA.v[1] = sourceH;
        DATA.v[2] = targetW;
        DATA.v[3] = targetH;
        DATA.v[4] = originX;
        DATA.v[5] = originY;
        DATA.v[6] = offsetPx;
        DATA.v[7] = upPass;
        DATA.v[8] = alpha;
        DATA.v[9] = brightness;
        // The two spare slots of the third row are written as 0 on every call.
        DATA.v[10] = 0f;
        DATA.v[11] = 0f;
        // The tint is unpacked from a 0xRRGGBB int, so 0x3366CC gives 0.2, 0.4, 0.8. Any high byte
        // is ignored, and slot 15 is fixed at 1.
        DATA.v[12] = ((tintRgb >> 16) & 0xFF) / 255f;
        DATA.v[13] = ((tintRgb >> 8) & 0xFF) / 255f;
        DATA.v[14] = (tintRgb & 0xFF) / 255f;
        DATA.v[15] = 1f;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final float[] v = new float[16];

        @Override
        public void write(ByteBuffer buffer) {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            for (float f : v) b.putFloat(f);
        }

        /**
         * Returns false for any object, itself included.
         */
        @Override public boolean equals(Object o) { return false; }
    }
}
