// Stand-in for the game's renderer: the main camera and target, and a level render that ends with Fabric's END_MAIN callback.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class GameRenderer {
    private static final float FOV = 70.0f;

    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget = new TextureTarget("Main", 854, 480, true, GpuFormat.RGBA8_UNORM);

    public Camera mainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public Object renderBuffers() {
        return null;
    }

    private final net.minecraft.client.renderer.state.GameRenderState gameRenderState = new net.minecraft.client.renderer.state.GameRenderState();

    public net.minecraft.client.renderer.state.GameRenderState gameRenderState() {
        return gameRenderState;
    }

    /** The menu background blur; the stand-in draws nothing. */
    public void processBlurEffect() {
    }

    /**
     * Places the camera at the entity's eyes, sets the view rotation on the model-view stack, draws
     * nothing of the level itself and runs the world-render callbacks in the game's order.
     */
    public void renderLevel(Entity cameraEntity, DeltaTracker deltaTracker) {
        float aspect = (float) mainRenderTarget.width / mainRenderTarget.height;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(FOV), aspect, 0.05f, 1024f);
        mainCamera.setup(cameraEntity, FOV, aspect, projection);
        RenderSystem.getModelViewStack().pushMatrix()
                .rotation(new Quaternionf(mainCamera.rotation()).conjugate());
        PoseStack matrices = new PoseStack();
        try {
            SubmitNodeCollector queue = new SubmitNodeCollector() { };
            WorldRenderContext context = new WorldRenderContext() {
                public GameRenderer gameRenderer() {
                    return GameRenderer.this;
                }

                public PoseStack matrices() {
                    return matrices;
                }

                public SubmitNodeCollector commandQueue() {
                    return queue;
                }
            };
            WorldRenderEvents.BEFORE_ENTITIES.invoker().beforeEntities(context);
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(context);
            WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(context);
            WorldRenderEvents.END_MAIN.invoker().endMain(context);
        } finally {
            RenderSystem.getModelViewStack().popMatrix();
        }
    }
}
