package dev.loki.lovisual.render.gamerenderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.addon.pipeline.AddonRenderPipelineManager;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.Chams;
import dev.loki.lovisual.features.module.modules.visuals.scene.visual.ReimaginedVisual;

import dev.loki.lovisual.mixins.accessors.renderer.GameRendererAccessor;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;
import dev.loki.lovisual.render.engine.depth.WorldSceneDepth;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessPass;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Draws ReimaginedVisual's sky at the start of the main pass, captures the world matrices before entities, keeps the
 * main depth before translucent geometry while depth of field reads it and runs the main world pass from Fabric API's
 * END_MAIN level-render callback. The game renderer's
 * private bobbing and nausea state is reached through its accessor mixin; where that is not
 * applied the view is neither bobbed nor spun. The post passes and the pass after post-processing
 * have no Fabric callback and are left to the GameRenderer mixin.
 */
public final class GameRendererWorldHooks implements GameRendererWorldEngine.Host {
    private final GameRendererWorldEngine engine = new GameRendererWorldEngine();
    private final GameRendererProjectionHelper projection = new GameRendererProjectionHelper();

    private GameRendererWorldHooks() {
    }

    private static GameRendererWorldHooks instance;
    private static TextureTarget postScratch;
    private static TextureTarget resolvedMainDepth;
    private static TextureTarget preTranslucentDepth;
    /** This frame's main depth as the level reached its translucent layer; null when it was not kept. */
    private static GpuTextureView preTranslucentDepthView;

