/*
 * Computes the Triangulator card's layout size before anything is drawn. Each group of text is
 * measured between begin and end on the header or row renderer, and the card takes the widest
 * requirement among the status, solution lines, header and throw rows. The resulting Metrics feed
 * TriangulatorPainter, which shares the public button size and gap constants.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.render;

import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.TriangulatorSolver;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

/**
 * Измерение компактного header и карточки Triangulator.
 */
public final class TriangulatorMeasure {
    /**
     * Floor for the card width before scaling; longer text or a wider header pushes the width past
     * it.
     */
    private static final float MIN_WIDTH = 126.0F;
    private static final float ROW_STEP = 11.0F;
    private static final float CONTENT_START_Y = 23.0F;
    private static final float SUMMARY_HEIGHT = 30.5F;
    private static final float TITLE_TEXT_X = 22.0F;
    private static final float COUNT_LABEL_OFFSET = 28.0F;
    public static final float CLEAR_BUTTON_SIZE = 9.0F;
    public static final float HEADER_BUTTON_GAP = 3.0F;

    /** Результаты layout-измерений текущего состояния. */
    public record Metrics(
            float headerTextH,
            float rowTextH,
            float maxWidth,
            float activeLabelWidth,
            float activeCountWidth,
            float targetHeight
    ) { }

    private TriangulatorMeasure() { }

    public static Metrics measure(
            TextRenderer headerTextRenderer,
            TextRenderer rowTextRenderer,
            float baseScale,
            float fontScale,
            List<TriangulatorSolver.CachedThrow> displayThrows,
            String statusText,
            String primaryLine,
            String secondaryLine,
            boolean showClearButton,
            boolean showCopyButton) {
        headerTextRenderer.begin(fontScale, true, false);
        float headerTextH = (float) headerTextRenderer.getHeight(false);
        float titleWidth = (float) headerTextRenderer.getWidth("Triangulator", false);
        headerTextRenderer.end();

        rowTextRenderer.begin(fontScale, true, false);
        float rowTextH = (float) rowTextRenderer.getHeight(false);
        // The status text gets 52 units of padding, more than the 20 given to the other lines, and
        // the MIN_WIDTH floor is applied first.
        float maxWidth = Math.max(
                MIN_WIDTH * baseScale,
                (float) rowTextRenderer.getWidth(statusText, false) + 52.0F * baseScale);
        maxWidth = Math.max(maxWidth, (float) rowTextRenderer.getWidth(primaryLine, false) + 20.0F * baseScale);
        rowTextRenderer.end();

        // The secondary line and the Eyes counter are measured at 92% of the font scale, so their
        // widths are smaller than they would be at full size.
        rowTextRenderer.begin(fontScale * 0.92F, false, false);
        maxWidth = Math.max(maxWidth, (float) rowTextRenderer.getWidth(secondaryLine, false) + 20.0F * baseScale);
        String activeCountText = Integer.toString(displayThrows.size());
        float activeLabelWidth = (float) rowTextRenderer.getWidth("Eyes:", false);
        float activeCountWidth = (float) rowTextRenderer.getWidth(activeCountText, false);
        rowTextRenderer.end();

        // Each throw row needs its label, its formatted point and 36 units of padding, so the
        // widest row can set the card width.
        for (int i = 0; i < displayThrows.size(); i++) {
            TriangulatorSolver.CachedThrow cachedThrow = displayThrows.get(i);
            rowTextRenderer.begin(fontScale, true, false);
            float rowWidth = (float) rowTextRenderer.getWidth("Eye #" + (i + 1), false)
                    + (float) rowTextRenderer.getWidth(TriangulatorSolver.formatThrowPoint(cachedThrow), false)
                    + 36.0F * baseScale;
            rowTextRenderer.end();
            maxWidth = Math.max(maxWidth, rowWidth);
        }

        // Example with both buttons at baseScale 1: 9*2 + 3*1 + 4 = 25 units. With one button it
        // is 9 + 0 + 4 = 13, and with none it is zero, so no trailing padding is added.
        int headerButtons = (showClearButton ? 1 : 0) + (showCopyButton ? 1 : 0);
        float headerButtonsWidth = headerButtons == 0
                ? 0.0F
                : (CLEAR_BUTTON_SIZE * headerButtons
                + HEADER_BUTTON_GAP * Math.max(0, headerButtons - 1)
                + 4.0F) * baseScale;
        // The header must fit the title offset, the title, the Eyes label and count, the buttons
        // and 44 units of margin, and it competes with the row widths for maxWidth.
        float headerWidth = TITLE_TEXT_X * baseScale
                + titleWidth
                + activeLabelWidth
                + activeCountWidth
                + headerButtonsWidth
                + 44.0F * baseScale;
        maxWidth = Math.max(maxWidth, headerWidth);
        // Example at baseScale 1 with three throws: 23 + 30.5 + 5 + 3*11 = 91.5. With no throws
        // the divider is dropped too, giving 53.5.
        float rowsHeight = displayThrows.isEmpty() ? 0.0F : displayThrows.size() * (ROW_STEP * baseScale);
        float dividerHeight = displayThrows.isEmpty() ? 0.0F : 5.0F * baseScale;
        float targetHeight = CONTENT_START_Y * baseScale + SUMMARY_HEIGHT * baseScale + dividerHeight + rowsHeight;
        return new Metrics(headerTextH, rowTextH, maxWidth, activeLabelWidth, activeCountWidth, targetHeight);
    }
}
