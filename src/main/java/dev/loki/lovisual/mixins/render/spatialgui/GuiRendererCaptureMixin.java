/*
 * While SpatialGui is capturing, replaces GuiRenderer.draw. The collected GUI draws go into the
 * SpatialGuiCapture target, sized to the window in real pixels, and vanilla's draw is cancelled.
 * Draws replay in two ranges split at firstDrawIndexAfterBlur, with a depth clear and the blur
 * effect between them. Any early return leaves the frame to vanilla.
 */
package dev.loki.lovisual.mixins.render.spatialgui;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.features.module.modules.visuals.spatialgui.SpatialGui;
import dev.loki.lovisual.render.spatialgui.SpatialGuiCapture;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.state.WindowRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts {@link GuiRenderer#draw()} and renders the GUI draws into the {@link SpatialGuiCapture}
 * target instead of the main framebuffer while spatial capture is active.
 */
@Mixin(value = GuiRenderer.class, priority = 900)
public abstract class GuiRendererCaptureMixin {

    @Shadow
    @Final
    private List<?> draws;

    @Shadow
    private int firstDrawIndexAfterBlur;

    @Shadow
    @Final
    private Projection guiProjection;

    @Shadow
    @Final
    private ProjectionMatrixBuffer guiProjectionMatrixBuffer;

    @Shadow private void executeDrawRange(Supplier<String> label, RenderTarget renderTarget, GpuBufferSlice dynamicTransforms, int startDrawIndex, int endDrawIndex) {
        throw new AssertionError();
    }

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true)
    private void lovisual$captureToSpatialPlane(CallbackInfo ci) {
        // With no draws, nothing is captured and the target is not cleared this frame.
        if (draws == null || draws.isEmpty()) return;
        SpatialGui module = SpatialGui.getInstance();
        if (module == null || !module.isCapturing()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.gameRenderer == null) return;
        // Window size in real pixels and the current GUI scale.
        WindowRenderState window = mc.gameRenderer.gameRenderState().windowRenderState;
        // guiScale divides the projection size below, so zero or a negative value falls through to
        // vanilla.
        if (window == null || window.guiScale <= 0) return;
        int realW = window.width;
        int realH = window.height;
        int scale = window.guiScale;

        SpatialGuiCapture capture = SpatialGuiCapture.get();
        RenderTarget target = capture.ensure(realW, realH);
        // The target is cleared to transparent before every capture, so the GUI is drawn on empty
        // pixels.
        capture.clearTransparent();

        // The projection is in GUI units: a 1920x1080 window at scale 2 gives 960x540. GUI
        // coordinates therefore span the whole full-resolution target.
        guiProjection.setupOrtho(1000.0f, 11000.0f, (float) realW / scale, (float) realH / scale, true);
        RenderSystem.setProjectionMatrix(
                guiProjectionMatrixBuffer.getBuffer(guiProjection),
                ProjectionType.ORTHOGRAPHIC
        );
        Matrix4f modelViewMatrix = new Matrix4f().setTranslation(0.0f, 0.0f, -11000.0f);
        GpuBufferSlice modelViewTransforms = RenderSystem.getDynamicUniforms().writeTransform(modelViewMatrix);

        // split is capped by the list size, so a blur index past the end still draws every entry.
        // For example, 12 draws with index 5 give ranges 0–5 and 5–12.
        int split = Math.min(firstDrawIndexAfterBlur, draws.size());
        if (split > 0) {
            executeDrawRange(() -> "spatial gui before blur", target, modelViewTransforms, 0, split);
        }
        if (draws.size() > firstDrawIndexAfterBlur) {
            // Depth is reset before the blur and the later draws, so depth from earlier entries
            // does not hide them.
            RenderSystem.getDevice().createCommandEncoder().clearDepthTexture(target.getDepthTexture(), 0.0);
            mc.gameRenderer.processBlurEffect();
            executeDrawRange(() -> "spatial gui after blur", target, modelViewTransforms, firstDrawIndexAfterBlur, draws.size());
        }
        // Cancelling keeps vanilla from also drawing these entries to the main framebuffer.
        ci.cancel();
    }
}
