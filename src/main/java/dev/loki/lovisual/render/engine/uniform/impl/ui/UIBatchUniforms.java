/*
 * Stores the screen size in one shared Data writer and passes it to the allocator's cached write,
 * where Data.write() serialises the two floats. get() returns the current slice for the block
 * name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.ui;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

/**
 * The UIBatch block of the batch and liquid-glass text pipelines: {@code vec2 u_ScreenSize} in
 * pixels.
 */
public enum UIBatchUniforms {
    ;

    /**
     * The size of two floats, taken from the std140 calculator rather than a literal.
     */
    public static final int SIZE = new Std140SizeCalculator().putFloat().putFloat().get();

    /**
     * A single reused writer: update() sets width and height and then passes this same object, so
     * the values written are those of the latest call.
     */
    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - UIBatch UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 16;

    public static void update(float screenW, float screenH) {
        DATA.width = screenW;
        DATA.height = screenH;
        LoVisualRenderSystem.uniforms().writeCached(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, EXPECTED_WRITES_PER_FRAME, true, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private float width, height;

        @Override
        public void write(ByteBuffer buffer) {
            Std140Builder.intoBuffer(buffer).putFloat(width).putFloat(height);
        }

        /**
         * Returns false even against itself, so comparing this writer with another never matches.
         */
        @Override public boolean equals(Object o) { return false; }
    }
}
