/*
 * Draws the ESP entities' models into an off-screen mask. Each entity is extracted and queued
 * relative to the camera, and the target is cleared. The queued features are then rendered with
 * RenderSystem's output texture overrides pointed at the target, and a multisampled target is
 * finally resolved into the plain mask.
 */
package dev.loki.lovisual.features.module.modules.visuals.esp.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspModel;
import dev.loki.lovisual.render.engine.msaa.MsaaFramebuffer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/**
 * Draws the silhouettes of the ESP's entities, their models on clear, into the shader mask.
 */
final class EspShaderMask {
    private EspShaderMask() {
    }

    /** Clears the mask and draws each entry's model into it; false when there is no dispatcher to draw with. */
    static boolean renderEntityMask(ESP esp, List<EspModel.RenderEntry> entries, float tickDelta) {
        // Without the ESP's dispatcher the method returns false before clearing, so the mask keeps
        // whatever it held before.
        FeatureRenderDispatcher features = EspShaderRenderer.getShaderEspRenderDispatcher(esp);
        if (features == null) return false;
        // The multisampled target is preferred when it exists; otherwise the drawing goes straight
        // into the plain mask.
        RenderTarget target = esp.shaderMaskMsaa != null ? esp.shaderMaskMsaa : esp.shaderMask;
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher entities = mc.getEntityRenderDispatcher();
        CameraRenderState camera = new CameraRenderState();
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        PoseStack poseStack = new PoseStack();
        SubmitNodeStorage submits = new SubmitNodeStorage();
        for (EspModel.RenderEntry entry : entries) {
            EntityRenderState state = entities.extractEntity(entry.entity(), tickDelta);
            // Positions are made camera-relative, so an entity at x = 105 with the camera at x =
            // 100 is submitted at 5. Submitting only queues nodes into the storage; nothing
            // reaches the target until renderAllFeatures below.
            entities.submit(state, camera, state.x - cam.x, state.y - cam.y, state.z - cam.z, poseStack, submits);
        }
        // Clearing to transparent colour and the far depth of 1.0 leaves only this frame's
        // silhouettes in the mask.
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(
                target.getColorTexture(), new Vector4f(0.0F, 0.0F, 0.0F, 0.0F), target.getDepthTexture(), 1.0);
        // The current overrides are saved so the normal output can be restored afterwards.
        GpuTextureView color = RenderSystem.outputColorTextureOverride;
        GpuTextureView depth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = target.getColorTextureView();
        RenderSystem.outputDepthTextureOverride = target.getDepthTextureView();
        try {
            features.renderAllFeatures(submits);
        } finally {
            // Restoring in finally means an exception while rendering cannot leave later draws
            // aimed at the mask.
            RenderSystem.outputColorTextureOverride = color;
            RenderSystem.outputDepthTextureOverride = depth;
        }
        // The multisampled mask is resolved into the plain one the blur passes read.
        if (target instanceof MsaaFramebuffer msaa) msaa.resolveInto(esp.shaderMask);
        return true;
    }
}
