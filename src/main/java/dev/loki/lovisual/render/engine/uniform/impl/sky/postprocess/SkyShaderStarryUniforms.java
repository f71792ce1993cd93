/*
 * Fills a seven-vec4 std140 uniform block for a starry sky pass and hands it to the render
 * system's uniform allocator under a fixed name. update spreads its twenty-four scalars over the
 * shared Data arrays. It places some values by slot rather than by argument order, clears the
 * unused moonExtra components and fixes both colors' fourth component at 1. It then asks the
 * allocator to write the block through Data.write. get returns the allocator's current slice for
 * the same name, so both methods depend on the same UNIFORM_NAME.
 */
package dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum SkyShaderStarryUniforms {
    ;

    /**
     * Seven vec4s of 16 bytes each make 112 bytes, matching the seven putVec4 calls in Data.write.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .get();

    /**
     * Shared by every update call. Every component of every array is reassigned on each call
     * before the write.
     */
    private static final Data DATA = new Data();

    private static final String UNIFORM_NAME = "LoVisual - SkyShaderStarry UBO";

    private static final int EXPECTED_WRITES_PER_FRAME = 4;

    public static void update(float width, float height, float time, float speed, float intensity, float alpha, float fov, float qx, float qy, float qz, float qw, float moonDirX, float moonDirY, float moonDirZ, float moonSize, float moonPhase01, float milkyWayIntensity, float starDensity, float moonR, float moonG, float moonB, float starR, float starG, float starB) {
        SkyShaderStarryUniforms.DATA.resolution[0] = width;
        SkyShaderStarryUniforms.DATA.resolution[1] = height;
        SkyShaderStarryUniforms.DATA.resolution[2] = time;
        SkyShaderStarryUniforms.DATA.resolution[3] = speed;
        SkyShaderStarryUniforms.DATA.settings[0] = intensity;
        SkyShaderStarryUniforms.DATA.settings[1] = alpha;
        SkyShaderStarryUniforms.DATA.settings[2] = fov;
        // starDensity comes late in the argument list but fills the spare fourth settings slot, so
        // argument order and block order differ here.
        SkyShaderStarryUniforms.DATA.settings[3] = starDensity;
        SkyShaderStarryUniforms.DATA.cameraDir[0] = qx;
        SkyShaderStarryUniforms.DATA.cameraDir[1] = qy;
        SkyShaderStarryUniforms.DATA.cameraDir[2] = qz;
        SkyShaderStarryUniforms.DATA.cameraDir[3] = qw;
        SkyShaderStarryUniforms.DATA.moon[0] = moonDirX;
        SkyShaderStarryUniforms.DATA.moon[1] = moonDirY;
        SkyShaderStarryUniforms.DATA.moon[2] = moonDirZ;
        // moonSize rides in the fourth component of the moon direction vector.
        SkyShaderStarryUniforms.DATA.moon[3] = moonSize;
        SkyShaderStarryUniforms.DATA.moonExtra[0] = moonPhase01;
        SkyShaderStarryUniforms.DATA.moonExtra[1] = milkyWayIntensity;
        // moonExtra's z and w have no parameter and are reset to 0 on every call.
        SkyShaderStarryUniforms.DATA.moonExtra[2] = 0.0F;
        SkyShaderStarryUniforms.DATA.moonExtra[3] = 0.0F;
        SkyShaderStarryUniforms.DATA.moonColor[0] = moonR;
        SkyShaderStarryUniforms.DATA.moonColor[1] = moonG;
        SkyShaderStarryUniforms.DATA.moonColor[2] = moonB;
        // Both color vectors carry a fixed 1 in their fourth component, whatever the inputs are.
        SkyShaderStarryUniforms.DATA.moonColor[3] = 1.0F;
        SkyShaderStarryUniforms.DATA.starColor[0] = starR;
        SkyShaderStarryUniforms.DATA.starColor[1] = starG;
        SkyShaderStarryUniforms.DATA.starColor[2] = starB;
        SkyShaderStarryUniforms.DATA.starColor[3] = 1.0F;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        // resolution.x=width resolution.y=height resolution.z=time resolution.w=speed
        private final float[] resolution = new float[4];
        // settings.x=intensity settings.y=alpha settings.z=fov settings.w=starDensity
        private final float[] settings = new float[4];
        // cameraDir.xyzw
        private final float[] cameraDir = new float[4];
        // moon.xyz=dir, moon.w=size
        private final float[] moon = new float[4];
        // moonExtra.x=phase01, moonExtra.y=milkyWayIntensity, moonExtra.zw unused
        private final float[] moonExtra = new float[4];
        /**
         * moonColor.rgb, w=1
         */
        private final float[] moonColor = new float[4];
        /**
         * starColor.rgb, w=1
         */
        private final float[] starColor = new float[4];

        @Override
        public void write(final ByteBuffer buffer) {
            // The slot order sets byte offsets: resolution at 0, settings at 16, cameraDir at 32,
            // moon at 48, moonExtra at 64, moonColor at 80 and starColor at 96. For example,
            // starDensity is read from byte 28.
            final Std140Builder builder = Std140Builder.intoBuffer(buffer);
            putVec4(builder, this.resolution);
            putVec4(builder, this.settings);
            putVec4(builder, this.cameraDir);
            putVec4(builder, this.moon);
            putVec4(builder, this.moonExtra);
            putVec4(builder, this.moonColor);
            putVec4(builder, this.starColor);
        }

        /**
         * Emits exactly four floats per array, so each call advances the builder by one 16-byte
         * vec4.
         */
        private static void putVec4(final Std140Builder b, final float[] v) {
            b.putFloat(v[0]).putFloat(v[1]).putFloat(v[2]).putFloat(v[3]);
        }

        /**
         * Always false, even when compared with itself.
         */
        @Override
        public boolean equals(final Object obj) {
            return false;
        }
    }
}
