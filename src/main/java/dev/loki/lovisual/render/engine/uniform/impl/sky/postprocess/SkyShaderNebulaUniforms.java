/*
 * Fills a ten-vec4 std140 uniform block for a nebula sky pass and hands it to the render system's
 * uniform allocator under a fixed name. update copies its twenty scalars into the shared Data
 * arrays, pinning the fourth component of settings to 0 and of each color to 1. It then asks the
 * allocator to write the block through Data.write. That method emits the arrays in a fixed order
 * and repeats the all-zero array in four slots so the layout keeps ten entries. get returns the
 * allocator's current slice for the same name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum SkyShaderNebulaUniforms {
    ;

    /**
     * Ten vec4s of 16 bytes each make 160 bytes. This must match the ten putVec4 calls in
     * Data.write, including the four zero slots.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .get();

    /**
     * Reused by every update call. Each call rewrites every array except zero before the write.
     */
    private static final Data DATA = new Data();

    private static final String UNIFORM_NAME = "LoVisual - SkyShaderNebula UBO";

    private static final int EXPECTED_WRITES_PER_FRAME = 4;

    public static void update(float width, float height, float time, float speed, float intensity, float alpha, float fov, float qx, float qy, float qz, float qw, float neb1R, float neb1G, float neb1B, float neb2R, float neb2G, float neb2B, float starR, float starG, float starB) {
        SkyShaderNebulaUniforms.DATA.resolution[0] = width;
        SkyShaderNebulaUniforms.DATA.resolution[1] = height;
        SkyShaderNebulaUniforms.DATA.resolution[2] = time;
        SkyShaderNebulaUniforms.DATA.resolution[3] = speed;
        SkyShaderNebulaUniforms.DATA.settings[0] = intensity;
        SkyShaderNebulaUniforms.DATA.settings[1] = alpha;
        SkyShaderNebulaUniforms.DATA.settings[2] = fov;
        // The fourth settings slot has no parameter and is written as 0 on every call.
        SkyShaderNebulaUniforms.DATA.settings[3] = 0.0F;
        // The four camera values qx, qy, qz and qw are stored in that order as the xyzw of
        // cameraDir.
        SkyShaderNebulaUniforms.DATA.cameraDir[0] = qx;
        SkyShaderNebulaUniforms.DATA.cameraDir[1] = qy;
        SkyShaderNebulaUniforms.DATA.cameraDir[2] = qz;
        SkyShaderNebulaUniforms.DATA.cameraDir[3] = qw;
        SkyShaderNebulaUniforms.DATA.nebColor1[0] = neb1R;
        SkyShaderNebulaUniforms.DATA.nebColor1[1] = neb1G;
        SkyShaderNebulaUniforms.DATA.nebColor1[2] = neb1B;
        // Each color's fourth component is fixed at 1 whatever the inputs are.
        SkyShaderNebulaUniforms.DATA.nebColor1[3] = 1.0F;
        SkyShaderNebulaUniforms.DATA.nebColor2[0] = neb2R;
        SkyShaderNebulaUniforms.DATA.nebColor2[1] = neb2G;
        SkyShaderNebulaUniforms.DATA.nebColor2[2] = neb2B;
        SkyShaderNebulaUniforms.DATA.nebColor2[3] = 1.0F;
        SkyShaderNebulaUniforms.DATA.starColor[0] = starR;
        SkyShaderNebulaUniforms.DATA.starColor[1] = starG;
        SkyShaderNebulaUniforms.DATA.starColor[2] = starB;
        SkyShaderNebulaUniforms.DATA.starColor[3] = 1.0F;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        // resolution.x=width resolution.y=height resolution.z=time resolution.w=speed
        private final float[] resolution = new float[4];
        // settings.x=intensity settings.y=alpha settings.z=fov settings.w=unused
        private final float[] settings = new float[4];
        // cameraDir.xyzw
        private final float[] cameraDir = new float[4];
        // unused vec4s filling the layout
        private final float[] zero = new float[4];
        // nebColor1.rgb, w=1
        private final float[] nebColor1 = new float[4];
        // nebColor2.rgb, w=1
        private final float[] nebColor2 = new float[4];
        /**
         * starColor.rgb, w=1
         */
        private final float[] starColor = new float[4];

        @Override
        public void write(final ByteBuffer buffer) {
            // The slot order sets byte offsets: resolution at 0, settings at 16, cameraDir at 32,
            // zero at 48 and 64, nebColor1 at 80, nebColor2 at 96, starColor at 112, and zero
            // again at 128 and 144.
            final Std140Builder builder = Std140Builder.intoBuffer(buffer);
            putVec4(builder, this.resolution);
            putVec4(builder, this.settings);
            putVec4(builder, this.cameraDir);
            // unused
            putVec4(builder, this.zero);
            // The zero array is never assigned after construction, so each of its four slots
            // writes 0.0 in all four components.
            putVec4(builder, this.zero);
            // nebulaColors
            putVec4(builder, this.nebColor1);
            putVec4(builder, this.nebColor2);
            // starColor vec4
            putVec4(builder, this.starColor);
            // unused
            putVec4(builder, this.zero);
            putVec4(builder, this.zero);
        }

        /**
         * Writes v[0] to v[3] as four consecutive floats, which forms one 16-byte vec4. Every
         * array passed here has exactly four elements.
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
