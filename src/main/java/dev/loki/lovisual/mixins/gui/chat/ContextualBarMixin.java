/*
 * Suppresses vanilla's experience level number above the hotbar when the mod's CustomBar has both
 * its HUD bar and its hotbar XP bar enabled. In every other case vanilla draws the number.
 */
package dev.loki.lovisual.mixins.gui.chat;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.contextualbar.ContextualBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ContextualBar.class)
public interface ContextualBarMixin {
    @Inject(method = "extractExperienceLevel", at = @At("HEAD"), cancellable = true)
    private static void lovisual$drawExperienceLevel(final GuiGraphicsExtractor context, final Font textRenderer, final int level, final CallbackInfo ci) {
        // Each early return leaves vanilla drawing untouched: the HUD may not run, there is no
        // client or player, or there is no CustomBar instance.
        if (!Lifecycle.canRunHud()) return;
        final Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;
        final CustomBar bar = CustomBar.get();
        if (bar == null) return;
        if (bar.isHudBarEnabled() && bar.isHotbarXpBarEnabled()) ci.cancel();
    }
}
