package dev.loki.lovisual.features.module.modules.visuals.scene.visual;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;

import dev.loki.lovisual.render.engine.core.policy.fog.VanillaWorldFogProvider;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.FullScreenRenderer;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws the skybox and the sun over the game's sky, at the start of the level's main pass, so the
 * terrain is drawn over them.
 */
final class ReimaginedSkyRenderer {
    private static final String SKYBOX_UNIFORM = "LoVisual - SkyboxShader UBO";
    private static final String SUN_UNIFORM = "LoVisual - SkySun UBO";
    /** Six vec4s: params, view, camera, colour, stars, aurora. */
    private static final int SKYBOX_SIZE = 96;
    private static final int SUN_SIZE = 32;
    /** How far from the camera the sun's quad stands, and its half size at sun size 1. */
    private static final float SUN_DISTANCE = 100.0f;
    private static final float SUN_HALF_SIZE = 20.0f;

    private static long startMillis = -1L;

    private ReimaginedSkyRenderer() {
    }

    /** The procedural sky over the whole main target; sunAngle is the game's (0 is straight up). */
    static void renderSkybox(ReimaginedSkyboxHelper skybox, float sunAngle) {
        Minecraft mc = Minecraft.getInstance();
        Quaternionf rot = mc.gameRenderer.mainCamera().rotation();
        int rgb = skybox.getShaderSkyboxColor();
        float time = time() * skybox.getSkyboxShaderMotionSpeed();
        float width = mc.getWindow().getWidth();
        float height = mc.getWindow().getHeight();
        float fov = mc.options.fov().get();
        LoVisualRenderSystem.uniforms().write(SKYBOX_UNIFORM, SKYBOX_SIZE, 4, buffer -> Std140Builder.intoBuffer(buffer)
                .putFloat(1.0f).putFloat(skybox.getSkyboxSkyFogBlend()).putFloat(time).putFloat(sunAngle)
                .putFloat(width).putFloat(height).putFloat(fov).putFloat(skybox.getLayerMask())
                .putFloat(rot.x).putFloat(rot.y).putFloat(rot.z).putFloat(rot.w)
                .putFloat((rgb >> 16 & 0xFF) / 255f).putFloat((rgb >> 8 & 0xFF) / 255f).putFloat((rgb & 0xFF) / 255f)
                .putFloat(skybox.getStarBrightness())
                .putFloat(skybox.getSmallStars()).putFloat(skybox.getDustStars()).putFloat(skybox.getMediumStars())
                .putFloat(skybox.getLargeStars())
                .putFloat(skybox.getSkyboxShaderAuroraIntensity()).putFloat(skybox.getSkyboxShaderAuroraSpeed())
                .putFloat(skybox.getTwinkleStrength()).putFloat(0.0f));
        FullScreenRenderer.Pass pass = FullScreenRenderer.begin("LoVisual Reimagined Skybox")
                .attachment(mc.gameRenderer.mainRenderTarget())
                .pipeline(LoVisualRenderPipelines.WORLD_REIMAGINED_SKYBOX_SHADER)
                .uniform("SkyboxShader", LoVisualRenderSystem.uniforms().current(SKYBOX_UNIFORM));
        GpuBufferSlice fog = VanillaWorldFogProvider.INSTANCE.fogUniformSlice();
        if (fog != null) pass.uniform("Fog", fog);
        pass.end();
    }

    /**
     * The sun's disc and glow on a quad facing the camera from the sun's direction (-sin, cos, 0),
     * in view space around the camera with the level's projection.
     */
    static void renderSun(ReimaginedSunHelper sun, float sunAngle, Matrix4f projection) {
        float intensity = sun.getIntensity();
        float glow = sun.isGlareEnabled() ? sun.getGlow() : 0.0f;
        float time = time();
        LoVisualRenderSystem.uniforms().write(SUN_UNIFORM, SUN_SIZE, 4, buffer -> Std140Builder.intoBuffer(buffer)
                .putFloat(intensity).putFloat(0.92f * intensity).putFloat(0.75f * intensity).putFloat(1.0f)
                .putFloat(0.3f).putFloat(1.0f).putFloat(glow).putFloat(time));

        float sin = (float) Math.sin(sunAngle);
        float cos = (float) Math.cos(sunAngle);
        float cx = -sin * SUN_DISTANCE;
        float cy = cos * SUN_DISTANCE;
        float size = SUN_HALF_SIZE * sun.getSize();
        // Across the quad: along z, and along (cos, sin, 0), both at right angles to the direction.
        float ux = cos * size;
        float uy = sin * size;
        MeshBuilder mesh = new MeshBuilder(LoVisualRenderPipelines.WORLD_SKY_SUN);
        Matrix4f previous = MeshRenderer.projection();
        try {
            mesh.begin();
            mesh.ensureQuadCapacity();
            int i1 = mesh.vec3(cx - ux, cy - uy, -size).vec2(0, 0).color(255, 255, 255, 255).next();
            int i2 = mesh.vec3(cx + ux, cy + uy, -size).vec2(1, 0).color(255, 255, 255, 255).next();
            int i3 = mesh.vec3(cx + ux, cy + uy, size).vec2(1, 1).color(255, 255, 255, 255).next();
            int i4 = mesh.vec3(cx - ux, cy - uy, size).vec2(0, 1).color(255, 255, 255, 255).next();
            mesh.quad(i1, i2, i3, i4);
            MeshRenderer.setProjection(projection);
            MeshRenderer.begin()
                    .pipeline(LoVisualRenderPipelines.WORLD_SKY_SUN)
                    .mesh(mesh)
                    .uniform("SkySun", LoVisualRenderSystem.uniforms().current(SUN_UNIFORM))
                    .end();
        } finally {
            MeshRenderer.setProjection(previous);
            mesh.close();
        }
    }

    private static float time() {
        if (startMillis < 0L) startMillis = Util.getMillis();
        return (Util.getMillis() - startMillis) / 1000f;
    }
}
