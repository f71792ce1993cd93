package dev.loki.lovisual.render.engine.uniform.impl.world;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

/**<summary>
 * KillEffectBeamUniforms | GLSL UBO definition and upload authority for the Kill Effect Beam shader pass.
 *
 * In plain English: This file exists so the beam shader gets a clean, organized packet of data (like time,
 * progress, color, and intensity values) ready to use. It acts as the single place that knows exactly which
 * numbers go where in the shader and builds them into the GPU's memory format.
 *
 * Formally: Writes time, beam progress, intensity, size, and dissolve color into a compact std140-compatible
 * layout consumed by beam-related shader passes.
 * </summary>*/
public enum KillEffectBeamUniforms {
    ;

    /**
     * Two vec4s, 32 bytes in all: params0 at offset 0 holds time, progress, intensity and size,
     * and the dissolve colour sits at 16. Data.write must emit floats in exactly this order.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .get();
    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - KillEffectBeam UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 8;

    /**
     * Overwrites the one shared Data in place and passes it to the allocator under UNIFORM_NAME.
     * get reads back under that same name.
     */
    public static void update(float time, float beamProgress, float beamIntensity, float beamSize, float dissolveR, float dissolveG, float dissolveB, float dissolveA) {
        DATA.params0[0] = time;
        DATA.params0[1] = beamProgress;
        DATA.params0[2] = beamIntensity;
        DATA.params0[3] = beamSize;
        DATA.color[0] = dissolveR;
        DATA.color[1] = dissolveG;
        DATA.color[2] = dissolveB;
        DATA.color[3] = dissolveA;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final float[] params0 = new float[4];
        private final float[] color = new float[4];

        @Override
        public void write(ByteBuffer buffer) {
            // Eight floats back to back fill both vec4s with no padding. The order must match SIZE
            // and the shader block.
            Std140Builder.intoBuffer(buffer)
                    .putFloat(params0[0]).putFloat(params0[1]).putFloat(params0[2]).putFloat(params0[3])
                    .putFloat(color[0]).putFloat(color[1]).putFloat(color[2]).putFloat(color[3]);
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    }
}
