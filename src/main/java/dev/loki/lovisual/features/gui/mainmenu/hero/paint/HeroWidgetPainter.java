/*
 * Draws the main-menu clock widget as a rounded card holding the current time, a localized
 * day-period word, a row of theme dots and a three-colour day-progress bar with a "now" thumb.
 * draw paints the card and text, then calls drawDots and drawBar in that order, so the dots and
 * bar land on top of the card body. All three methods share only the layout and alpha passed in.
 * Every colour goes through the same alpha, so fading that one value fades the whole widget.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.paint;

import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.DayCycle;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.HeroLayout;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.Rect;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.time.LocalTime;
import java.util.List;

import net.minecraft.client.resources.language.I18n;

/**
 * Paints the clock widget: time, day period, theme dots and the day-progress
 * bar. Every geometry coordinate comes from {@link HeroLayout}; colours are
 * built with {@link HeroPaint#argb}.
 */
public final class HeroWidgetPainter {

    /** Day-progress gradient stops (three segments), RGB only. */
    private static final int[] BAR_STOPS = {0x283450, 0xDC8255, 0xEBA08C, 0x373C5F};

    private HeroWidgetPainter() {
    }

    /**
     * Paints back to front: shadow, body and rim first, then text, then dots and bar, so each
     * later layer sits over the card. The shadow is offset 2 scaled units downward, and every size
     * is multiplied by layout.k() so the widget scales as a whole.
     */
    public static void draw(HeroLayout.Layout layout, float alpha, List<Themes.ThemeEntry> dots,
                            String currentId, int hoveredDotIndex, LocalTime now) {
        float s = layout.k();
        Rect w = layout.widget();
        float radius = 12f * s;

        // Soft shadow, then body and rim border.
        Renderer2D.COLOR.roundedRectSoftShadow(w.x(), w.y() + 2f * s, w.w(), w.h(), radius,
                14f * s, 0.05f, HeroPaint.argb(0x060810, alpha * 0.5f));
        Renderer2D.COLOR.roundedRect(w.x(), w.y(), w.w(), w.h(), radius,
                HeroPaint.argb(0x141820, alpha * 0.66f));
        Renderer2D.COLOR.roundedRectStrokeGradient(w.x(), w.y(), w.w(), w.h(), radius, 1f,
                HeroPaint.argb(0xFFFFFF, alpha * 0.12f), HeroPaint.argb(0xFFFFFF, alpha * 0.06f), 90f);

        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        TextRenderer medium = MainMenuTextUtil.interMedium(bold);

        // Hour and minute are zero-padded to two digits, so 9:05 becomes "09:05"; seconds are not
        // shown.
        String timeStr = String.format("%02d:%02d", now.getHour(), now.getMinute());
        float pad = layout.pad();
        float tx = w.x() + pad + 2f * s;
        float ty = w.y() + pad;
        HeroPaint.text(bold, timeStr, tx, ty, layout.sizes().time(), HeroPaint.argb(0xFFFFFF, alpha));

        // Period word beside the time, aligned to its bottom edge.
        String day = I18n.get("screen.lovisual.hero_menu.period." + DayCycle.period(now.getHour()));
        // The period word's top is placed so its bottom edge sits 1.5 scaled units above the
        // time's bottom edge, and it starts 6 scaled units right of the time's measured width.
        float timeBaseline = ty + HeroPaint.height(bold, layout.sizes().time());
        float dayY = timeBaseline - HeroPaint.height(medium, 8.5f * s) - 1.5f * s;
        float dayX = tx + HeroPaint.width(bold, timeStr, layout.sizes().time()) + 6f * s;
        HeroPaint.text(medium, day, dayX, dayY, 8.5f * s, HeroPaint.argb(0xFFFFFF, alpha * 0.55f));

        drawDots(layout, alpha, dots, currentId, hoveredDotIndex);
        drawBar(layout, alpha, DayCycle.progress(now.getHour(), now.getMinute()));
    }

    private static void drawDots(HeroLayout.Layout layout, float alpha, List<Themes.ThemeEntry> dots,
                                 String currentId, int hoveredDotIndex) {
        float dotR = layout.dotRadius();
        // Dots are laid out left to right from dotsStartX, with dot i at dotsStartX + i *
        // dotSpacing, so spacing comes entirely from the layout.
        for (int i = 0; i < dots.size(); i++) {
            Themes.ThemeEntry entry = dots.get(i);
            float cx = layout.dotsStartX() + i * layout.dotSpacing();
            int accent = entry.theme().accent();
            boolean selected = entry.id().equals(currentId);

            // The selected check comes first, so a hovered dot that is also selected shows only
            // the accent glow. Both halos are drawn before the base dot, so they appear as rings
            // 2.8 or 1.8 scaled units wider around it.
            if (selected) {
                // Accent glow behind the active dot.
                Renderer2D.COLOR.circle(cx, layout.dotY(), dotR + 2.8f * layout.k(),
                        HeroPaint.argb(accent, alpha * 0.3f));
            } else if (i == hoveredDotIndex) {
                // Mild white highlight on hovered dot
                Renderer2D.COLOR.circle(cx, layout.dotY(), dotR + 1.8f * layout.k(),
                        HeroPaint.argb(0xFFFFFF, alpha * 0.55f));
            }
            Renderer2D.COLOR.circle(cx, layout.dotY(), dotR, HeroPaint.argb(accent, alpha));
        }
    }

    private static void drawBar(HeroLayout.Layout layout, float alpha, float progress) {
        Rect bar = layout.bar();
        float roundR = bar.h() * 0.5f;
        // The bar is split into three equal segments; for a width of 90 they start at x, x+30 and
        // x+60. Segment i uses stops i and i+1, so it blends between neighbouring stops and the
        // four stops cover exactly three segments.
        float third = bar.w() / 3f;
        for (int i = 0; i < 3; i++) {
            Renderer2D.COLOR.quad(bar.x() + third * i, bar.y(), third, bar.h(),
                    HeroPaint.argb(BAR_STOPS[i], alpha * 0.9f),
                    HeroPaint.argb(BAR_STOPS[i + 1], alpha * 0.9f),
                    HeroPaint.argb(BAR_STOPS[i + 1], alpha * 0.9f),
                    HeroPaint.argb(BAR_STOPS[i], alpha * 0.9f));
        }
        // Using half the bar height as the corner radius makes the outline a pill shape around the
        // square-edged gradient quads.
        Renderer2D.COLOR.roundedRectStrokeGradient(bar.x(), bar.y(), bar.w(), bar.h(), roundR,
                0.8f * layout.k(), HeroPaint.argb(0xFFFFFF, alpha * 0.14f),
                HeroPaint.argb(0xFFFFFF, alpha * 0.14f), 0f);

        // The thumb's x comes from DayCycle.thumbX using the bar geometry and the day progress;
        // its y is the bar's vertical centre.
        float tx = DayCycle.thumbX(bar.x(), bar.w(), bar.h(), progress);
        float ty = bar.y() + bar.h() * 0.5f;
        float thumbR = 4f * layout.k();

        // Faint halo + the white "now" thumb.
        Renderer2D.COLOR.circle(tx, ty, thumbR * 1.9f, HeroPaint.argb(0xFFFFFF, alpha * 0.25f));
        Renderer2D.COLOR.circle(tx, ty, thumbR, HeroPaint.argb(0xFFFFFF, alpha));
    }
}
