package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedTriangulatorHudPanel;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;

/** Resolved colours of the triangulator card. */
public record TriangulatorView(ScriptedTriangulatorHudPanel.Palette palette) {
    private static final int SUCCESS = 0xFF55FF77;
    private static final int WARN = 0xFFFFD255;
    private static final int DANGER = 0xFFFF5555;

    /** The theme's colours, the background layers at the given alpha. */
    public static TriangulatorView of(int alpha) {
        Themes.Theme t = Theme.theme();
        int header = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(t.windowHeader(), t.surface(), 0.18F), Math.min(255, alpha + 14));
        int body = HudRenderUtil.setAlpha(t.windowBg(), alpha);
        int muted = HudRenderUtil.mixColor(t.textMuted(), t.textPrimary(), 0.16F);
        return new TriangulatorView(new ScriptedTriangulatorHudPanel.Palette(header, HudRenderUtil.mixColor(header, body, 0.5F),
                body, HudRenderUtil.mixColor(body, t.surface(), 0.24F),
                HudRenderUtil.setAlpha(t.windowStroke(), Math.min(255, Math.max(182, alpha + 36))), t.textPrimary(), muted,
                HudRenderUtil.mixColor(t.accent(), t.textPrimary(), 0.38F), t.textPrimary(), HudRenderUtil.scaleAlpha(muted, 0.68F),
                HudRenderUtil.mixColor(header, t.accent(), 0.14F), SUCCESS, WARN, DANGER));
    }

    /**
     * Without a solution the newest throw takes the counter colour and older ones fade to muted.
     * With one, a line passing within a quarter of autoResetDistance is good, farther than
     * autoResetDistance is bad, and between is a warning.
     */
    public int markerColor(TriangulatorSolver.CachedThrow t, TriangulatorSolver.SolveResult result, int index, int count,
                           double autoResetDistance) {
        if (result == null || !result.hasSolution()) return index == count - 1 ? counter() : muted();
        double distance = TriangulatorSolver.distanceToLine(result.x(), result.z(), t);
        if (distance > autoResetDistance) return danger();
        return distance > autoResetDistance * 0.25 ? palette.warn() : palette.success();
    }

    public int text() {
        return palette.text();
    }

    public int muted() {
        return palette.muted();
    }

    public int danger() {
        return palette.danger();
    }

    public int counter() {
        return palette.counter();
    }
}
