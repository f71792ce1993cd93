package dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Draws the XP bar above the hotbar as a glass track with a gradient fill and the level number,
 * in the theme's or the element's own colours; the locator code shares its alpha and colours.
 * Tracks are drawn in framebuffer pixels (positions in GUI units times guiScale).
 */
public final class CustomXpBarRenderer {
    private CustomXpBarRenderer() {
    }

    /** The bar's colours: track, fill gradient, level text, and the tint of the locator sprites. */
    public record Palette(int track, int fillStart, int fillEnd, int text, int locatorTexture) {
    }

    /** The colour with its alpha scaled by the bar's overlay alpha. */
    public static int applyBarAlpha(int argb, CustomBar bar) {
        return HudRenderUtil.scaleAlpha(argb, bar.getHudOverlayAlphaFactor());
    }

    public static Palette colors(CustomBar bar) {
        if (bar.isCustomMode()) {
            return new Palette(bar.customBgArgb() | 0xFF000000, bar.customFillArgb() | 0xFF000000,
                    bar.customFillGradientArgb() | 0xFF000000, bar.getXpTextArgb() | 0xFF000000, 0xFFFFFFFF);
        }
        return new Palette(0xFF000000 | bar.getHotbarXpBarBgRgb(), 0xFF000000 | bar.getHotbarXpBarFillStartRgb(),
                0xFF000000 | bar.getHotbarXpBarFillEndRgb(), 0xFF000000 | bar.getHotbarXpBarTextRgb(),
                HudRenderUtil.mixColor(0xFFFFFFFF, Theme.theme().accent(), 0.25f));
    }

    /** The 182 x 5 track at x, y (GUI units): a dark glass body with a light rim; the locator's is more transparent. */
    public static void drawVanillaGlassTrack(Renderer2D r, float x, float y, float guiScale, float alpha, CustomBar bar,
                                             boolean locator) {
        float w = bar.getBarWidth() * guiScale;
        float h = bar.getBarHeight() * guiScale;
        float radius = h * 0.5f;
        int body = HudRenderUtil.scaleAlpha(colors(bar).track(), (locator ? 0.45f : 0.7f) * alpha);
        r.roundedRect(x * guiScale, y * guiScale, w, h, radius, applyBarAlpha(body, bar));
        r.roundedRectStroke(x * guiScale, y * guiScale, w, h, radius, 0.8f,
                applyBarAlpha(HudRenderUtil.scaleAlpha(0xFFFFFFFF, 0.14f * alpha), bar));
    }

    /** The XP bar for the player's progress (framebuffer pixels); nothing when the locator is shown instead. */
    public static void render(Renderer2D r, Minecraft mc) {
        CustomBar bar = CustomBar.get();
        LocalPlayer player = mc.player;
        if (player == null || !bar.isHudBarEnabled() || !bar.isHotbarXpBarEnabled() || CustomBar.shouldUseLocator(mc, bar)) return;
        float s = mc.getWindow().getGuiScale();
        float x = (mc.getWindow().getGuiScaledWidth() - bar.getBarWidth()) * 0.5f;
        float y = mc.getWindow().getGuiScaledHeight() - 22f - 2f - bar.getBarHeight();
        drawVanillaGlassTrack(r, x, y, s, 1f, bar, false);
        float progress = Math.max(0f, Math.min(1f, player.experienceProgress));
        if (progress > 0f) {
            Palette p = colors(bar);
            float h = bar.getBarHeight() * s;
            r.roundedRectGradient(x * s, y * s, Math.max(h, bar.getBarWidth() * s * progress), h, h * 0.5f,
                    applyBarAlpha(p.fillStart(), bar), applyBarAlpha(p.fillEnd(), bar), 0f);
        }
    }

    /** The level number centred over the bar (GUI units), when the bar shows it and the level is above 0. */
    public static void renderLevel(TextRenderer text, Minecraft mc) {
        CustomBar bar = CustomBar.get();
        LocalPlayer player = mc.player;
        if (text == null || player == null || player.experienceLevel <= 0 || !bar.isHudBarEnabled()
                || !bar.isHotbarXpBarEnabled() || !bar.isHotbarXpBarShowLevel() || CustomBar.shouldUseLocator(mc, bar)) return;
        String level = String.valueOf(player.experienceLevel);
        text.begin(bar.getXpTextScale(), false, false);
        float w = (float) text.getWidth(level);
        float y = mc.getWindow().getGuiScaledHeight() - 22f - 2f - bar.getBarHeight() - (float) text.getHeight() - 1f;
        text.render(level, (mc.getWindow().getGuiScaledWidth() - w) * 0.5f, y,
                new RenderColor(applyBarAlpha(colors(bar).text(), bar)), true);
        text.end();
    }
}
