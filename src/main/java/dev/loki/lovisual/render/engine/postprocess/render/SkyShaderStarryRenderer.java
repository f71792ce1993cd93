/*
 * Draws the starry sky shader as one fullscreen pass into the main render target. Each render call
 * checks the client state, works out the shader time, camera rotation, field of view, moon
 * direction and moon phase, and writes them into the shared uniform block. It then swaps in an
 * identity model-view and an identity projection and clears the 3D flag for the pass. The prior
 * state is put back in a finally block. The static clock and projection buffer carry over between
 * calls, and reset restarts the clock.
 */
package dev.loki.lovisual.render.engine.postprocess.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.features.module.modules.visuals.weather.WorldTweaks;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess.SkyShaderStarryUniforms;
import dev.loki.lovisual.render.sky.CustomSkyboxRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

/**
 * Draws the starry sky shader as a fullscreen pass.
 */
public enum SkyShaderStarryRenderer {
    ;

    /**
     * Shared scratch matrix that render sets back to identity before each use, so changes from an
     * earlier call do not carry over.
     */
    private static final Matrix4f IDENTITY = new Matrix4f();
    /**
     * Created on the first render and reused by later calls.
     */
    private static ProjectionMatrixBuffer projection;
    /**
     * -1 means the clock has not started; the first render stores the current time here, and reset
     * makes the shader time start again from zero.
     */
    private static long startMillis = -1L;

    public static void reset() {
        startMillis = -1L;
    }

    public static void render(
        Minecraft mc,
        float speed,
        float intensity,
        float alpha,
        float starDensity,
        float milkyWayIntensity,
        float moonSize,
        boolean showMoon,
        int moonColorArgb,
        int starColorArgb
    ) {
        // Nothing is drawn without a loaded world and player.
        if (mc == null || mc.level == null || mc.player == null) return;

        RenderTarget fb = mc.gameRenderer.mainRenderTarget();
        if (fb == null) return;
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        // Skips the pass when the window has a zero size, such as while it is minimized.
        if (w <= 0 || h <= 0) return;

        FullScreenRenderer.ensureInit();
        if (startMillis < 0L) startMillis = Util.getMillis();
        // Seconds since the clock started; for example, 2500 ms after the first call gives 2.5.
        float time = (Util.getMillis() - startMillis) / 1000f;

        Camera cam = mc.gameRenderer.mainCamera();
        Quaternionf rot = cam.rotation();
        float fov = mc.options.fov().get();
        float[] moonDir = moonDirection(mc);
        // A hidden moon gets a straight-down direction instead of the computed one.
        if (!showMoon) {
            moonDir = new float[]{0f, -1f, 0f};
        }
        // Whole and partial days mod 8, scaled to [0,1); for example, a time of 60000 is 2.5 days,
        // giving 2.5 / 8 = 0.3125.
        float moonPhase = (WorldTweaks.getServerTimeOfDay() / 24000f % 8f) / 8f;

        SkyShaderStarryUniforms.update(
            w,
            h,
            time,
            speed,
            intensity,
            alpha,
            fov,
            rot.x(),
            rot.y(),
            rot.z(),
            rot.w(),
            moonDir[0],
            moonDir[1],
            moonDir[2],
            moonSize,
            moonPhase,
            milkyWayIntensity,
            starDensity,
            channel(moonColorArgb, 16),
            channel(moonColorArgb, 8),
            channel(moonColorArgb, 0),
            channel(starColorArgb, 16),
            channel(starColorArgb, 8),
            channel(starColorArgb, 0)
        );

        // Captures the current matrices and the 3D flag so the finally block can restore them even
        // if the pass throws.
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // Tracks whether the push took place, so the finally block pops only a matrix that was
        // pushed.
        boolean pushedModelView = false;
        GpuBufferSlice prevProj = RenderSystem.getProjectionMatrixBuffer();
        ProjectionType prevProjType = RenderSystem.getProjectionType();
        Matrix4f prevMeshProjection = MeshRenderer.projection();
        boolean prevRendering3D = RenderState.rendering3D;
        try {
            mv.pushMatrix();
            pushedModelView = true;
            mv.identity();
            if (projection == null) {
                projection = new ProjectionMatrixBuffer("lovisual-sky-shader-starry-projection");
            }
            Matrix4f proj = IDENTITY.identity();
            RenderSystem.setProjectionMatrix(projection.getBuffer(proj), ProjectionType.PERSPECTIVE);
            MeshRenderer.setProjection(proj);
            RenderState.rendering3D = false;

            FullScreenRenderer.begin("LoVisual Fullscreen Pass")
                .attachment(fb)
                .pipeline(LoVisualRenderPipelines.SKY_SHADER_STARRY)
                .uniform("SkyShaderStarry", SkyShaderStarryUniforms.get())
                .end();
        } finally {
            if (pushedModelView) {
                mv.popMatrix();
            }
            MeshRenderer.setProjection(prevMeshProjection);
            RenderState.rendering3D = prevRendering3D;
            // The old projection is restored only when both the buffer and its type were present
            // before.
            if (prevProj != null && prevProjType != null) {
                RenderSystem.setProjectionMatrix(prevProj, prevProjType);
            }
        }
    }

    private static float[] moonDirection(Minecraft mc) {
        float sunAngleRad;
        // Uses the sun angle recorded by the custom skybox if there is one. Otherwise it maps the
        // day fraction to radians: a time of 6000 gives 0.25, or π/2.
        if (CustomSkyboxRenderer.hasLastSunAngle()) {
            sunAngleRad = CustomSkyboxRenderer.getLastSunAngle();
        } else {
            float timeOfDay = (WorldTweaks.getServerTimeOfDay() % 24000L) / 24000f;
            sunAngleRad = timeOfDay * (float) (Math.PI * 2.0);
        }
        // The moon vector is (sin, -cos) of the sun angle; π/2 gives (1, 0, 0) and 0 gives (0, -1,
        // 0).
        float x = (float) Math.sin(sunAngleRad);
        float y = (float) -Math.cos(sunAngleRad);
        float z = 0f;
        return new float[]{x, y, z};
    }

    private static float channel(int argb, int shift) {
        // Pulls one 8-bit channel and scales it to [0,1]; for example, 0xFF336699 shifted by 16
        // gives 0x33, or 51, and 51 / 255 = 0.2.
        return ((argb >>> shift) & 0xFF) / 255f;
    }
}
