/*
 * Packs god-ray parameters into a 64-byte std140 block and publishes it through the render
 * system's uniform allocator under a fixed name. update copies its arguments into one shared Data
 * object and passes it to write, where Data.write lays out the floats. get fetches the slice
 * stored under that same name. Because DATA is a single static instance, each update overwrites
 * the previous values.
 */
package dev.loki.lovisual.render.engine.uniform.impl.godrays;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum GodRaysUniforms {
    ;

    /**
     * Four vec4 rows of 16 bytes each give 64 bytes, so Data.write must emit exactly sixteen
     * floats.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .get();

    private static final Data DATA = new Data();

    private static final String UNIFORM_NAME = "LoVisual - GodRays UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 2;

    public static void update(float sunU, float sunV, float reach, int samples, float sampleWeight,
                              float strength, float decay,
                              float red, float green, float blue, float fade,
                              int width, int height) {
        DATA.sunU = sunU;
        DATA.sunV = sunV;
        DATA.reach = reach;
        DATA.samples = samples;
        DATA.sampleWeight = sampleWeight;
        DATA.strength = strength;
        DATA.decay = decay;
        DATA.red = red;
        DATA.green = green;
        DATA.blue = blue;
        DATA.fade = fade;
        DATA.width = width;
        DATA.height = height;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        /**
         * The field grouping does not follow the buffer rows: write puts a zero pad after reach,
         * so samples starts the second row.
         */
        private float sunU, sunV, reach, samples;
        private float sampleWeight, strength, decay, red;
        private float green, blue, fade;
        private int width, height;

        @Override
        public void write(ByteBuffer buffer) {
            Std140Builder b = Std140Builder.intoBuffer(buffer);
            b.putFloat(sunU).putFloat(sunV).putFloat(reach).putFloat(0.0f);
            b.putFloat(samples).putFloat(sampleWeight).putFloat(strength).putFloat(decay);
            b.putFloat(red).putFloat(green).putFloat(blue).putFloat(fade);
            // The last row holds the texel size, then the pixel size. A width or height of zero or
            // less gives a reciprocal of 0 rather than infinity; for example, width 1920 writes
            // about 0.000521, then 1920.
            b.putFloat(width > 0 ? 1.0f / width : 0.0f).putFloat(height > 0 ? 1.0f / height : 0.0f)
                    .putFloat(width).putFloat(height);
        }

        /** Never equal, so the data is never treated as unchanged. */
        @Override public boolean equals(Object o) { return false; }
    }
}
