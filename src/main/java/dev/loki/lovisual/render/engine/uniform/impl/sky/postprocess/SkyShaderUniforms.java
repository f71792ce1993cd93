/*
 * Packs thirteen sky-shader parameters into a four-vec4 std140 uniform block and hands it to the
 * render system's uniform allocator under a fixed name. update fills the shared Data arrays and
 * zeroes the components that have no parameter. It then has the allocator write SIZE bytes through
 * Data.write, and get fetches the allocator's current slice for that same name.
 */
package dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

public enum SkyShaderUniforms {
    ;

    /**
     * Four vec4s of 16 bytes each give 64 bytes, matching the sixteen floats written in
     * Data.write.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .get();

    /**
     * Shared by every update call. All sixteen components are reassigned on each call before the
     * write.
     */
    private static final Data DATA = new Data();

    private static final String UNIFORM_NAME = "LoVisual - SkyShader UBO";

    private static final int EXPECTED_WRITES_PER_FRAME = 4;

    public static void update(float time, float speed, float scale, float intensity, float width, float height, float alpha, float fov, float colorR, float colorG, float colorB, float cameraDirX, float cameraDirY) {
        SkyShaderUniforms.DATA.params0[0] = time;
        SkyShaderUniforms.DATA.params0[1] = speed;
        SkyShaderUniforms.DATA.params0[2] = scale;
        SkyShaderUniforms.DATA.params0[3] = intensity;
        SkyShaderUniforms.DATA.params1[0] = width;
        SkyShaderUniforms.DATA.params1[1] = height;
        SkyShaderUniforms.DATA.params1[2] = alpha;
        SkyShaderUniforms.DATA.params1[3] = fov;
        SkyShaderUniforms.DATA.color[0] = colorR;
        SkyShaderUniforms.DATA.color[1] = colorG;
        SkyShaderUniforms.DATA.color[2] = colorB;
        // color.w has no parameter and is written as 0 on every call.
        SkyShaderUniforms.DATA.color[3] = 0.0F;
        SkyShaderUniforms.DATA.cameraDir[0] = cameraDirX;
        SkyShaderUniforms.DATA.cameraDir[1] = cameraDirY;
        // Only x and y of the camera direction are supplied, so z and w are cleared to 0 each
        // time.
        SkyShaderUniforms.DATA.cameraDir[2] = 0.0F;
        SkyShaderUniforms.DATA.cameraDir[3] = 0.0F;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final float[] params0 = new float[4];
        private final float[] params1 = new float[4];
        private final float[] color = new float[4];
        private final float[] cameraDir = new float[4];

        @Override
        public void write(final ByteBuffer buffer) {
            // Offsets follow the four groups: params0 at 0, params1 at 16, color at 32 and
            // cameraDir at 48. For example, fov is read from byte 28 and cameraDirY from byte 52.
            Std140Builder.intoBuffer(buffer)
                    // params0 (time, speed, scale, intensity)
                    .putFloat(this.params0[0]).putFloat(this.params0[1]).putFloat(this.params0[2]).putFloat(this.params0[3])
                    // params1 (width, height, alpha, fov)
                    .putFloat(this.params1[0]).putFloat(this.params1[1]).putFloat(this.params1[2]).putFloat(this.params1[3])
                    // color (rgb, alphaUnused)
                    .putFloat(this.color[0]).putFloat(this.color[1]).putFloat(this.color[2]).putFloat(this.color[3])
                    // cameraDir (x, y, pad, pad)
                    .putFloat(this.cameraDir[0]).putFloat(this.cameraDir[1]).putFloat(this.cameraDir[2]).putFloat(this.cameraDir[3]);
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
