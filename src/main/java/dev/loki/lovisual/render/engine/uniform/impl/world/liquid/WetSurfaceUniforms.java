package dev.loki.lovisual.render.engine.uniform.impl.world.liquid;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.uniform.LoVisualUniformAllocator;

import java.nio.ByteBuffer;

import org.joml.Matrix4f;

/**<summary>
 * WetSurfaceUniforms | GLSL UBO definition and upload authority for the wet-surface / liquid-coverage shader pass.
 *
 * In plain English: This file exists so the wet surface shader gets all the camera info, weather values, and
 * effect settings it needs packed into GPU memory. It acts as the single place that knows exactly which numbers
 * go where in the shader's data block.
 *
 * Formally: Writes projection data, coverage parameters, and wet-surface controls into a compact std140-compatible
 * layout consumed by the wet-surface shader pass.
 * </summary>*/
public enum WetSurfaceUniforms {
    ;

    /**
     * The offsets in the trailing comments follow std140. Each mat4 takes 64 bytes and the twenty
     * floats fill five whole vec4s, so the total is 128 + 80 = 208. The order here and in
     * Data.write must stay in step, since inserting a float shifts every later offset.
     */
    public static final int SIZE = new Std140SizeCalculator()
            .putMat4f()          // 0: Projection
            .putMat4f()          // 64: InvView
            .putFloat()          // 128: CameraX
            .putFloat()          // 132: CameraY
            .putFloat()          // 136: CameraZ
            .putFloat()          // 140: Padding
            .putFloat()          // 144: InvW
            .putFloat()          // 148: InvH
            .putFloat()          // 152: Time
            .putFloat()          // 156: HasMainDepth
            .putFloat()          // 160: Wetness
            .putFloat()          // 164: PuddleIntensity
            .putFloat()          // 168: ReflectionStrength
            .putFloat()          // 172: RippleStrength
            .putFloat()          // 176: MaxReflectionDistance
            .putFloat()          // 180: ReflectionSteps (int/float)
            .putFloat()          // 184: RainAmount
            .putFloat()          // 188: ripplesEnabled (0/1)
            .putFloat()          // 192: binary search steps
            .putFloat()          // 196: darkeningFactor
            .putFloat()          // padding_a1
            .putFloat()          // padding_a2
            .get(); // Total size with std140 padding: 208 bytes (13 vec4s)

    private static final Data DATA = new Data();
    private static final String UNIFORM_NAME = "LoVisual - WetSurface UBO";
    private static final int EXPECTED_WRITES_PER_FRAME = 2;

    /**
     * Booleans become 1.0 or 0.0, and the two step counts are widened to float, because the whole
     * block after the matrices is scalar floats. Counts above 2^24 are not kept exactly.
     */
    public static void update(
            Matrix4f projection,
            Matrix4f invView,
            float cameraX,
            float cameraY,
            float cameraZ,
            float invW, float invH,
            float time,
            boolean hasMainDepth,
            float wetness,
            float puddleIntensity,
            float reflectionStrength,
            float rippleStrength,
            float maxReflectionDistance,
            int reflectionSteps,
            float rainAmount,
            boolean ripplesEnabled,
            int binarySteps,
            float darkeningFactor
    ) {
        // set copies the matrix values into Data's own instances, so the caller can change its
        // matrices afterwards without touching these fields.
        DATA.projection.set(projection);
        DATA.invView.set(invView);

        DATA.cameraX = cameraX;
        DATA.cameraY = cameraY;
        DATA.cameraZ = cameraZ;

        DATA.invW = invW;
        DATA.invH = invH;
        DATA.time = time;
        DATA.hasMainDepth = hasMainDepth ? 1.0f : 0.0f;

        DATA.wetness = wetness;
        DATA.puddleIntensity = puddleIntensity;
        DATA.reflectionStrength = reflectionStrength;
        DATA.rippleStrength = rippleStrength;

        DATA.maxReflectionDistance = maxReflectionDistance;
        DATA.reflectionSteps = reflectionSteps;
        DATA.rainAmount = rainAmount;
        DATA.ripplesEnabled = ripplesEnabled ? 1.0f : 0.0f;

        DATA.binarySteps = binarySteps;
        DATA.darkeningFactor = darkeningFactor;

        // Data is a single shared instance, so every field has been replaced before the allocator
        // receives it.
        LoVisualRenderSystem.uniforms().write(UNIFORM_NAME, SIZE, EXPECTED_WRITES_PER_FRAME, DATA);
    }

    public static GpuBufferSlice get() {
        return LoVisualRenderSystem.uniforms().current(UNIFORM_NAME);
    }

    private static final class Data implements LoVisualUniformAllocator.UniformWriter {
        private final Matrix4f projection = new Matrix4f();
        private final Matrix4f invView = new Matrix4f();
        private float cameraX;
        private float cameraY;
        private float cameraZ;
        private float invW;
        private float invH;
        private float time;
        private float hasMainDepth;
        private float wetness;
        private float puddleIntensity;
        private float reflectionStrength;
        private float rippleStrength;

        private float maxReflectionDistance;
        private float reflectionSteps;
        private float rainAmount;
        private float ripplesEnabled;

        private float binarySteps;
        private float darkeningFactor;

        @Override
        public void write(ByteBuffer buffer) {
            // Push sequentially as scalar fields, padding each group out to a full vec4
            var builder = Std140Builder.intoBuffer(buffer);
            builder.putMat4f(projection);
            builder.putMat4f(invView);

            // The zero fills the fourth slot of the camera-position vec4, which puts InvW at
            // offset 144 as SIZE expects.
            builder.putFloat(cameraX).putFloat(cameraY).putFloat(cameraZ).putFloat(0.0f);

            builder.putFloat(invW).putFloat(invH).putFloat(time).putFloat(hasMainDepth);
            builder.putFloat(wetness).putFloat(puddleIntensity).putFloat(reflectionStrength).putFloat(rippleStrength);

            builder.putFloat(maxReflectionDistance).putFloat(reflectionSteps).putFloat(rainAmount).putFloat(ripplesEnabled);

            // The two trailing zeros complete the last vec4 for padding_a1 and padding_a2, which
            // brings the block to 208 bytes.
            builder.putFloat(binarySteps).putFloat(darkeningFactor).putFloat(0.0f).putFloat(0.0f);
        }

        @Override
        public boolean equals(Object other) {
            return false;
        }
    }
}
