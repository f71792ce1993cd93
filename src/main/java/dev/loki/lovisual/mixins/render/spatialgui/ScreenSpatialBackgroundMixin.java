/*
 * Cancels Screen.extractTransparentBackground at its head whenever SpatialGui reports that it is
 * capturing. Otherwise the dimmed background is drawn as usual.
 */
package dev.loki.lovisual.mixins.render.spatialgui;

import dev.loki.lovisual.features.module.modules.visuals.spatialgui.SpatialGui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips {@link Screen#extractTransparentBackground} while spatial capture runs, so the
 * captured GUI is not dimmed.
 */
@Mixin(Screen.class)
public abstract class ScreenSpatialBackgroundMixin {

    @Inject(method = "extractTransparentBackground", at = @At("HEAD"), cancellable = true)
    private void lovisual$noDimInSpatialCapture(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        SpatialGui module = SpatialGui.getInstance();
        // If getInstance returns null, the background is drawn normally, the same as when capture
        // is off.
        if (module != null && module.isCapturing()) {
            ci.cancel();
        }
    }
}
