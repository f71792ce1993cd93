/*
 * Draws a panel above the locator bar with up to four label rows. Each row shows the name on the
 * left and the distance right-aligned. Active labels are preferred, and all labels are used when
 * none is active. A first text pass measures widths to size the panel. The panel and row chips are
 * then drawn inside an owned colour batch, followed by a second text pass for the names and
 * distances. The panel's fade is the highest row alpha, passed through an ease-out cubic curve.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel.CustomLocatorLabelPanel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel.CustomLocatorRenderer;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.math.ColorMath;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Draws the marker-name panel above the locator bar, one row per label (at most four).
 */
public final class CustomLocatorLabels {
    private CustomLocatorLabels() {
    }

    public static void render(
            GuiGraphicsExtractor ctx,
            CustomBar bm,
            float screenW,
            float barY,
            float scale,
            List<CustomBarModel.LocatorLabel> labels
    ) {
        TextRenderer tr = Fonts.renderer("Iosevka");
        Renderer2D r2d = Renderer2D.COLOR;

        float labelScale = 0.285f * scale;
        List<CustomBarModel.LocatorLabel> layoutLabels = new ArrayList<>();
        // If no label is active, the fallback uses every label, so the panel still lists faded or
        // inactive entries.
        for (CustomBarModel.LocatorLabel label : labels) {
            if (label.active()) {
                layoutLabels.add(label);
            }
        }
        if (layoutLabels.isEmpty()) {
            layoutLabels.addAll(labels);
        }
        // Labels are ordered target first, because false sorts before true for `!target`. Ties are
        // broken by the sort key, with null treated as empty text, and then by name. For example,
        // a non-target "Amy" comes after a target "Zed".
        layoutLabels.sort(Comparator
                .comparing((CustomBarModel.LocatorLabel label) -> !label.target())
                .thenComparing(label -> label.sort() == null ? "" : label.sort())
                .thenComparing(CustomBarModel.LocatorLabel::name));
        // Only the first four sorted labels are drawn. The sublist is copied so the drawn list
        // does not depend on the larger one.
        List<CustomBarModel.LocatorLabel> draw = layoutLabels.size() > 4
                ? new ArrayList<>(layoutLabels.subList(0, 4))
                : layoutLabels;

        // Widths are measured at `labelScale`, the same scale the text is later drawn at, so the
        // computed row width fits the rendered text.
        tr.begin(labelScale, false, false);
        float textH = (float) tr.getHeight(true);
        // If any drawn label is a target, every row reserves this space before its text, which
        // keeps all the names aligned.
        float markerReserve = draw.stream().anyMatch(CustomBarModel.LocatorLabel::target)
                ? 4.7f * scale
                : 0.0f;
        float chipPadX = 3.1f * scale;
        float chipPadY = 1.35f * scale;
        float distanceGap = 5.6f * scale;
        float contentW = 0.0f;
        // `contentW` ends up as the widest row. At scale 1, a name 30 wide with a distance 12 wide
        // gives 30 + 5.6 + 12 = 47.6, plus any marker reserve.
        for (CustomBarModel.LocatorLabel label : draw) {
            float nameW = (float) tr.getWidth(label.name(), true);
            float distanceW = label.distance().isEmpty() ? 0.0f : (float) tr.getWidth(label.distance(), true);
            float rowTextW = nameW + (distanceW > 0.0f ? distanceGap + distanceW : 0.0f);
            contentW = Math.max(contentW, markerReserve + rowTextW);
        }
        tr.end();

        float padX = 3.0f * scale;
        float padY = 2.0f * scale;
        float rowGap = 0.35f * scale;
        float chipH = textH + chipPadY * 2.0f;
        float rowStep = chipH + rowGap;
        // Rows are at least 58 × scale wide, however short the text is.
        float rowW = Math.max(58.0f * scale, contentW + chipPadX * 2.0f);
        float panelW = padX * 2.0f + rowW;
        // At scale 1, three rows with a chip height of 10 give 4 + 30 + 2 × 0.35 = 34.7. The
        // `Math.max` keeps the gap count at zero rather than negative when there are no rows.
        float panelH = padY * 2.0f + draw.size() * chipH + Math.max(0, draw.size() - 1) * rowGap;
        // The panel is centred in scaled coordinates and then kept 4 × scale away from both screen
        // edges.
        float panelX = (screenW * scale - panelW) * 0.5f;
        panelX = Mth.clamp(panelX, 4.0f * scale, screenW * scale - panelW - 4.0f * scale);
        // The panel sits 3.4 × scale above the bar, but never closer than 4 × scale to the top of
        // the screen.
        float panelY = barY * scale - 3.4f * scale - panelH;
        panelY = Math.max(4.0f * scale, panelY);

        float panelAlpha = 0.0f;
        boolean hasTarget = false;
        for (CustomBarModel.LocatorLabel label : draw) {
            panelAlpha = Math.max(panelAlpha, Mth.clamp(label.alpha(), 0.0f, 1.0f));
            hasTarget |= label.target();
        }

        boolean startedLabelBatch = CustomLocatorRenderer.beginOwnedColorBatch();
        try {
        // As the panel fades in, it slides up from 2.2 × scale below its rest position. At alpha 0
        // the offset is the full 2.2 × scale, and at alpha 1 it is zero.
        float ease = locatorLabelEase(panelAlpha);
        float radius = 4.8f * scale;
        float fadedPanelY = panelY + (1.0f - ease) * 2.2f * scale;
        CustomLocatorLabelPanel.drawPanel(r2d, bm, panelX, fadedPanelY, panelW, panelH, radius, scale, ease, hasTarget);
        float rowX = panelX + padX;
        float rowY = fadedPanelY + padY;
        // The chip corner radius is just under half the chip height, capped at 3.6 × scale.
        float chipR = Math.min(chipH * 0.48f, 3.6f * scale);
        for (int row = 0; row < draw.size(); row++) {
            CustomBarModel.LocatorLabel label = draw.get(row);
            float anim = Mth.clamp(label.alpha(), 0.0f, 1.0f);
            CustomLocatorLabelPanel.drawRow(r2d, bm, label, rowX, rowY + row * rowStep, rowW, chipH, chipR, scale, anim);
        }

        // Text is drawn in a separate begin/end pass at the same scale used for measuring, so
        // positions match the measured widths.
        tr.begin(labelScale, false, false);
        for (int row = 0; row < draw.size(); row++) {
            CustomBarModel.LocatorLabel label = draw.get(row);
            float anim = Mth.clamp(label.alpha(), 0.0f, 1.0f);
            float textBaseX = rowX + chipPadX + markerReserve;
            float textY = rowY + row * rowStep + (chipH - textH) * 0.5f;
            // Target names use their full row alpha, while other names are dimmed to 0.92 of it.
            // Distances always use 0.9.
            int nameArgb = CustomXpBarRenderer.applyBarAlpha(
                    ColorMath.scaleAlpha(Theme.theme().textPrimary(), anim * (label.target() ? 1.0f : 0.92f)), bm);
            tr.render(label.name(), textBaseX, textY, new RenderColor(nameArgb), true);
            if (!label.distance().isEmpty()) {
                float distanceW = (float) tr.getWidth(label.distance(), true);
                // The distance is right-aligned by subtracting its width from the row's right
                // edge, inset by the chip padding.
                float distanceX = rowX + rowW - chipPadX - distanceW;
                int distanceArgb = CustomXpBarRenderer.applyBarAlpha(
                        ColorMath.scaleAlpha(Theme.theme().textPrimary(), anim * 0.9f), bm);
                tr.render(label.distance(), distanceX, textY, new RenderColor(distanceArgb), true);
            }
        }
        tr.end();
        } finally {
            CustomLocatorRenderer.renderOwnedColorBatch(startedLabelBatch);
        }
    }

    /**
     * Maps the panel alpha through an ease-out cubic curve, which drives both the panel's fade and
     * its slide.
     */
    private static float locatorLabelEase(float alpha) {
        return AnimationUtility.easeOutCubic(alpha);
    }
}
