/*
 * Turns measured Metrics and the current DisplayState into the data handed to
 * ScriptedTriangulatorHudPanel. placeButtons computes screen rectangles for the header buttons,
 * buildRows appends one row per throw, and panel packs everything into a Panel. Nothing is drawn
 * by these methods; they only compute positions, colours and rows.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.render;

import dev.loki.lovisual.features.gui.hud.base.HudTextEffects;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedTriangulatorHudPanel;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.TriangulatorSolver;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.TriangulatorView;
import dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator.model.DisplayState;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Сборка данных панели Triangulator из подготовленных layout-измерений.
 */
public final class TriangulatorPainter {
    private static final Identifier HEADER_ICON = Identifier.fromNamespaceAndPath("lovisual",
            "textures/hud/elements/coords.png");
    /**
     * Height of the header strip inside which the buttons are vertically centred.
     */
    private static final float HEADER_HEIGHT = 15.5F;
    /**
     * Distance from the card's right edge to the rightmost button, before scaling.
     */
    private static final float CLEAR_BUTTON_RIGHT = 8.0F;
    /** Прямоугольники header-кнопок, уже переведённые в экранные координаты. */
    public record HeaderButtons(float clearX, float clearY, float clearSize,
                                float copyX, float copyY, float copySize) {
        /**
         * Every position and size is zero.
         */
        public static final HeaderButtons NONE = new HeaderButtons(0, 0, 0, 0, 0, 0);
    }

    private TriangulatorPainter() { }

    /** Размещает header-кнопки справа налево от края карточки. */
    public static HeaderButtons placeButtons(TriangulatorMeasure.Metrics metrics,
            float drawX, float drawY, float drawWidth, float drawHeight, float drawBaseScale,
            boolean showClearButton, boolean showCopyButton) {
        // The cursor moves leftward from the right edge. Clear takes the rightmost slot, and copy
        // goes to its left only when clear is shown; otherwise copy takes the rightmost slot.
        // Example at drawX 0, width 150, scale 1: clear sits at 150 - 8 - 9 = 133, the cursor
        // becomes 8 + 9 + 3 = 20, and copy sits at 150 - 20 - 9 = 121.
        float buttonCursorRight = CLEAR_BUTTON_RIGHT * drawBaseScale;
        // A hidden button keeps zero position and size in the result.
        float clearX = 0, clearY = 0, clearSize = 0;
        float copyX = 0, copyY = 0, copySize = 0;
        if (showClearButton) {
            clearSize = TriangulatorMeasure.CLEAR_BUTTON_SIZE * drawBaseScale;
            clearX = drawX + drawWidth - buttonCursorRight - clearSize;
            // Centres the button in the header: at scale 1 it sits (15.5 - 9) / 2 = 3.25 below
            // drawY.
            clearY = drawY + (HEADER_HEIGHT * drawBaseScale - clearSize) * 0.5F;
            buttonCursorRight += clearSize + TriangulatorMeasure.HEADER_BUTTON_GAP * drawBaseScale;
        }
        if (showCopyButton) {
            copySize = TriangulatorMeasure.CLEAR_BUTTON_SIZE * drawBaseScale;
            copyX = drawX + drawWidth - buttonCursorRight - copySize;
            copyY = drawY + (HEADER_HEIGHT * drawBaseScale - copySize) * 0.5F;
        }
        return new HeaderButtons(clearX, clearY, clearSize, copyX, copyY, copySize);
    }

    public static int headerIconColor(int baseColor, HudTextEffects.Effect effect, int effectSpeed) {
        // With no effect the base colour is returned unchanged. Otherwise the clock in seconds
        // drives the animation, so the colour changes from frame to frame.
        if (effect == HudTextEffects.Effect.NONE) return baseColor;
        return HudTextEffects.animatedColor(baseColor, effect, effectSpeed,
                (float) (Util.getMillis() / 1000.0), 0.0F);
    }

    public static List<LinkedHashMap<String, Object>> buildRows(
            List<TriangulatorSolver.CachedThrow> displayThrows,
            TriangulatorSolver.SolveResult displayResult,
            TriangulatorView view, double autoResetDistance) {
        // Rows are appended to the list that rows() returns, one per throw, in display order.
        List<LinkedHashMap<String, Object>> panelRows = ScriptedTriangulatorHudPanel.rows();
        for (int i = 0; i < displayThrows.size(); i++) {
            TriangulatorSolver.CachedThrow cachedThrow = displayThrows.get(i);
            // The marker colour depends on the throw's index and the throw count as well as the
            // solve result. The same colour fills both colour slots of the row.
            int markerColor = view.markerColor(cachedThrow, displayResult, i, displayThrows.size(), autoResetDistance);
            // The id uses the throw's serial rather than its position, while the visible label
            // counts from 1.
            panelRows.add(ScriptedTriangulatorHudPanel.row(
                    "eye:" + cachedThrow.serial(),
                    "Eye #" + (i + 1),
                    TriangulatorSolver.formatThrowPoint(cachedThrow),
                    view.text(),
                    markerColor,
                    markerColor,
                    HudRenderUtil.scaleAlpha(view.muted(), 0.45F),
                    1.0F
            ));
        }
        return panelRows;
    }

    public static ScriptedTriangulatorHudPanel.Panel panel(
            TriangulatorView view, TriangulatorMeasure.Metrics metrics,
            float drawX, float drawY, float drawWidth, float drawHeight,
            float drawScale, float drawBaseScale, float drawFontScale, int eyeCount,
            boolean blur, float blurStrength, int headerIconColor,
            boolean showClearButton, boolean showCopyButton, DisplayState state,
            List<LinkedHashMap<String, Object>> rows) {
        // Text heights and label widths from Metrics are multiplied by drawScale here. The status
        // text, lines, confidence and colour come straight from DisplayState.
        return new ScriptedTriangulatorHudPanel.Panel(
                view.palette(),
                drawX, drawY, drawWidth, drawHeight,
                drawScale, drawBaseScale, drawFontScale,
                metrics.headerTextH() * drawScale, metrics.rowTextH() * drawScale,
                metrics.activeLabelWidth() * drawScale, metrics.activeCountWidth() * drawScale,
                eyeCount,
                blur, blurStrength,
                ScriptedTriangulatorHudPanel.idString(HEADER_ICON), headerIconColor,
                showClearButton, view.danger(), showCopyButton, view.counter(),
                state.statusText(), state.primaryLine(), state.secondaryLine(),
                state.confidenceText(), state.statusColor(), rows
        );
    }

}
