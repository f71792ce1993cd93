/*
 * Keeps the distance range and atlas size in one reused Data object and hands that object to the
 * allocator's cached write. Data.write() then serialises the three values, and get() returns the
 * allocator's current slice for the block name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.ui;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

/**
 * The MsdfText block of the MSDF text and SVG pipelines: distance range in pixels, then the atlas
 * width and height.
 */
public enum MsdfTextUniforms {
    ;

    /**
     * The size comes from Std140SizeCalculator for three floats, so it follows std140 sizing
     * rather than being a literal.
     */
    public static final int SIZE = new Std140SizeCalculator().putFloat().putFloat().putFloat().get();

    /**
     * A single shared instance: each update() overwrites its fields before passing it to
     * writeCached.
     */
    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - MsdfText UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 8;

    public static void update(float pxRange, int atlasWidth, int atlasHeight) {
        DATA.pxRange = pxRange;
        DATA.atlasWidth = atlasWidth;
        DATA.atlasHeight = atlasHeight;
        LoVisualRenderSystem.uniforms().writeCached(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, EXPECTED_WRITES_PER_FRAME, true, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private float pxRange;
        private int atlasWidth, atlasHeight;

        @Override
        public void write(ByteBuffer buffer) {
            // The atlas size ints are widened to floats, so 1024 becomes 1024.0f.
            Std140Builder.intoBuffer(buffer).putFloat(pxRange).putFloat(atlasWidth).putFloat(atlasHeight);
        }

        /**
         * Returns false for every argument, including this same instance, so no equality check
         * ever treats two writers as equal.
         */
        @Override public boolean equals(Object o) { return false; }
    }
}
