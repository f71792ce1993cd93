/*
 * Draws the frosted panel that sits behind the locator's name labels and the highlight strip for
 * each label row. drawPanel stacks three layers in order: a glass plate from SurfaceRenderer, a
 * faint theme-coloured fill, then a gradient rim. drawRow adds a tinted background per label, plus
 * a thin vertical rail for target entries. Every colour goes through
 * CustomXpBarRenderer.applyBarAlpha with the same bar, so these layers follow the bar's overall
 * transparency.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.style.StyleSpec;
import dev.loki.lovisual.render.engine.renderer.style.SurfaceStyle;
import dev.loki.lovisual.render.helpers.material.SurfaceRenderer;

import net.minecraft.util.Mth;

public final class CustomLocatorLabelPanel {
    private CustomLocatorLabelPanel() {}

    public static void drawPanel(Renderer2D r2d,
                                 CustomBar bar,
                                 float x,
                                 float y,
                                 float w,
                                 float h,
                                 float radius,
                                 float scale,
                                 float alpha,
                                 boolean hasTarget) {
        // Bail out before any work when the panel would be invisible or has no area; an alpha of
        // 0.001 or less counts as invisible.
        if (r2d == null || alpha <= 0.001F || w <= 0.0F || h <= 0.0F) return;

        // A null bar counts as full strength, so the panel can still be drawn without bar
        // settings.
        float strength = bar != null ? bar.getHudOverlayAlphaFactor() : 1.0F;
        float effectiveAlpha = Mth.clamp(alpha * strength, 0.0F, 1.0F);
        // Maps effectiveAlpha from 0..1 onto 0.78..1.0, so the glass material stays mostly opaque
        // while the panel fades. For example, 0.5 gives 0.89.
        float materialAlpha = Mth.clamp(0.78F + effectiveAlpha * 0.22F, 0.0F, 1.0F);

        StyleSpec spec = new StyleSpec(
                SurfaceStyle.GLASS,
                15.5F,
                -26.0F,
                0.96F,
                0.98F,
                0.46F,
                0.172F * materialAlpha,
                2.65F,
                0xFFFFFFFF,
                0.60F,
                0.0F
        );

        // The scale is clamped to at least 0.001 so the plate renderer never receives zero or a
        // negative scale.
        SurfaceRenderer.plateSpec(r2d,
                x, y, w, h,
                radius, radius, radius, radius,
                spec,
                Math.max(0.001F, scale),
                0xFFFFFFFF,
                materialAlpha,
                effectiveAlpha,
                SurfaceStyle.AUTO);

        // Fill and rim use the raw alpha rather than effectiveAlpha; the bar's own factor reaches
        // them only through applyBarAlpha.
        int panelFill = ColorMath.scaleAlpha(Theme.theme().windowBg(), alpha * 0.22F);
        r2d.roundedRect(x, y, w, h, radius, scale, CustomXpBarRenderer.applyBarAlpha(panelFill, bar));

        int panelRim = ColorMath.scaleAlpha(Theme.theme().textPrimary(), alpha * 0.18F);
        int panelRimSoft = ColorMath.scaleAlpha(Theme.theme().strokeSoft(), alpha * 0.20F);
        // Stroke width scales with the GUI but never drops below 0.45; at scale 0.5, 0.275 is
        // raised to 0.45. The rim blends from panelRim to panelRimSoft.
        r2d.roundedRectStrokeGradient(x, y, w, h, radius, Math.max(0.45F, 0.55F * scale),
                CustomXpBarRenderer.applyBarAlpha(panelRim, bar),
                CustomXpBarRenderer.applyBarAlpha(panelRimSoft, bar),
                118.0F);
    }

    public static void drawRow(Renderer2D r2d,
                               CustomBar bar,
                               CustomBarModel.LocatorLabel label,
                               float x,
                               float y,
                               float w,
                               float h,
                               float radius,
                               float scale,
                               float alpha) {
        if (r2d == null || label == null || alpha <= 0.001F || w <= 0.0F || h <= 0.0F) return;

        // Target rows get a stronger textPrimary tint at 0.105 of alpha. Other rows get a fainter
        // surfaceHover tint at 0.055.
        int rowFill = label.target()
                ? ColorMath.scaleAlpha(Theme.theme().textPrimary(), alpha * 0.105F)
                : ColorMath.scaleAlpha(Theme.theme().surfaceHover(), alpha * 0.055F);
        r2d.roundedRect(x, y, w, h, radius, scale, CustomXpBarRenderer.applyBarAlpha(rowFill, bar));

        if (label.target()) {
            // The rail is 1.15*scale wide and inset 1.8*scale from the left edge. Its height is
            // the row height minus 4.2*scale, but at least 1*scale, and it is centred vertically.
            // For example, h=12 and scale=1 give railH=7.8 and railY=y+2.1.
            float rail = 1.15F * scale;
            float railH = Math.max(1.0F * scale, h - 4.2F * scale);
            float railX = x + 1.8F * scale;
            float railY = y + (h - railH) * 0.5F;
            int railColor = ColorMath.scaleAlpha(Theme.theme().textPrimary(), alpha * 0.72F);
            r2d.roundedRect(railX, railY, rail, railH, rail * 0.5F, 0.0F, CustomXpBarRenderer.applyBarAlpha(railColor, bar));
        }
    }
}