    public static void register() {
        GameRendererWorldHooks hooks = new GameRendererWorldHooks();
        instance = hooks;
        // ReimaginedVisual's skybox and sun, over the game's sky and under the terrain.
        LevelRenderEvents.START_MAIN.register(context -> {
            ReimaginedVisual visual = Modules.get(ReimaginedVisual.class);
            if (visual != null) visual.renderSky(context.levelState());
        });
        // This frame's view rotation, projection and camera position, as the level render uses them.
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
            LoVisualWorldMatrices.capture(new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf())),
                    context.levelState().cameraRenderState.projectionMatrix, camera.position());
        });
        // Depth of field's pre_translucent source: the main depth before translucent geometry is drawn into it.
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(context -> {
            ReimaginedVisual visual = Modules.get(ReimaginedVisual.class);
            preTranslucentDepthView = null;
            if (visual == null || !visual.needsPreTranslucentDepthCapture()) return;
            preTranslucentDepth = copyDepth(preTranslucentDepth, "lovisual pre-translucent depth", Minecraft.getInstance().gameRenderer.mainRenderTarget());
            preTranslucentDepthView = preTranslucentDepth.getDepthTextureView();
        });
        LevelRenderEvents.END_MAIN.register(context ->
                hooks.engine.renderWorld(hooks, Minecraft.getInstance().getDeltaTracker()));
    }

    /** The pass after post-processing, called by the GameRenderer mixin once the level is drawn. */
    public static void renderPostWorld(DeltaTracker deltaTracker) {
        if (instance != null) instance.engine.renderPostWorld(instance, deltaTracker);
    }

    /** AspectRatio's stretch of the camera's projection, called by the Camera mixin. */
    public static void applyAspect(CameraRenderState state) {
        if (instance != null) instance.projection.applyAspect(state);
    }

    /**
     * Draws the hand between the post passes before and after it, called by the GameRenderer mixin
     * in place of the hand render. While Chams is on, the hand is drawn once more into its mask.
     */
    public static void renderHand(float partialTick, Runnable hand) {
        runPostProcess(PostProcessPass.Phase.PRE_HAND, partialTick);
        hand.run();
        Chams chams = Modules.get(Chams.class);
        TextureTarget mask = chams != null && chams.isEnabled() ? chams.handMask.prepareMask() : null;
        if (mask != null) {
            GpuTextureView color = RenderSystem.outputColorTextureOverride;
            GpuTextureView depth = RenderSystem.outputDepthTextureOverride;
            RenderSystem.outputColorTextureOverride = mask.getColorTextureView();
            RenderSystem.outputDepthTextureOverride = mask.getDepthTextureView();
            try {
                hand.run();
            } finally {
                RenderSystem.outputColorTextureOverride = color;
                RenderSystem.outputDepthTextureOverride = depth;
            }
            chams.handMask.setMaskReady(true);
        }
        runPostProcess(PostProcessPass.Phase.POST_HAND, partialTick);
    }

    /**
     * Runs the post passes of a phase over the main colour target; a result left in the scratch
     * target is copied back. Before the hand it first keeps the scene's depth layers where depth of
     * field reads them and afterwards runs the addons' post callbacks. The main depth is handed on
     * resolved into a single-sample copy where depth of field needs that.
     */
    private static void runPostProcess(PostProcessPass.Phase phase, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget main = mc.gameRenderer.mainRenderTarget();
        GpuTextureView mainDepth = instance != null && instance.projection.needsResolvedMainDepth()
                ? resolveMainDepth(main) : main.getDepthTextureView();
        ReimaginedVisual visual = Modules.get(ReimaginedVisual.class);
        if (phase == PostProcessPass.Phase.PRE_HAND && visual != null && visual.needsWorldSceneDepthCapture()) {
            LevelRenderer level = mc.levelRenderer;
            WorldSceneDepth.capture(mainDepth, depthOf(level.getTranslucentTarget()), depthOf(level.getItemEntityTarget()),
                    depthOf(level.getParticlesTarget()), depthOf(level.getWeatherTarget()));
        }
        if (postScratch == null) postScratch = new TextureTarget("lovisual post scratch", main.width, main.height, false, GpuFormat.RGBA8_UNORM);
        if (postScratch.width != main.width || postScratch.height != main.height) postScratch.resize(main.width, main.height);
        PostProcessContext context = new PostProcessContext(main.width, main.height, mainDepth, preTranslucentDepthView);
        GpuTextureView result = PostProcessManager.runPhase(phase, context, main.getColorTextureView(), postScratch.getColorTextureView());
        if (result != main.getColorTextureView()) PostProcessManager.copy(result, main.getColorTextureView());
        if (phase == PostProcessPass.Phase.PRE_HAND) AddonRenderPipelineManager.runPostProcess(tickDelta);
    }

    private static GpuTextureView depthOf(RenderTarget target) {
        return target == null ? null : target.getDepthTextureView();
    }

    /** The main depth copied (a multisampled one resolved) into a single-sample target of its size. */
    private static GpuTextureView resolveMainDepth(RenderTarget main) {
        resolvedMainDepth = copyDepth(resolvedMainDepth, "lovisual resolved main depth", main);
        return resolvedMainDepth.getDepthTextureView();
    }

    /** Copies the main depth into the copy target, made or resized to the main target's size first. */
    private static TextureTarget copyDepth(TextureTarget copy, String label, RenderTarget main) {
        if (copy == null) copy = new TextureTarget(label, main.width, main.height, true, GpuFormat.RGBA8_UNORM);
        if (copy.width != main.width || copy.height != main.height) copy.resize(main.width, main.height);
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(main.getDepthTexture(), copy.getDepthTexture(),
                0, 0, 0, 0, 0, main.width, main.height);
        return copy;
    }

    @Override
    public Minecraft lovisual$minecraft() {
        return Minecraft.getInstance();
    }

    @Override
    public Camera lovisual$mainCamera() {
        return Minecraft.getInstance().gameRenderer.mainCamera();
    }

    @Override
    public GameRendererProjectionHelper lovisual$projection() {
        return projection;
    }

    @Override
    public float lovisual$spinningTime() {
        return Minecraft.getInstance().gameRenderer instanceof GameRendererAccessor a ? a.lovisual$getNauseaEffectTime() : 0f;
    }

    @Override
    public float lovisual$spinningSpeed() {
        return Minecraft.getInstance().gameRenderer instanceof GameRendererAccessor a ? a.lovisual$getNauseaEffectSpeed() : 0f;
    }

    @Override
    public void lovisual$bobHurt(CameraRenderState cameraRenderState, PoseStack poseStack) {
        if (Minecraft.getInstance().gameRenderer instanceof GameRendererAccessor a) a.invokeTiltViewWhenHurt(cameraRenderState, poseStack);
    }

    @Override
    public void lovisual$bobView(CameraRenderState cameraRenderState, PoseStack poseStack) {
        if (Minecraft.getInstance().gameRenderer instanceof GameRendererAccessor a) a.invokeBobView(cameraRenderState, poseStack);
    }
}
