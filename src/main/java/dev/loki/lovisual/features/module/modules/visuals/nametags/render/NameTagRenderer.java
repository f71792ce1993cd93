/*
 * Draws the entries queued by the nametag collector in queue order. For each entry it may draw a
 * plate (background, head, name, hp and totem badge), an equipment row with its text, opponent
 * cooldown icons and text, and effect lines. Name and hp text use the module's cached fonts once
 * `ensureFontCache` has set them, and otherwise the HUD text renderer. Every text call joins a
 * batch already open on that renderer, or opens and closes its own.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags.render;

import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagEquipmentRenderer;
import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagOpponentRenderer;
import dev.loki.lovisual.features.module.modules.visuals.nametags.parts.NameTagPlateRenderer;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

/** Draws the nametag render queue: plates, armor rows, opponent cooldowns and effects. */
public final class NameTagRenderer {
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int EFFECT_COLOR = 0xFFE0E0E0;
    /**
     * This is the vertical step between consecutive effect lines, in GUI units.
     */
    private static final float EFFECT_LINE = 9.0f;

    private NameTagRenderer() {
    }

    /** Caches the name and health fonts; without the font families the fallback is used. */
    public static void ensureFontCache(NameTags tags, TextRenderer fallback) {
        // Only null fields are filled, so once set, these renderers are reused for every later
        // frame; the fallback is handed to `Fonts.renderer`.
        if (tags.cachedNameTr == null) tags.cachedNameTr = Fonts.renderer("InterMedium", FontInfo.Type.Regular, fallback);
        if (tags.cachedHpTr == null) tags.cachedHpTr = Fonts.renderer("Inter", FontInfo.Type.Bold, fallback);
    }

    /** Far players first, so nearer tags end up on top. */
    public static void render(NameTags tags, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx) {
        TextRenderer nameTr = tags.cachedNameTr != null ? tags.cachedNameTr : textRenderer;
        TextRenderer hpTr = tags.cachedHpTr != null ? tags.cachedHpTr : textRenderer;
        // Entries are painted in list order, so each one is drawn over those before it.
        for (NameTagModel.RenderEntry e : tags.renderQueue) {
            NameTagModel.NameplateLayout layout = e.nameplateLayout();
            // The plate is skipped when no layout was computed, even if `renderNameplate` is true.
            if (e.renderNameplate() && layout != null) {
                NameTagPlateRenderer.drawBackground(tags, renderer, e.player(), layout);
                NameTagPlateRenderer.drawHead(tags, renderer, ctx, e.player(), layout);
                String line = e.labelInfo().nameLine();
                text(nameTr, line, layout.textX(), layout.textY(), TEXT_COLOR);
                // The hp text starts where the name ends; that width is measured with the name
                // font, and the leading space separates the two.
                text(hpTr, " " + e.labelInfo().hp(), layout.textX() + nameTr.getWidth(line, false), layout.textY(), e.infoColor());
                NameTagPlateRenderer.drawTotemBadge(tags, renderer, textRenderer, layout, e.totemPopCount(), e.totemPopAnimation());
            }
            if (e.renderSlots() && e.slots().length > 0) {
                NameTagEquipmentRenderer.drawRow(tags, ctx, e.player(), e.slots(), e.centerX(), e.itemsY());
                NameTagEquipmentRenderer.drawRowText(textRenderer, e.slots(), e.enchantLines(), e.centerX(), e.itemsY());
            }
            // Cooldowns are attempted for every entry, regardless of the render flags checked in
            // this loop.
            NameTagOpponentRenderer.drawOpponentCooldownsStackedIcons(tags, ctx, e.player(), e.rect(), e.centerX(), e.nameY());
            NameTagOpponentRenderer.drawOpponentCooldownsStackedText(tags, textRenderer, e.player(), e.rect(), e.centerX(), e.nameY());
            if (e.renderEffects()) drawEffects(textRenderer, e);
        }
    }

    /** One line per effect ("Speed II 0:30") beside the player's box, top down. */
    private static void drawEffects(TextRenderer tr, NameTagModel.RenderEntry e) {
        float x = (float) e.rect().maxX() + 4.0f;
        float y = (float) e.rect().minY();
        for (MobEffectInstance effect : e.effects()) {
            // Duration is in ticks, and integer division drops partial seconds; for example, 610
            // ticks gives 30 s, shown as "0:30".
            int seconds = effect.getDuration() / 20;
            // Amplifier 0 shows no numeral; amplifier 1 shows level 2 as " II".
            String level = effect.getAmplifier() > 0 ? " " + roman(effect.getAmplifier() + 1) : "";
            text(tr, effect.getEffect().value().getDisplayName().getString() + level
                    + String.format(" %d:%02d", seconds / 60, seconds % 60), x, y, EFFECT_COLOR);
            y += EFFECT_LINE;
        }
    }

    static String roman(int n) {
        // Levels 1 to 10 come from the table, and anything else is printed as a plain number; for
        // example, 11 becomes "11" and 0 becomes "0".
        return n >= 1 && n <= 10 ? new String[]{"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"}[n - 1] : String.valueOf(n);
    }

    private static void text(TextRenderer tr, String text, double x, double y, int color) {
        // If the renderer is already building, the text goes into that batch; otherwise a batch is
        // opened here, and the `finally` closes it even when rendering throws.
        boolean building = tr.isBuilding();
        if (!building) tr.begin();
        try {
            tr.render(text, x, y, new RenderColor(color), true);
        } finally {
            if (!building) tr.end();
        }
    }
}
