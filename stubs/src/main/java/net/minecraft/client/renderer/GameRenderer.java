// Stand-in for the game's renderer: the main camera and target, and a level render (camera and sky state extracted) that runs Fabric's level-render callbacks from COLLECT_SUBMITS to END_MAIN.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final float FOV = 70.0f;

    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget = new TextureTarget("Main", 1920, 1080, true, GpuFormat.RGBA8_UNORM);
    private final SubmitNodeStorage handAndScreenSubmitNodeStorage = new SubmitNodeStorage();
    public final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    /** The render distance in chunks that the fog closes in at. */
    private static final int RENDER_DISTANCE = 12;
    private final net.minecraft.client.renderer.state.gui.GuiRenderState guiRenderState = new net.minecraft.client.renderer.state.gui.GuiRenderState();
    private final net.minecraft.client.gui.render.GuiRenderer guiRenderer = new net.minecraft.client.gui.render.GuiRenderer(guiRenderState);
    private final net.minecraft.client.renderer.fog.FogRenderer fogRenderer = new net.minecraft.client.renderer.fog.FogRenderer();
    /** The nausea wobble's phase and speed; the stand-in player never gets nausea, so they stay 0. */
    private float spinningEffectTime;
    private float spinningEffectSpeed;

    public Camera mainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    private final RenderBuffers renderBuffers = new RenderBuffers();

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    private final net.minecraft.client.renderer.state.GameRenderState gameRenderState = new net.minecraft.client.renderer.state.GameRenderState();

    public net.minecraft.client.renderer.state.GameRenderState gameRenderState() {
        return gameRenderState;
    }

    /** The menu background blur; the stand-in draws nothing. */
    public void processBlurEffect() {
    }

    /** Tilts the view while the camera entity was hurt; the stand-in's camera never tilts. */
    private void bobHurt(CameraRenderState cameraState, PoseStack poseStack) {
    }

    /** Bobs the view with the walk; the stand-in's camera never bobs. */
    private void bobView(CameraRenderState cameraState, PoseStack poseStack) {
    }

    public void tick() {
        itemInHandRenderer.tick();
    }

    /** Draws the local player's hands and held items in first person, hurt-tilted and bobbing as the view does. */
    private void renderItemInHand(CameraRenderState cameraState, float partialTick, org.joml.Matrix4fc projection) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        PoseStack pose = new PoseStack();
        bobHurt(cameraState, pose);
        if (mc.options.bobView().get()) bobView(cameraState, pose);
        itemInHandRenderer.renderHandsWithItems(partialTick, pose, handAndScreenSubmitNodeStorage, mc.player, 0xF000F0);
    }

    /** The sky of this frame: the sun turns once a day (24000 ticks), straight up at noon (tick 6000). */
    private static net.minecraft.client.renderer.state.level.SkyRenderState extractSky(float partialTick) {
        net.minecraft.client.renderer.state.level.SkyRenderState sky = new net.minecraft.client.renderer.state.level.SkyRenderState();
        double day = (net.minecraft.client.Minecraft.getInstance().level.getGameTime() + partialTick) / 24000.0 - 0.25;
        sky.sunAngle = (float) ((day - Math.floor(day)) * Math.PI * 2.0);
        return sky;
    }

    /**
     * Renders a frame: the level, when there is one, then the GUI is collected (the HUD, and the open screen over it
     * with the pointer in GUI units) and the GUI renderer draws what was collected.
     */
    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        int mouseX = (int) mc.mouseHandler.getScaledXPos(mc.getWindow());
        int mouseY = (int) mc.mouseHandler.getScaledYPos(mc.getWindow());
        net.minecraft.client.gui.GuiGraphicsExtractor graphics = new net.minecraft.client.gui.GuiGraphicsExtractor(mc, guiRenderState, mouseX, mouseY);
        if (mc.level != null && mc.player != null) {
            renderLevel(deltaTracker);
            mc.gui.render(graphics, deltaTracker);
        }
        net.minecraft.client.gui.screens.Screen screen = mc.gui.screen();
        if (screen != null) {
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.beforeExtract(screen).invoker().beforeExtract(screen, graphics, mouseX, mouseY, partialTick);
            screen.extractBackground(graphics, mouseX, mouseY, partialTick);
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, graphics, mouseX, mouseY, partialTick);
        }
        guiRenderer.render(fogRenderer.getBuffer(net.minecraft.client.renderer.fog.FogRenderer.FogMode.NONE));
    }

    /**
     * Places the camera at the camera entity's eyes, sets the view rotation on the model-view stack, draws
     * nothing of the level itself and runs the level-render callbacks in the game's order (the level's submits are
     * collected before its main pass), then the hand.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        float aspect = (float) mainRenderTarget.width / mainRenderTarget.height;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(FOV), aspect, 0.05f, 1024f);
        mainCamera.update(deltaTracker);
        mainCamera.setup(FOV, aspect, projection);
        fogRenderer.setupFog(mainCamera, RENDER_DISTANCE, deltaTracker, partialTick, net.minecraft.client.Minecraft.getInstance().level);
        LevelRenderState levelState = new LevelRenderState();
        mainCamera.extractRenderState(levelState.cameraRenderState, FOV);
        levelState.skyRenderState = extractSky(partialTick);
        RenderSystem.getModelViewStack().pushMatrix()
                .rotation(new Quaternionf(mainCamera.rotation()).conjugate());
        PoseStack matrices = new PoseStack();
        try {
            SubmitNodeCollector queue = new SubmitNodeCollector() { };
            LevelRenderContext context = new LevelRenderContext() {
                public PoseStack poseStack() {
                    return matrices;
                }

                public SubmitNodeCollector submitNodeCollector() {
                    return queue;
                }

                public LevelRenderState levelState() {
                    return levelState;
                }
            };
            LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(context);
            LevelRenderEvents.START_MAIN.invoker().startMain(context);
            LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.invoker().afterTranslucentFeatures(context);
            LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker().beforeTranslucentTerrain(context);
            LevelRenderEvents.END_MAIN.invoker().endMain(context);
        } finally {
            RenderSystem.getModelViewStack().popMatrix();
        }
        CameraRenderState cameraState = new CameraRenderState();
        mainCamera.extractRenderState(cameraState, FOV);
        renderItemInHand(cameraState, partialTick, cameraState.projectionMatrix);
    }
}
