/*
 * Holds the sizing numbers, icon codepoints and small static helpers for the media player HUD,
 * covering text cleanup, time formatting, hit testing, interpolation and scroll offsets. All
 * members are static and the private constructor stops instances, so callers use it only as a
 * namespace.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

/**
 * Shared layout metrics, icon codepoints and small helpers for the media player HUD.
 */
final class MediaPlayerConstants {

    static final float BASE_PADDING = 6f;
    static final float BASE_GAP = 6f;
    static final float BASE_ART_SIZE = 30f;
    static final float BASE_ART_BOOST = 3f;
    static final float BASE_ART_OVERHANG = 4f;
    static final float BASE_RADIUS = 6f;
    static final float BASE_BAR_H = 2.4f;
    static final float BASE_BUTTON_SIZE = 16f;
    static final float BASE_BUTTON_GAP = 8f;
    static final float BASE_TEXT_GAP = 2f;
    static final float BASE_BAR_GAP = 4f;
    static final float BASE_BOTTOM_GAP = 4f;
    static final float BASE_TITLE_SCROLL_SPEED = 22f;
    static final float BASE_TITLE_SCROLL_GAP = 14f;
    static final float BASE_TITLE_FADE = 12f;
    static final float TITLE_SCROLL_PAUSE_SEC = 0.8f;
    static final float BASE_ARTIST_SCROLL_SPEED = 16f;
    static final float BASE_ARTIST_SCROLL_GAP = 14f;
    static final float ARTIST_SCROLL_PAUSE_SEC = 1.0f;
    static final float BASE_CONTENT_W = 170f;

    /**
     * These codepoints lie in the Unicode Private Use Area, so they show as icons only with a font
     * that maps them.
     */
    static final int ICON_PAUSE = 0xEA02;
    static final int ICON_PLAY = 0xEA03;
    static final int ICON_PREV = 0xEA04;
    static final int ICON_NEXT = 0xEA05;
    static final int ICON_SHUFFLE = 0xEA06;

    private MediaPlayerConstants() {}

    /**
     * Character.toChars returns one char for these codepoints and a surrogate pair for ones above
     * 0xFFFF.
     */
    static String iconString(int codepoint) {
        return new String(Character.toChars(codepoint));
    }

    static TextRenderer getMediaIcons(TextRenderer fallback) {
        return Fonts.renderer("MediaPlayer", FontInfo.Type.Regular, fallback);
    }

    /**
     * Null and all-whitespace input both become "", and anything else comes back trimmed, so "
     * Song " gives "Song".
     */
    static String safe(String value) {
        if (value == null) return "";
        String v = value.trim();
        return v.isEmpty() ? "" : v;
    }

    /**
     * Negative input is clamped to zero, and minutes never roll into hours: 125 gives "2:05" and
     * 3700 gives "61:40".
     */
    static String formatTime(long seconds) {
        long sec = Math.max(0L, seconds);
        long m = sec / 60L;
        long s = sec % 60L;
        return String.format("%d:%02d", m, s);
    }

    /**
     * t is not clamped, so a value outside 0 to 1 extrapolates past a or b.
     */
    static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * All four edges count as inside.
     */
    static boolean hit(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    // Returns the horizontal offset (negative = scrolled left) for a cyclic pause/scroll animation.
    static float scrollOffset(float nowSeconds, float cycleDistance, float speed, float pauseSec) {
        if (speed <= 0f) return 0f;
        float cycleTime = pauseSec + cycleDistance / speed;
        if (cycleTime <= 0f) return 0f;
        // With a 0.8 s pause, a distance of 44 and a speed of 22, the cycle lasts 2.8 s, and at t
        // = 1.8 the offset is -22. The offset reaches -44 at the cycle's end and then snaps back
        // to 0.
        float t = nowSeconds % cycleTime;
        if (t <= pauseSec) return 0f;
        return -(t - pauseSec) * speed;
    }
}
