/*
 * Publishes one 16-byte std140 vec4 of hand blend settings through the render system's uniform
 * allocator under a fixed name. update fills the shared Data array and calls writeCached, passing
 * Data as the writer that lays out the four floats. get returns the slice stored under the same
 * name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.hand;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum HandBlendUniforms {
    ;

    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .get();

    private static final Data DATA = new Data();

    private static final String UNIFORM_NAME = "LoVisual - HandBlend UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 1;

    public static void update(int blendMode, float blendIntensity, float shader1Strength, float shader2Strength) {
        // The mode integer is stored as a float in the first component, because the block holds
        // only floats.
        DATA.blend[0] = blendMode;
        // Intensity and both strengths are clamped to [0, 1]; for example, 1.5 becomes 1.0 and
        // -0.2 becomes 0.0. The mode is not clamped.
        DATA.blend[1] = Math.max(0.0f, Math.min(1.0f, blendIntensity));
        DATA.blend[2] = Math.max(0.0f, Math.min(1.0f, shader1Strength));
        DATA.blend[3] = Math.max(0.0f, Math.min(1.0f, shader2Strength));
        LoVisualRenderSystem.uniforms().writeCached(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, EXPECTED_WRITES_PER_FRAME, true, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final float[] blend = new float[4];

        @Override
        public void write(ByteBuffer buffer) {
            Std140Builder.intoBuffer(buffer)
                    .putFloat(blend[0])
                    .putFloat(blend[1])
                    .putFloat(blend[2])
                    .putFloat(blend[3]);
        }

        /** Never equal, so the cached data is never treated as unchanged. */
        @Override public boolean equals(Object o) { return false; }
    }
}
