package dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.controls;

import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.media.session.MediaSessionService;

import java.time.LocalTime;

/**
 * Formatting, measuring, colour and hit-test helpers of the dynamic island.
 */
public final class IslandUiUtil {
    private static final int ON = 0xFFFFFFFF;
    private static final int OFF = 0x99FFFFFF;

    private IslandUiUtil() {
    }

    /** "HH:mm". */
    public static String formatClock(LocalTime time) {
        return String.format("%02d:%02d", time.getHour(), time.getMinute());
    }

    /** Whole seconds rounded up with an "s": 7.2 gives "8s"; negative counts as 0. */
    public static String formatSecondsOnly(float seconds) {
        return (int) Math.ceil(Math.max(0f, seconds)) + "s";
    }

    /** "m:ss": 75 gives "1:15". */
    public static String formatShortTime(long seconds) {
        long s = Math.max(0L, seconds);
        return s / 60 + ":" + String.format("%02d", s % 60);
    }

    public static float measureWidth(TextRenderer font, String text, float scale) {
        if (font == null || text == null || text.isEmpty()) return 0f;
        font.begin(scale, false, false);
        float w = (float) font.getWidth(text);
        font.end();
        return w;
    }

    public static float measureHeight(TextRenderer font, float scale) {
        if (font == null) return 0f;
        font.begin(scale, false, false);
        float h = (float) font.getHeight();
        font.end();
        return h;
    }

    /** "#AARRGGBB". */
    public static String hex(int argb) {
        return String.format("#%08X", argb);
    }

    public static String iconString(int codepoint) {
        return new String(Character.toChars(codepoint));
    }

    /** White when shuffle is supported (and so in use), dimmed otherwise. */
    public static int shuffleColor(MediaSessionService.Snapshot s) {
        return s != null && s.supportsShuffle() ? ON : OFF;
    }

    public static int repeatColor(MediaSessionService.Snapshot s) {
        return s != null && s.supportsRepeat() ? ON : OFF;
    }

    /** The SVG of the repeat button: "repeat" when supported, else "repeat-off". */
    public static String repeatSvg(MediaSessionService.Snapshot s) {
        return s != null && s.supportsRepeat() ? "repeat" : "repeat-off";
    }

    public static boolean hit(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}
