/*
 * Computes every rectangle and text position of the hero main menu from the viewport size, a scale
 * factor k and a text-height callback, then hit-tests points against the result. compute builds a
 * layout at the scale suggested by the viewport height. While the last button row overlaps the
 * footer, it shrinks k by 8% and rebuilds, at most three times and never below MIN_K. Every length
 * is a design number multiplied by k, so one factor resizes the whole menu. The Layout record
 * carries the result to the painters and to buttonAt and dotAt.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.logic;

public final class HeroLayout {

    private static final float FONT_UNIT_PX = 12.0f;

    private static final float MIN_K = 0.45f;

    public static final int BUTTON_COUNT = 6;

    public static final int MULTIPLAYER = 0;

    public static final int SINGLEPLAYER = 1;

    public static final int ACCOUNTS = 2;

    public static final int ADDONS = 3;

    public static final int OPTIONS = 4;

    public static final int QUIT = 5;

    private HeroLayout() {
    }

    public record Sizes(float tag, float title, float sub, float label, float small,
                        float footer, float time) {
    }

    public record Layout(float k,
                         Rect account, float avatarSize,
                         Rect widget, float pad,
                         float dotsStartX, float dotY, float dotSpacing, float dotRadius,
                         Rect bar,
                         Rect[] buttons,
                         Sizes sizes,
                         float heroX, float tagY, float titleY1, float titleY2, float subY,
                         float footerY, float footerLine) {
    }

    /**
     * A 1080-pixel height gives k 1.25. Small heights are floored at 0.7: 600 gives 0.694, raised
     * to 0.7.
     */
    public static float scale(float viewportHeight) {
        return Math.max(0.7f, (viewportHeight / 1080.0f) * 1.25f);
    }

    /**
     * Converts a pixel size into the renderer's font scale, where 1.0 is 12 px, so 24 px gives
     * 2.0.
     */
    public static float font(float px) {
        return px / FONT_UNIT_PX;
    }

    public static Layout compute(float width, float height, int dotCount, float rise,
                                 TextMetrics m) {
        float k = scale(height);
        Layout l = build(width, height, dotCount, rise, m, k);
        // Starting from k 1.0 the tries are 0.92, 0.8464 and 0.7787. The loop stops as soon as
        // fits is true, so the returned layout can still overflow after the third shrink.
        for (int i = 0; i < 3 && !fits(l); i++) {
            k = Math.max(MIN_K, k * 0.92f);
            l = build(width, height, dotCount, rise, m, k);
        }
        return l;
    }

    private static boolean fits(Layout l) {
        Rect last = l.buttons()[QUIT];
        // A layout fits when the bottom of the quit row plus a 14 k margin is at or above the
        // footer text. Once k has reached MIN_K it counts as fitting, because shrinking further is
        // not allowed.
        return last.y() + last.h() + 14.0f * l.k() <= l.footerY() || l.k() <= MIN_K;
    }

    private static Layout build(float width, float height, int dotCount, float rise,
                                TextMetrics m, float k) {
        Sizes s = new Sizes(
                9.5f * k, 26.0f * k, 11.0f * k,
                12.5f * k, 11.5f * k, 9.0f * k, 16.0f * k);

        float margin = 24.0f * k;

        float avatar = 30.0f * k;
        // rise moves the top bar by 30% of its value but moves the hero block by the full value,
        // so the two shift at different rates.
        float topY = margin + rise * 0.3f;
        Rect account = new Rect(32.0f * k, topY, avatar + 140.0f * k, avatar);

        float pad = 10.0f * k;
        float ww = 215.0f * k;
        float timeH = m.height(s.time());
        float barH = 10.0f * k;
        // The widget height stacks padding, the time text, a 12 k gap, the bar and padding again.
        float wh = pad + timeH + 12.0f * k + barH + pad;
        Rect widget = new Rect(width - ww - margin, topY, ww, wh);
        float spacing = 13.0f * k;
        // The dots are right-aligned in the widget: the first dot centre sits dotCount spacings
        // left of the inner right edge, then moves 6 k back to the right.
        float dotsStart = widget.x() + ww - pad - dotCount * spacing + 6.0f * k;
        float dotY = widget.y() + pad + timeH * 0.5f;
        Rect bar = new Rect(widget.x() + pad, widget.y() + wh - pad - barH,
                ww - pad * 2.0f, barH);

        float footerLine = m.height(s.footer()) + 3.0f * k;
        // footerY is the top of the three footer lines, which end 26 k above the bottom edge.
        float footerY = height - 26.0f * k - footerLine * 3.0f;

        float tagH = m.height(s.tag());
        float titleH = m.height(s.title());
        float subH = m.height(s.sub());
        float buttonH = Math.max(38.0f * k, m.height(s.label()) + 22.0f * k);
        float gap = 8.0f * k;
        float tagGap = 10.0f * k;
        float subGap = 14.0f * k;
        float buttonsGap = 22.0f * k;
        // This is the height of the whole hero column: tag, two title lines, subtitle and five
        // button rows with four gaps, because options and quit share the last row.
        float blockH = tagH + tagGap + titleH * 2.0f + 2.0f * k + subGap + subH + buttonsGap
                + buttonH * 5.0f + gap * 4.0f;
        float top = account.y() + avatar + 30.0f * k;
        float room = (footerY - 14.0f * k) - top;
        // 42% of the spare room goes above the block, so it sits a little above centre. If the
        // block is taller than the room, it starts at top. For example, room 500 and block 400
        // gives an offset of 42.
        float heroY = top + Math.max(0.0f, (room - blockH) * 0.42f) + rise;

        float heroX = width * 0.045f;
        float titleY1 = heroY + tagH + tagGap;
        float titleY2 = titleY1 + titleH + 2.0f * k;
        float subY = titleY2 + titleH + subGap;

        Rect[] buttons = buttons(heroX, subY + subH + buttonsGap, k, buttonH, gap);

        return new Layout(k, account, avatar, widget, pad, dotsStart, dotY, spacing,
                4.2f * k, bar, buttons, s, heroX, heroY, titleY1, titleY2, subY, footerY, footerLine);
    }

    private static Rect[] buttons(float x, float top, float k, float h, float gap) {
        float w = 290.0f * k;
        Rect[] out = new Rect[BUTTON_COUNT];
        // Rows 0 through ADDONS are full width, and options and quit split the fifth row.
        for (int i = 0; i <= ADDONS; i++) {
            out[i] = new Rect(x, top + i * (h + gap), w, h);
        }
        float rowY = top + 4.0f * (h + gap);
        // Options takes 55% of the width left after the gap and quit takes the rest: with w 290
        // and gap 8, options is 155.1 and quit is 126.9.
        float optionsW = (w - gap) * 0.55f;
        out[OPTIONS] = new Rect(x, rowY, optionsW, h);
        out[QUIT] = new Rect(x + optionsW + gap, rowY, w - gap - optionsW, h);
        return out;
    }

    /**
     * Returns the index of the first button that contains the point, matching the constants
     * MULTIPLAYER through QUIT, or -1 if none does.
     */
    public static int buttonAt(Layout layout, float mx, float my) {
        for (int i = 0; i < layout.buttons().length; i++) {
            if (layout.buttons()[i].contains(mx, my)) {
                return i;
            }
        }
        return -1;
    }

    public static int dotAt(Layout layout, int dotCount, float mx, float my) {
        // The hit radius is the dot radius plus 3 k, so clicks just outside a dot still count.
        // dotCount must equal the count the layout was built with, or the hit positions drift away
        // from the drawn dots.
        float r = layout.dotRadius() + 3.0f * layout.k();
        for (int i = 0; i < dotCount; i++) {
            float dx = mx - (layout.dotsStartX() + i * layout.dotSpacing());
            float dy = my - layout.dotY();
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }
}
