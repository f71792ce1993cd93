/*
 * Feeds window size, fov, camera angles, colours and elapsed time into one of two uniform blocks,
 * then draws a single full-screen pass into the main render target with the pipeline chosen for
 * the effect. Both entry points check ready() first, and they share one clock that starts on the
 * first draw after class load or reset(). pass() swaps in an identity model-view and projection
 * and clears the 3D flag for the draw, then restores them in a finally block, so a failing draw
 * does not leave the identity projection set.
 */
package dev.loki.lovisual.render.engine.postprocess.render;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess.SkyShaderNebulaUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.sky.postprocess.SkyShaderUniforms;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;

/**
 * Draws the procedural sky shaders (sky, water, caustic, nebula) as a fullscreen pass, like
 * {@link SkyShaderStarryRenderer}.
 */
public enum SkyShaderRenderer {
    /**
     * No constants: the enum only holds static members and cannot be instantiated.
     */
    ;

    public enum Mode {
        SKY, WATER, CAUSTIC
    }

    /**
     * Reused as the clip-space projection; identity() is called on it before each pass.
     */
    private static final Matrix4f IDENTITY = new Matrix4f();
    /**
     * Created on the first pass and kept for later ones.
     */
    private static ProjectionMatrixBuffer projection;
    /** -1 restarts the shader time at zero on the next render. */
    private static long startMillis = -1L;

    public static void reset() {
        startMillis = -1L;
    }

    /** The camera's yaw and pitch (radians) give the shader its view direction. */
    public static void render(Minecraft mc, Mode mode, float speed, float scale, float intensity, float alpha, int color) {
        if (!ready(mc)) return;
        Camera cam = mc.gameRenderer.mainCamera();
        SkyShaderUniforms.update(time(), speed, scale, intensity, mc.getWindow().getWidth(), mc.getWindow().getHeight(), alpha,
                mc.options.fov().get(), channel(color, 16), channel(color, 8), channel(color, 0),
                (float) Math.toRadians(cam.yRot()), (float) Math.toRadians(cam.xRot()));
        // Each mode picks its own pipeline, but all three share the SkyShader block.
        RenderPipeline pipeline = switch (mode) {
            case WATER -> LoVisualRenderPipelines.SKY_SHADER_WATER;
            case CAUSTIC -> LoVisualRenderPipelines.SKY_SHADER_CAUSTIC;
            case SKY -> LoVisualRenderPipelines.SKY_SHADER_SKY;
        };
        pass(mc, pipeline, "SkyShader", SkyShaderUniforms.get());
    }

    /**
     * The nebula takes the camera's full rotation quaternion (x, y, z, w) instead of yaw and
     * pitch, plus three RGB colours; the alpha bytes of the ARGB ints are not passed.
     */
    public static void renderNebula(Minecraft mc, float speed, float intensity, float alpha, int color1Argb, int color2Argb, int starArgb) {
        if (!ready(mc)) return;
        Quaternionf rot = mc.gameRenderer.mainCamera().rotation();
        SkyShaderNebulaUniforms.update(mc.getWindow().getWidth(), mc.getWindow().getHeight(), time(), speed, intensity, alpha,
                mc.options.fov().get(), rot.x(), rot.y(), rot.z(), rot.w(),
                channel(color1Argb, 16), channel(color1Argb, 8), channel(color1Argb, 0),
                channel(color2Argb, 16), channel(color2Argb, 8), channel(color2Argb, 0),
                channel(starArgb, 16), channel(starArgb, 8), channel(starArgb, 0));
        pass(mc, LoVisualRenderPipelines.SKY_SHADER_NEBULA, "SkyShaderData", SkyShaderNebulaUniforms.get());
    }

    /**
     * Requires a level, a player, a main target and a non-zero window; otherwise both renders
     * return without touching uniforms or the clock.
     */
    private static boolean ready(Minecraft mc) {
        return mc != null && mc.level != null && mc.player != null && mc.gameRenderer.mainRenderTarget() != null
                && mc.getWindow().getWidth() > 0 && mc.getWindow().getHeight() > 0;
    }

    /**
     * Seconds since the first call after class load or reset(); a call 2500 ms later gives 2.5.
     */
    private static float time() {
        if (startMillis < 0L) startMillis = Util.getMillis();
        return (Util.getMillis() - startMillis) / 1000f;
    }

    /** One fullscreen draw in clip space; the previous projection and model-view are restored. */
    private static void pass(Minecraft mc, RenderPipeline pipeline, String block, GpuBufferSlice uniforms) {
        RenderTarget fb = mc.gameRenderer.mainRenderTarget();
        FullScreenRenderer.ensureInit();
        Matrix4fStack mv = RenderSystem.getModelViewStack();
        // The projection, its type, the mesh projection and the 3D flag are saved so the finally
        // block can put them back.
        GpuBufferSlice prevProj = RenderSystem.getProjectionMatrixBuffer();
        ProjectionType prevProjType = RenderSystem.getProjectionType();
        Matrix4f prevMeshProjection = MeshRenderer.projection();
        boolean prevRendering3D = RenderState.rendering3D;
        mv.pushMatrix();
        try {
            mv.identity();
            if (projection == null) projection = new ProjectionMatrixBuffer("lovisual-sky-shader-projection");
            // An identity projection leaves the full-screen geometry's positions as clip
            // coordinates.
            Matrix4f proj = IDENTITY.identity();
            RenderSystem.setProjectionMatrix(projection.getBuffer(proj), ProjectionType.PERSPECTIVE);
            MeshRenderer.setProjection(proj);
            // Cleared for the draw so it is not treated as a 3D pass; restored afterwards.
            RenderState.rendering3D = false;
            FullScreenRenderer.begin("LoVisual Sky Shader").attachment(fb).pipeline(pipeline).uniform(block, uniforms).end();
        } finally {
            mv.popMatrix();
            MeshRenderer.setProjection(prevMeshProjection);
            RenderState.rendering3D = prevRendering3D;
            // Restored only when a projection was set before; with none, the identity buffer stays
            // set.
            if (prevProj != null && prevProjType != null) RenderSystem.setProjectionMatrix(prevProj, prevProjType);
        }
    }

    /**
     * One colour channel as 0..1: shift 16 is red, 8 green, 0 blue; 0xFF8040 at shift 8 gives 0x80
     * / 255 ≈ 0.502.
     */
    private static float channel(int argb, int shift) {
        return ((argb >>> shift) & 0xFF) / 255f;
    }
}
