package dev.loki.lovisual.mixins.gui.core;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;

import dev.loki.lovisual.render.engine.renderer.ui.deferred.DeferredHudMarker;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Submits the UI work of each {@link DeferredHudMarker} when the GUI renderer's drawing reaches the
 * marker's place: the renderer builds every element before it draws any, so the marker notes how many
 * draws were opened before it, and a range of draws holding markers is drawn in pieces around them.
 */
@Mixin(GuiRenderer.class)
public abstract class GuiRendererDeferredHudMixin {
    @Shadow
    @Final
    private List<?> draws;

    @Shadow private void executeDrawRange(Supplier<String> label, RenderTarget renderTarget, GpuBufferSlice dynamicTransforms, int startDrawIndex, int endDrawIndex) {
        throw new AssertionError();
    }

    @Inject(method = "addElementToMesh", at = @At("HEAD"))
    private void lovisual$placeMarker(GuiElementRenderState element, CallbackInfo ci) {
        DeferredHudMarker.built(element, draws.size());
    }

    @Inject(method = "executeDrawRange", at = @At("HEAD"), cancellable = true)
    private void lovisual$drawAroundMarkers(Supplier<String> label, RenderTarget renderTarget, GpuBufferSlice dynamicTransforms,
                                           int startDrawIndex, int endDrawIndex, CallbackInfo ci) {
        if (DeferredHudMarker.drawRange(startDrawIndex, endDrawIndex,
                (from, to) -> executeDrawRange(label, renderTarget, dynamicTransforms, from, to))) ci.cancel();
    }
}
