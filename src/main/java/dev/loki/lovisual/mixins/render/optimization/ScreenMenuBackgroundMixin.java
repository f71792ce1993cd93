/*
 * Cancels the vanilla screen background draw before it starts whenever the FPS Optimizer module is
 * found and reports the menu background disabled. Otherwise the draw runs unchanged.
 */
package dev.loki.lovisual.mixins.render.optimization;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FPS Optimizer: screens draw no menu background while disable_menu_background is on.
 */
@Mixin(Screen.class)
public class ScreenMenuBackgroundMixin {

    /**
     * Injecting at HEAD with cancellable set lets ci.cancel() skip the whole background method.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void lovisual$skipMenuBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        FpsOptimizer optimizer = Modules.get(FpsOptimizer.class);
        // When no FpsOptimizer is found, the background still draws.
        if (optimizer != null && optimizer.isMenuBackgroundDisabled()) ci.cancel();
    }
}
