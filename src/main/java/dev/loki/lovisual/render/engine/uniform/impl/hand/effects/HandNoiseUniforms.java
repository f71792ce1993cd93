/*
 * Packs twenty float effect parameters into one std140 uniform block and hands it to the render
 * system's uniform allocator under a fixed name. Callers pass every value to update. update copies
 * them into a single shared Data instance and then asks the allocator to write SIZE bytes through
 * that instance's write method. get asks the same allocator for its current slice under the same
 * name. The float order in SIZE, in update and in Data.write must stay identical, because the
 * shader block is read by position.
 */
package dev.loki.lovisual.render.engine.uniform.impl.hand.effects;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum HandNoiseUniforms {
    ;

    /**
     * Twenty scalar floats at 4 bytes each, with 4-byte alignment, give 80 bytes, already a
     * multiple of 16. Adding or removing a putFloat here without the matching call in Data.write
     * would shift every later value.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .putFloat()
            .get();

    /**
     * One mutable instance shared by every update call. Each call overwrites all twenty fields
     * before the write, so no value from an earlier call is left behind.
     */
    private static final Data DATA = new Data();

    /**
     * The same key is passed to write and to current, so update and get reach the same block only
     * while both use this constant.
     */
    private static final String UNIFORM_NAME = "LoVisual - Hand Noise UBO";

    /**
     * Passed to the allocator unchanged on every write, together with the name and size.
     */
    private static final int EXPECTED_WRITES_PER_FRAME = 16;

    public static void update(float colorR, float colorG, float colorB, float colorA, float glowR, float glowG, float glowB, float glowA, float edgeWidth, float quality, float octaves, float time, float resX, float resY, float scale, float speed, float contrast, float breathe, float glowStrength, float density) {
        HandNoiseUniforms.DATA.colorR = colorR;
        HandNoiseUniforms.DATA.colorG = colorG;
        HandNoiseUniforms.DATA.colorB = colorB;
        HandNoiseUniforms.DATA.colorA = colorA;
        HandNoiseUniforms.DATA.glowR = glowR;
        HandNoiseUniforms.DATA.glowG = glowG;
        HandNoiseUniforms.DATA.glowB = glowB;
        HandNoiseUniforms.DATA.glowA = glowA;
        HandNoiseUniforms.DATA.edgeWidth = edgeWidth;
        HandNoiseUniforms.DATA.quality = quality;
        HandNoiseUniforms.DATA.octaves = octaves;
        HandNoiseUniforms.DATA.time = time;
        HandNoiseUniforms.DATA.resX = resX;
        HandNoiseUniforms.DATA.resY = resY;
        HandNoiseUniforms.DATA.scale = scale;
        HandNoiseUniforms.DATA.speed = speed;
        HandNoiseUniforms.DATA.contrast = contrast;
        HandNoiseUniforms.DATA.breathe = breathe;
        HandNoiseUniforms.DATA.glowStrength = glowStrength;
        HandNoiseUniforms.DATA.density = density;
        // The allocator receives the byte size, the per-frame count and DATA, whose write method
        // fills the buffer it provides.
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private float colorR;
        private float colorG;
        private float colorB;
        private float colorA;
        private float glowR;
        private float glowG;
        private float glowB;
        private float glowA;
        private float edgeWidth;
        private float quality;
        private float octaves;
        private float time;
        private float resX;
        private float resY;
        private float scale;
        private float speed;
        private float contrast;
        private float breathe;
        private float glowStrength;
        private float density;

        @Override
        public void write(final ByteBuffer buffer) {
            // Fields go out in exactly the order counted for SIZE, so colorR lands at byte 0,
            // glowR at 16, edgeWidth at 32, resX at 48 and density at 76.
            Std140Builder.intoBuffer(buffer)
                    .putFloat(this.colorR)
                    .putFloat(this.colorG)
                    .putFloat(this.colorB)
                    .putFloat(this.colorA)
                    .putFloat(this.glowR)
                    .putFloat(this.glowG)
                    .putFloat(this.glowB)
                    .putFloat(this.glowA)
                    .putFloat(this.edgeWidth)
                    .putFloat(this.quality)
                    .putFloat(this.octaves)
                    .putFloat(this.time)
                    .putFloat(this.resX)
                    .putFloat(this.resY)
                    .putFloat(this.scale)
                    .putFloat(this.speed)
                    .putFloat(this.contrast)
                    .putFloat(this.breathe)
                    .putFloat(this.glowStrength)
                    .putFloat(this.density);
        }

        /**
         * Returns false for every argument, the same instance included, so a Data value never
         * compares equal to anything.
         */
        @Override
        public boolean equals(final Object obj) {
            return false;
        }
    }
}
