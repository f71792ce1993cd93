/*
 * Draws a floating description card for the module row under the cursor, fading it in and out.
 * render looks up the hovered row, stores its title and description on the screen, and eases
 * screen.descAnim toward 1 or 0. It then sizes the card from the wrapped body text and centers it
 * horizontally just above the highest panel. The card is drawn as glass, then a dark veil, then
 * the title and body lines. The title and text stay stored after the hover ends, so the card keeps
 * its last content while it fades out.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.DescriptionLines;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuStyle;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

final class ModulesMenuDescriptionRenderer {
    /**
     * Upper bound on wrapped body lines; any extra description text is left to
     * DescriptionLines.wrap to handle.
     */
    private static final int MAX_LINES = 2;

    private ModulesMenuDescriptionRenderer() {}

    static void render(ModulesMenuScreen screen, float mouseX, float mouseY, float screenAnim, float scale) {
        ModulesMenuPanel.ModuleHit hit = hoveredHit(screen, mouseX, mouseY);
        boolean show = hit != null && !hit.description().isBlank();
        if (show) {
            // The stored text is only overwritten while a row is hovered, so the fade-out still
            // has something to draw.
            screen.descTitle = hit.title();
            screen.descText  = hit.description();
        }
        float target = show ? 1.0F : 0.0F;
        // Approaches the target at rate 9 per frame delta and snaps once within 0.01, so it
        // settles at exactly 0 or 1.
        screen.descAnim = AnimationUtility.snap(AnimationUtility.approach(screen.descAnim, target, AnimationUtility.deltaTime(), 9.0F), target, 0.01F);
        // Both eases multiply; for example screenAnim 1 and descAnim 0.5 give 1 times 0.875, so
        // alpha is 0.875.
        float alpha = ModulesMenuLayout.easeOutCubic(screenAnim) * ModulesMenuLayout.easeOutCubic(screen.descAnim);
        // descText stays null until the first hover, so nothing is drawn before then.
        if (alpha <= 0.001F || screen.descText == null) return;

        ModulesMenuChromeRenderer.ensureFonts();
        TextRenderer titleFont = ModulesMenuChromeRenderer.medium;
        TextRenderer bodyFont  = ModulesMenuChromeRenderer.regular;
        float titleSize = 7.4F * scale;
        float bodySize  = 6.2F * scale;
        float pad       = 6.0F * scale;
        // Card width is 36% of the area, capped at 190 times scale; areaW 1000 at scale 2.6 gives
        // min(360, 494), which is 360.
        float w         = Math.min(screen.areaW * 0.36F, 190.0F * scale);
        List<String> lines = DescriptionLines.wrap(screen.descText, w - pad * 2.0F,
                line -> ClickGuiRenderer.textWidth(bodyFont, line, bodySize), MAX_LINES);
        float titleH = ModulesMenuLayout.textHeight(titleFont, titleSize);
        float bodyH  = ModulesMenuLayout.textHeight(bodyFont, bodySize);
        float lineH  = bodyH + 1.5F * scale;
        // Height is the padding on both sides, plus the title, a 2 times scale gap, and one lineH
        // per wrapped line.
        float h      = pad * 2.0F + titleH + 2.0F * scale + lines.size() * lineH;

        float x      = screen.areaX + (screen.areaW - w) * 0.5F;
        float ty     = panelsTop(screen);
        // Sits 8 times scale above the top panel edge, but never closer than 6 times scale to the
        // area top.
        float topY   = Math.max(screen.areaY + 6.0F * scale, ty - h - 8.0F * scale);
        // Slides down by up to 6 times scale as alpha falls, and rests in place at alpha 1.
        float y      = topY + (1.0F - alpha) * 6.0F * scale;
        float radius = 6.0F * scale;
        // Near-opaque alpha is rounded to exactly 1 so the glass draws at full strength.
        float materialAlpha = alpha >= 0.999F ? 1.0F : alpha;

        ModulesMenuGlassRenderer.drawLiquidGlass(x, y, w, h, radius, false, materialAlpha, scale);
        int veil = ModulesMenuLayout.withAlpha(ModulesMenuStyle.panelBgGlassDark(), alpha * 0.35F);
        LayoutRender2D.roundedQuad(x, y, w, h, radius, veil, veil, veil, veil);

        ClickGuiRenderer.drawText(titleFont, screen.descTitle, x + pad, y + pad, titleSize,
                ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha), false);
        float ly = y + pad + titleH + 2.0F * scale;
        int bodyColor = ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha);
        for (String line : lines) {
            ClickGuiRenderer.drawText(bodyFont, line, x + pad, ly, bodySize, bodyColor, false);
            ly += lineH;
        }
    }

    /**
     * Returns null while the menu is not interactive. Panels showing a module's settings (selected
     * set) are skipped, and the first row whose box contains the cursor wins.
     */
    private static ModulesMenuPanel.ModuleHit hoveredHit(ModulesMenuScreen screen, float mx, float my) {
        if (!ModulesMenuLayout.isInteractive(screen.screenAnim, screen.openTarget)) return null;
        for (ModulesMenuPanel panel : screen.panels) {
            if (panel.selected != null) continue;
            if (!ModulesMenuLayout.inside(mx, my, panel.x, panel.y, panel.w, panel.h)) continue;
            for (ModulesMenuPanel.ModuleHit hit : panel.hits) {
                if (ModulesMenuLayout.inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) return hit;
            }
        }
        return null;
    }

    private static float panelsTop(ModulesMenuScreen screen) {
        float top = Float.MAX_VALUE;
        for (ModulesMenuPanel panel : screen.panels) top = Math.min(top, panel.y);
        // With no panels the minimum stays at Float.MAX_VALUE, so the area top is used instead.
        return top == Float.MAX_VALUE ? screen.areaY : top;
    }

}
