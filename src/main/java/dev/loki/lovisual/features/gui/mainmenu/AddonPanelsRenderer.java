/*
 * Draws the addon manager's two left-hand panels. The upper panel holds a header, a card for the
 * selected addon, three summary rows (installed, active, errors/warnings) and an optional status
 * line. The lower panel is a grid of five action buttons. draw renders the details panel, then the
 * action panel. Each of the two fetches AddonManager.snapshots() and the controller's selection on
 * its own. Every position is a fixed offset from the layout's leftX, topY or bottomY. Mouse
 * coordinates only affect hover tinting and when text scrolls; button animation levels come from
 * the controller's AddonPanelAnims.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.core.AddonIssue;
import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

final class AddonPanelsRenderer {

    /**
     * titleRenderer draws only the header text; bodyRenderer draws and measures all other text.
     */
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;

    AddonPanelsRenderer(TextRenderer titleRenderer, TextRenderer bodyRenderer) {
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
    }

    void draw(AddonManagerController controller, float mouseX, float mouseY, AddonUiMetrics.Layout layout,
            AddonUiMetrics.PanelColors colors) {
        renderDetails(layout, colors, mouseX, mouseY, controller);
        renderActionsPanel(layout, colors, controller);
    }

    private void renderDetails(AddonUiMetrics.Layout layout, AddonUiMetrics.PanelColors colors, float mouseX, float mouseY,
            AddonManagerController controller) {
        List<AddonSnapshot> addons = AddonManager.snapshots();
        AddonSnapshot selected = controller.selected(addons);
        // active counts enabled addons, and the issue counters total every addon's issues plus the
        // last scan's issues, ignoring any severity other than ERROR or WARNING. Example: one
        // enabled addon with one WARNING plus one scan ERROR gives active 1 and issue text "1/1".
        int active = 0;
        int warnings = 0;
        int errors = 0;
        for (AddonSnapshot addon : addons) {
            if (addon.enabled()) {
                active++;
            }
            for (AddonIssue issue : addon.issues()) {
                if (issue.severity() == AddonIssue.Severity.ERROR) {
                    errors++;
                } else if (issue.severity() == AddonIssue.Severity.WARNING) {
                    warnings++;
                }
            }
        }
        for (AddonIssue issue : controller.scanState().scanIssues()) {
            if (issue.severity() == AddonIssue.Severity.ERROR) {
                errors++;
            } else if (issue.severity() == AddonIssue.Severity.WARNING) {
                warnings++;
            }
        }

        // Every element in the details panel shares this left edge and the 232.56 width, so the
        // card, rows and status line line up.
        float x = layout.leftX() + 11.4f;
        float y = layout.topY();
        float w = 232.56f;
        AddonUiMetrics.draw(titleRenderer, AddonUiMetrics.tr("screen.lovisual.addon_manager.header"), layout.leftX() + 18.24f, y + 15.96f, 1.0919999f,
                colors.title());
        // The card starts 61.56 below the top and is 95.76 tall, so it ends near 157.3, clear of
        // the first summary row at 171.
        renderSelectedDetails(x, y + 61.559998f, w, colors, selected, mouseX, mouseY);

        float metricsY = y + 171.0f;
        // The step is the row height 29.64 plus a 5.7 gap, so rows start at 171, 206.34 and 241.68
        // below the top.
        float metricsStep = 35.34f;
        // Errors are shown first, then warnings (e.g. "2/5"); the icon switches to folder-x as
        // soon as there is at least one error.
        String errorsText = errors + "/" + warnings;
        renderMetricLine(x, metricsY, w, AddonUiMetrics.tr("screen.lovisual.addon_manager.installed"), String.valueOf(addons.size()), "package", colors,
                AddonUiMetrics.inside(mouseX, mouseY, x, metricsY, w, 29.64f));
        renderMetricLine(x, metricsY + metricsStep, w, AddonUiMetrics.tr("screen.lovisual.addon_manager.active"), String.valueOf(active), "check", colors,
                AddonUiMetrics.inside(mouseX, mouseY, x, metricsY + metricsStep, w, 29.64f));
        renderMetricLine(x, metricsY + metricsStep * 2.0f, w, AddonUiMetrics.tr("screen.lovisual.addon_manager.issues"), errorsText, errors > 0 ? "folder-x" : "folder-clock", colors,
                AddonUiMetrics.inside(mouseX, mouseY, x, metricsY + metricsStep * 2.0f, w, 29.64f));
        if (controller.statusVisible()) {
            // 312.36 - 34.2 puts the status line at 278.16, below the last row's bottom edge at
            // 271.32.
            float statusY = y + 312.36f - 34.2f;
            boolean hovered = AddonUiMetrics.inside(mouseX, mouseY, x, statusY, w, 20.52f);
            renderStatusLine(x, statusY, w, controller.status(), colors, hovered);
        }
    }

    private void renderActionsPanel(AddonUiMetrics.Layout layout, AddonUiMetrics.PanelColors colors, AddonManagerController controller) {
        List<AddonSnapshot> addons = AddonManager.snapshots();
        AddonSnapshot selected = controller.selected(addons);
        float x = layout.leftX() + 11.4f;
        float y = layout.bottomY() + 13.68f;
        float rowH = 29.64f;
        float gap = 11.4f;
        float rowStep = 38.76f;
        float w = 232.56f;
        // half = (232.56 - 11.4) * 0.5 = 110.58, so two buttons plus the gap exactly fill the
        // panel width.
        float half = (w - gap) * 0.50f;
        AddonPanelAnims anims = controller.anims();

        // The toggle button's label, red styling and icon all follow the selected addon's enabled
        // state. With nothing selected, it shows the enable label in the normal style.
        renderAction(x, y, half, rowH,
                selected != null && selected.enabled() ? AddonUiMetrics.tr("screen.lovisual.addon_manager.disable") : AddonUiMetrics.tr("screen.lovisual.addon_manager.enable"),
                selected != null && selected.enabled(),
                selected != null && selected.enabled() ? "toggle-left" : "toggle-right", anims.toggleHover(), anims.togglePress(), colors);
        renderAction(x + half + gap, y, half, rowH, AddonUiMetrics.tr("screen.lovisual.addon_manager.scan"), false, "folder-sync", anims.scanHover(),
                anims.scanPress(), colors);
        renderAction(x, y + rowStep, half, rowH, AddonUiMetrics.tr("screen.lovisual.addon_manager.mods"), false, "folder-open", anims.modsHover(), anims.modsPress(), colors);
        renderAction(x + half + gap, y + rowStep, half, rowH, AddonUiMetrics.tr("screen.lovisual.addon_manager.config"), false, "folder-cog", anims.configHover(),
                anims.configPress(), colors);
        renderAction(x, y + rowStep * 2f, w, rowH, AddonUiMetrics.tr("screen.lovisual.addon_manager.back"), false, "x", anims.backHover(), anims.backPress(),
                colors);
    }

    /**
     * The value is measured first and drawn right-aligned. The label gets the remaining width, w -
     * valueW - 52.44, floored at 1 so a very wide value still leaves a positive width.
     */
    private void renderMetricLine(float x, float y, float w, String label, String value, String svg, AddonUiMetrics.PanelColors colors, boolean hovered) {
        float h = 29.64f;
        float inset = 9.12f;
        float iconSize = 15.96f;
        float r = 7.98f;
        // Hover moves each blend toward the lighter colours: top fill 0.12 to 0.34, bottom fill
        // 0.05 to 0.18, stroke 0.20 to 0.42.
        int fillTop = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(colors.surface(), 144), AddonUiMetrics.withAlpha(colors.surfaceHover(), 166),
                hovered ? 0.34f : 0.12f);
        int fillBottom = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0xFF0D1118, 158), AddonUiMetrics.withAlpha(colors.surface(), 150),
                hovered ? 0.18f : 0.05f);
        int stroke = HudRenderUtil.mixColor(colors.stroke(), colors.strokeSoft(), hovered ? 0.42f : 0.20f);
        Renderer2D.COLOR.roundedRectCornersQuad(x, y, w, h, r, r, r, r, 1.0f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeCorners(x, y, w, h, r, r, r, r, 0.55f, stroke);
        AddonUiMetrics.drawSvgGradient(svg, x + inset, y + 6.84f, iconSize, iconSize, colors);
        float valueScale = 0.728f;
        float valueW = AddonUiMetrics.width(bodyRenderer, value, valueScale);
        float textY = y + 7.182f;
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, label, x + 31.92f, textY, 0.728f, Math.max(1f, w - valueW - 52.44f),
                colors.muted(), hovered);
        AddonUiMetrics.draw(bodyRenderer, value, x + w - valueW - 11.4f, textY, 0.728f, colors.title());
    }

    /**
     * Draws the 95.76-tall card. With no selection it shows only a centred placeholder and
     * returns. Otherwise it shows an icon tile, the name with an optional status pill, an info
     * line, and a counts line.
     */
    private void renderSelectedDetails(float x, float y, float w, AddonUiMetrics.PanelColors colors, AddonSnapshot selected, float mouseX, float mouseY) {
        float h = 95.76f;
        float radius = 9.12f;
        Renderer2D.COLOR.roundedRectCornersQuad(x, y, w, h, radius, radius, radius, radius, 1.0f,
                AddonUiMetrics.withAlpha(colors.surface(), 160), AddonUiMetrics.withAlpha(colors.surfaceHover(), 170),
                AddonUiMetrics.withAlpha(0xFF0D1118, 178), AddonUiMetrics.withAlpha(0xFF0D1118, 178));
        Renderer2D.COLOR.roundedRectStrokeCorners(x, y, w, h, radius, radius, radius, radius, 0.55f,
                HudRenderUtil.mixColor(colors.stroke(), colors.strokeSoft(), 0.36f));
        if (selected == null) {
            AddonUiMetrics.drawCentered(bodyRenderer, AddonUiMetrics.tr("screen.lovisual.addon_manager.empty"), x + w * 0.5f, y + 38.76f, 0.78000003f, colors.mutedLabel());
            return;
        }

        float iconBox = 41.04f;
        float iconSvg = 21.432f;
        float iconX = x + 13.68f;
        float iconY = y + 15.96f;
        Renderer2D.COLOR.roundedRectGradientQuad(iconX, iconY, iconBox, iconBox, 6.84f, 1.0f,
                AddonUiMetrics.withAlpha(colors.surface(), 176), AddonUiMetrics.withAlpha(colors.surfaceHover(), 186),
                AddonUiMetrics.withAlpha(0xFF0D1118, 190), AddonUiMetrics.withAlpha(0xFF0D1118, 190));
        Renderer2D.COLOR.roundedRectStrokeGradient(iconX, iconY, iconBox, iconBox, 6.84f, 1.0f, 0.50f, colors.stroke(), colors.strokeSoft(), 90.0f);
        AddonUiMetrics.drawSvgGradient(AddonManagerOps.addonIcon(selected), iconX + 9.804f, iconY + 9.804f, iconSvg, iconSvg,
                colors);

        String state = AddonManagerOps.statusText(selected);
        float stateW = AddonUiMetrics.miniStatusWidth(bodyRenderer, state);
        float titleX = iconX + iconBox + 11.4f;
        float stateX = x + w - stateW - 13.68f;
        // The pill is drawn only if it leaves more than 68.4 for the title. With w = 232.56,
        // titleX is x + 66.12 and stateX is x + 218.88 - stateW, so the pill fits only when stateW
        // < 84.36.
        boolean stateFits = stateX > titleX + 68.4f;
        if (stateFits) {
            renderMiniStatusPill(stateX, y + 13.68f, state, AddonManagerOps.statusColor(selected, colors), colors);
        }
        // Without the pill, the title may run to the card's right margin; either way its width is
        // floored at 1.
        float titleMax = stateFits ? stateX - titleX - 11.4f : x + w - titleX - 15.96f;
        float titleW = Math.max(1f, titleMax);
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, selected.name(), titleX, y + 16.872f, 0.90999997f, titleW, colors.title(),
                AddonUiMetrics.inside(mouseX, mouseY, titleX, y + 13.68f, titleW, 22.8f));
        String info = AddonManagerOps.addonInfo(selected);
        // A blank info string skips the line entirely. When the addon needs a restart, the line
        // uses the label colour instead of muted.
        if (!info.isBlank()) {
            float infoW = Math.max(1f, x + w - titleX - 15.96f);
            boolean infoHovered = AddonUiMetrics.inside(mouseX, mouseY, titleX, y + 41.04f, w - 79.799995f, 22.8f);
            AddonUiMetrics.drawFitOrMarquee(bodyRenderer, info, titleX, y + 44.232f, 0.702f, infoW,
                    selected.restartRequired() ? colors.label() : colors.muted(), infoHovered);
        }
        String counts = AddonManagerOps.countsText(selected);
        float countsHeight = 22.8f;
        boolean hovered = AddonUiMetrics.inside(mouseX, mouseY, x + 15.96f, y + 68.4f, w - 31.92f, countsHeight);
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, counts, x + 15.96f, y + 70.68f, 0.63699996f, w - 31.92f, colors.mutedLabel(),
                hovered);
    }

    /**
     * The pill radius is half the 20.52 height, giving fully round ends. The text gets 11.4 of
     * padding on each side and scrolls only while hovered.
     */
    private void renderStatusLine(float x, float y, float w, String text, AddonUiMetrics.PanelColors colors, boolean hovered) {
        float h = 20.52f;
        float r = h * 0.5f;
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, r, 1.0f, colors.statusTop(), colors.statusTop(),
                colors.statusBottom(), colors.statusBottom());
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, r, 1.2f, 0.40f, colors.strokeSoft(), colors.stroke(), 90.0f);
        float pad = 11.4f;
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, text, x + pad, y + 4.1039996f, 0.63699996f, w - pad * 2f, colors.muted(), hovered);
    }

    /**
     * The width comes from the same miniStatusWidth call the caller used to place the pill, so its
     * right edge lands on the card margin. The 5.472 dot has half that size as its radius, making
     * it a circle.
     */
    private void renderMiniStatusPill(float x, float y, String label, int color, AddonUiMetrics.PanelColors colors) {
        float w = AddonUiMetrics.miniStatusWidth(bodyRenderer, label);
        float h = 20.52f;
        float r = h * 0.5f;
        // Only the top-left corner is tinted 8% toward the status colour; the other corners use
        // the plain surface or dark colours.
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, r, 1.0f, HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(colors.surface(), 170), color, 0.08f),
                AddonUiMetrics.withAlpha(colors.surface(), 170), AddonUiMetrics.withAlpha(0xFF0D1118, 178),
                AddonUiMetrics.withAlpha(0xFF0D1118, 178));
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, r, 1.0f, 0.42f, AddonUiMetrics.withAlpha(color, 112), colors.stroke(), 90.0f);
        Renderer2D.COLOR.roundedRect(x + 8.207999f, y + 7.296f, 5.472f, 5.472f, 2.736f, 1.0f, color);
        AddonUiMetrics.draw(bodyRenderer, label, x + 18.24f, y + 3.99f, 0.63699996f, colors.label());
    }

    /**
     * hover and press are eased with easeOutCubic before use, and each colour blend fraction grows
     * with both. destructive switches to a red palette. Text scrolling is enabled only once eased
     * hover passes 0.55.
     */
    private void renderAction(float x, float y, float w, float h, String label, boolean destructive, String svgName, float hover, float press,
            AddonUiMetrics.PanelColors colors) {
        float radius = 6.84f;
        hover = AnimationUtility.easeOutCubic(hover);
        press = AnimationUtility.easeOutCubic(press);
        int fillTop;
        int fillBottom;
        int stroke;
        int text;
        if (destructive) {
            // Example: a non-destructive button at full hover and press blends its top fill by
            // 0.20 + 0.44 + 0.10 = 0.74.
            fillTop = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0x1A1416, 170), AddonUiMetrics.withAlpha(0x4B2224, 212),
                    0.25f + (hover * 0.45f) + (press * 0.12f));
            fillBottom = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0x120E10, 165), AddonUiMetrics.withAlpha(0x261012, 220),
                    0.20f + (hover * 0.40f) + (press * 0.10f));
            stroke = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0x352A2A, 215), AddonUiMetrics.withAlpha(0x8C5054, 235),
                    0.22f + (hover * 0.58f) + (press * 0.12f));
            text = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0xD0A0A0, 255), AddonUiMetrics.withAlpha(0xFFB2B2, 255),
                    0.24f + (hover * 0.56f) + (press * 0.08f));
        } else {
            fillTop = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(colors.surface(), 176), AddonUiMetrics.withAlpha(0x223746, 212),
                    0.20f + (hover * 0.44f) + (press * 0.10f));
            fillBottom = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(colors.surface(), 166), AddonUiMetrics.withAlpha(0x13292F, 220),
                    0.16f + (hover * 0.40f) + (press * 0.08f));
            stroke = HudRenderUtil.mixColor(colors.stroke(), AddonUiMetrics.withAlpha(0x466A76, 228),
                    0.18f + (hover * 0.50f) + (press * 0.10f));
            text = HudRenderUtil.mixColor(AddonUiMetrics.withAlpha(0xD0D8E4, 255), AddonUiMetrics.withAlpha(0xEEF8FF, 255),
                    0.18f + (hover * 0.38f) + (press * 0.08f));
        }
        // Shadow strength rises from 0.018 at rest to 0.033 at full hover.
        Renderer2D.COLOR.roundedRectSoftShadow(x, y, w, h, radius, 15.96f, 0.018f + hover * 0.015f, colors.shadow());
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, w, h, radius, 1.0f, fillTop, fillTop, fillBottom, fillBottom);
        Renderer2D.COLOR.roundedRectStrokeGradient(x, y, w, h, radius, 1.0f, 0.50f, HudRenderUtil.mixColor(stroke, 0xFFFFFFFF, 0.04f), stroke, 90.0f);
        // Text and icon rise together by up to (0.65 + 0.55) * 2.28 = 2.736 when fully hovered and
        // pressed.
        float lift = hover * 0.65f * 2.28f + press * 0.55f * 2.28f;
        float textScale = 0.67599994f;
        AddonUiMetrics.drawFitOrMarquee(bodyRenderer, label, x + 11.4f, y + 8.436f - lift, textScale,
                w - 41.04f, text, hover > 0.55f);
        float iconSize = 15.275999f;
        // The icon is centred vertically: for h = 29.64 the offset is (29.64 - 15.276) * 0.5 =
        // 7.182, minus the lift.
        Renderer2D.COLOR.svg(svgName, x + w - 24.396f, y + (h - iconSize) * 0.5f - lift, iconSize,
                iconSize, SvgRenderOptions.overrideColor(text));
    }
}
