/*
 * Builds and draws a centred row of at most four status-effect chips for the target.
 * buildEffectLayout picks the effect list, measures each chip's width and returns the chips with
 * the row's total width and a fixed height. drawEffects uses that layout unchanged to place and
 * paint each chip. Both methods must therefore use the same ui scale and the same 2*ui gap.
 * collectTargetEffects reads players through the status effect view and other entities through
 * their active effects. In preview mode it falls back to a fixed sample.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.parts;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHud;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHudFormatter;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.TargetHudModel;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.TargetHudPanelRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.impl.targethud.render.TargetHudTextRenderer;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.player.effect.tracker.StatusEffectView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TargetHudEffectsRenderer {

    private TargetHudEffectsRenderer() {
    }

    public static TargetHudModel.EffectLayout buildEffectLayout(TargetHud element, LivingEntity target, boolean preview, TextRenderer textRenderer, float ui) {
        // An empty layout with zero width and height tells callers to reserve no space.
        if (!element.isEffectsEnabled() || target == null || textRenderer == null || ui <= 0.0F) {
            return new TargetHudModel.EffectLayout(List.of(), 0.0F, 0.0F);
        }

        List<MobEffectInstance> effects = collectTargetEffects(element, target, preview);
        if (effects.isEmpty()) {
            return new TargetHudModel.EffectLayout(List.of(), 0.0F, 0.0F);
        }

        List<TargetHudModel.EffectChip> chips = new ArrayList<>();
        TextRenderer tiny = Fonts.renderer("Inter", FontInfo.Type.Bold, textRenderer);
        float effectTextScale = 0.22F * ui;

        // Only the first four effects are shown, in the order collectTargetEffects returns them.
        int limit = Math.min(4, effects.size());
        float width = 0.0F;
        for (int i = 0; i < limit; i++) {
            MobEffectInstance instance = effects.get(i);
            Identifier icon = TargetHudFormatter.resolveEffectIcon(instance);
            String text = TargetHudFormatter.compactEffectText(target.getId(), instance);

            // A chip is 14*ui wide for the icon and padding, plus a 2*ui gap and the measured text
            // width when there is text. At ui=1, text 10 wide makes a chip 26 wide.
            float chipWidth = 6.0F * ui + 8.0F * ui;
            if (!text.isEmpty()) {
                chipWidth += 2.0F * ui + TargetHudTextRenderer.measureText(tiny, text, effectTextScale);
            }
            chips.add(new TargetHudModel.EffectChip(instance, icon, text, chipWidth));
            width += chipWidth;
            // Gaps go only between chips, so three 14-wide chips total 46.
            if (i < limit - 1) {
                width += 2.0F * ui;
            }
        }

        // The row is 13*ui tall while chips are 10*ui, which leaves 1.5*ui above and below when
        // drawn.
        float height = 13.0F * ui;
        return new TargetHudModel.EffectLayout(chips, width, height);
    }

    public static void drawEffects(TargetHud element, Renderer2D renderer, TextRenderer textRenderer, TargetHudModel.EffectLayout layout, float x, float y, float panelWidth, float ui, float alpha, boolean glass) {
        if (layout.chips().isEmpty() || alpha <= 0.01F) {
            return;
        }

        float chipHeight = 10.0F * ui;
        // The row is centred in the panel; with width 120 and row 46, startX is x+37.
        float startX = x + (panelWidth - layout.width()) * 0.5F;
        float startY = y + (layout.height() - chipHeight) * 0.5F;
        float chipRadius = 3.0F * ui;

        // In glass mode the background comes from the glass helper and the stroke colour is 0; the
        // stroke is drawn only outside glass mode.
        int chipBackground = glass ? HudRenderUtil.glassSmallBackground(alpha) : HudRenderUtil.scaleAlpha(HudRenderUtil.mixColor(element.uiBgPrimary, element.uiBgSecondary, 0.4F), alpha);
        int chipStroke = glass ? 0 : HudRenderUtil.scaleAlpha(element.uiStroke, alpha * 0.5F);
        int iconTint = HudRenderUtil.scaleAlpha(element.uiTextPrimary, alpha);
        int chipTextColor = HudRenderUtil.scaleAlpha(element.uiTextSecondary, alpha);

        TextRenderer tiny = Fonts.renderer("Inter", FontInfo.Type.Bold, textRenderer);
        float textScale = 0.22F * ui;
        float textHeight;
        tiny.begin(textScale, false, false);
        try {
            // Height is read after begin so it reflects the 0.22*ui scale.
            textHeight = (float) tiny.getHeight(false);
            float x1 = startX;
            for (TargetHudModel.EffectChip chip : layout.chips()) {
                if (glass) {
                    TargetHudPanelRenderer.drawGlassCard(element, x1, startY, chip.width(), chipHeight, chipRadius, ui, alpha);
                }
                renderer.roundedRect(x1, startY, chip.width(), chipHeight, chipRadius, 1.0F, chipBackground);
                if (!glass) {
                    renderer.roundedRectStroke(x1, startY, chip.width(), chipHeight, chipRadius, 1.0F, 0.45F * ui, chipStroke);
                }

                float iconX = x1 + 3.0F * ui;
                // The 8*ui icon is inset 3*ui from the chip's left edge and 1*ui from its top.
                float iconY = startY + (chipHeight - 8.0F * ui) * 0.5F;
                // With no icon, the icon's space is still kept because the width was measured with
                // it.
                if (chip.iconId() != null) {
                    Renderer2D.TEXTURE.roundedTexRect(iconX, iconY, 8.0F * ui, 8.0F * ui, 2.0F * ui, 1.0F, iconTint, chip.iconId());
                }

                if (!chip.text().isEmpty()) {
                    float textX = iconX + 8.0F * ui + 2.0F * ui;
                    float textY = startY + (chipHeight - textHeight) * 0.5F;
                    tiny.render(chip.text(), textX, textY, new RenderColor(chipTextColor), false);
                }

                // Advancing by chip width plus 2*ui repeats the spacing summed in
                // buildEffectLayout, so the row stays centred.
                x1 += chip.width() + 2.0F * ui;
            }
        } finally {
            tiny.end();
        }
    }

    private static List<MobEffectInstance> collectTargetEffects(TargetHud element, LivingEntity target, boolean preview) {
        Minecraft mc = Minecraft.getInstance();
        if (target == null) {
            return List.of();
        }

        // The local player's own effects are hidden unless effectsSelf is on or this is a preview.
        if (target == mc.player && !element.effectsSelf.get() && !preview) {
            return List.of();
        }

        if (target instanceof Player player) {
            StatusEffectView.sync(mc);
            List<MobEffectInstance> effects = StatusEffectView.collectHudEffects(player);
            // Outside preview a player's list is returned even when empty. In preview an empty
            // list falls through to the sample.
            if (!effects.isEmpty() || !preview) {
                return effects;
            }
        } else {
            // For non-players, an empty copy of the active effects falls through to the preview
            // check.
            List<MobEffectInstance> raw = new ArrayList<>(target.getActiveEffects());
            if (!raw.isEmpty()) {
                return raw;
            }
        }

        if (!preview) {
            return List.of();
        }

        // The preview sample has three effects; each constructor takes the effect, a duration in
        // ticks and an amplifier, so Strength shows at level II.
        List<MobEffectInstance> sample = new ArrayList<>();
        sample.add(new MobEffectInstance(MobEffects.STRENGTH, 2450, 1));
        sample.add(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 1640, 0));
        sample.add(new MobEffectInstance(MobEffects.RESISTANCE, 920, 0));
        return sample;
    }

}
