package dev.loki.lovisual.render.gamerenderer;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.mixins.accessors.renderer.GameRendererAccessor;
import dev.loki.lovisual.render.engine.core.system.LoVisualWorldMatrices;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Captures the world matrices before entities and runs the main world pass from Fabric API's
 * END_MAIN world-render callback. The game renderer's
 * private bobbing and nausea state is reached through its accessor mixin; where that is not
 * applied the view is neither bobbed nor spun. The pass after post-processing has no Fabric
 * callback and is left to the GameRenderer mixin.
 */
public final class GameRendererWorldHooks implements GameRendererWorldEngine.Host {
    private final GameRendererWorldEngine engine = new GameRendererWorldEngine();
    private final GameRendererProjectionHelper projection = new GameRendererProjectionHelper();

    private GameRendererWorldHooks() {
    }

    private static GameRendererWorldHooks instance;

    public static void register() {
        GameRendererWorldHooks hooks = new GameRendererWorldHooks();
        instance = hooks;
        // This frame's view rotation, projection and camera position, as the level render uses them.
        WorldRenderEvents.BEFORE_ENTITIES.register(context -> {
            Camera camera = Minecraft.getInstance().gameRenderer.mainCamera();
            LoVisualWorldMatrices.capture(new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf())),
                    context.worldState().cameraRenderState.projectionMatrix, camera.position());
        });
        WorldRenderEvents.END_MAIN.register(context ->
                hooks.engine.renderWorld(hooks, Minecraft.getInstance().getDeltaTracker()));
    }

    /** The pass after post-processing, called by the GameRenderer mixin once the level is drawn. */
    public static void renderPostWorld(DeltaTracker deltaTracker) {
        if (instance != null) instance.engine.renderPostWorld(instance, deltaTracker);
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
