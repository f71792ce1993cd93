package dev.loki.lovisual.render.engine.uniform.impl.world.liquid;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

/**<summary>
 * WaterHighlightUniforms | GLSL UBO definition and upload authority for the Water Highlight shader pass.
 *
 * In plain English: This file exists so the water highlight shader knows what colors to use, where the
 * pattern effects are, and what time it is. It packs all those values into the GPU's memory in the exact
 * layout the shader expects.
 *
 * Formally: Writes water highlight color, pattern, and time into a compact std140-compatible layout consumed
 * by the water-highlight shader pass.
 * </summary>*/
public enum WaterHighlightUniforms {
    ;

    /**
     * Under std140 the tint vec4 starts at offset 0, the pattern vec4 at 16, and time is a lone
     * float at 32. Data.write must emit the nine floats in this order.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putVec4()
            .putVec4()
            .putFloat()
            .get();
    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - WaterHighlight UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 6;

    /**
     * Tint fills the first vec4 and pattern the second, following the argument order. All nine
     * values replace the fields of the one shared Data before it is handed to the allocator.
     */
    public static void update(float tintR, float tintG, float tintB, float tintA,
                              float patternR, float patternG, float patternB, float patternA,
                              float time) {
        DATA.color[0] = tintR;
        DATA.color[1] = tintG;
        DATA.color[2] = tintB;
        DATA.color[3] = tintA;
        DATA.pattern[0] = patternR;
        DATA.pattern[1] = patternG;
        DATA.pattern[2] = patternB;
        DATA.pattern[3] = patternA;
        DATA.time = time;
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final float[] color = new float[4];
        private final float[] pattern = new float[4];
        private float time;

        @Override
        public void write(ByteBuffer buffer) {
            // Nine floats with no gaps. std140 needs no padding here because both vec4s start on
            // 16-byte boundaries and the float follows directly at 32.
            Std140Builder.intoBuffer(buffer)
                    .putFloat(color[0]).putFloat(color[1]).putFloat(color[2]).putFloat(color[3])
                    .putFloat(pattern[0]).putFloat(pattern[1]).putFloat(pattern[2]).putFloat(pattern[3])
                    .putFloat(time);
        }

        @Override
        public boolean equals(Object object) {
            return false;
        }
    }
}
