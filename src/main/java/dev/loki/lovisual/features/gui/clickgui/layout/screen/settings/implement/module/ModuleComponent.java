/*
 * Lays out the given cards in a three-column grid inside the menu, draws them with eased hover and
 * on/off animations, and adds a scrollbar when the cards are taller than the area. render stores
 * the area, every card's hit box and the scrollbar geometry that click, mousePressedScrollbar and
 * dragging read, so it must run before them. scroll is the target offset, moved by the wheel or by
 * dragging the thumb; smoothed eases toward it each frame and is the offset cards are drawn with.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Card grid of HUD and UI elements: three columns, a status chip per toggleable card, hover,
 * wheel and scrollbar scrolling. A click reports which card and part was hit; the caller acts.
 */
public final class ModuleComponent {
    /**
     * Drives the card width, the row count and the grid placement through i % COLUMNS and i /
     * COLUMNS.
     */
    private static final int COLUMNS = 3;

    public record CardEntry(String id, String title, String description, String bindLabel, List<String> searchAliases,
                            boolean enabled, boolean shownInModuleList, boolean hasSettings, boolean toggleable) {
        public String getId() {
            return id;
        }
    }

    public record CardAction(String id, boolean toggleable, boolean statusClick, boolean leftClick, boolean rightClick) {
        public String getId() {
            return id;
        }
    }

    /**
     * The card's bounds followed by the bounds of its on/off switch.
     */
    private record Hit(CardEntry entry, float x, float y, float w, float h, float sx, float sy, float sw, float sh) {
    }

    private final List<Hit> hits = new ArrayList<>();
    private final Map<String, Float> hoverAnims = new HashMap<>();
    private final Map<String, Float> enabledAnims = new HashMap<>();
    /** Target and drawn offsets, from -maxScroll (bottom) to 0 (top). */
    private float scroll;
    private float smoothed;
    private float maxScroll;
    /**
     * Set by a press on the scrollbar, cleared on left release or when the scrollbar goes away.
     */
    private boolean dragging;
    private float areaX, areaY, areaW, areaH;
    private float barX, barY, barW, barH, thumbY, thumbH;

    public void resetScroll() {
        scroll = 0.0F;
        smoothed = 0.0F;
        dragging = false;
    }

    public void render(float menuX, float menuY, float menuW, float menuH, List<CardEntry> entries, float scale) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        areaX = menuX + 31.0F * scale;
        areaY = menuY + 33.0F * scale;
        areaW = menuW - 42.0F * scale;
        areaH = menuH - 39.0F * scale;
        float gap = 6.0F * scale;
        // 10*s is kept free on the right for the scrollbar; with areaW 300 and scale 1 each card
        // is (300 - 10 - 12) / 3 ≈ 92.7 wide.
        float cardW = (areaW - 10.0F * scale - gap * (COLUMNS - 1)) / COLUMNS;
        float cardH = 44.0F * scale;
        // Rounds up, so 7 entries give 3 rows.
        int rows = (entries.size() + COLUMNS - 1) / COLUMNS;
        // No gap after the last row: 3 rows at cardH 44 and gap 6 give 3 * 50 - 6 = 144.
        float total = rows * (cardH + gap) - (rows > 0 ? gap : 0.0F);
        maxScroll = Math.max(0.0F, total - areaH);
        // Applied before the clamp so the offset taken from the pointer is also bounded.
        if (dragging) scrollToMouse(my);
        scroll = ClickGuiMath.clamp(scroll, -maxScroll, 0.0F);
        // Eases faster while dragging (0.55) than after a wheel step (0.2) so the content follows
        // the pointer closely.
        smoothed = AnimationUtility.snap(AnimationUtility.approach(smoothed, scroll, dragging ? 0.55F : 0.2F), scroll, 0.05F);

        hits.clear();
        boolean clipped = ScissorFunction.pushRaw(areaX, areaY, areaW, areaH);
        for (int i = 0; i < entries.size(); i++) {
            CardEntry entry = entries.get(i);
            float x = areaX + (i % COLUMNS) * (cardW + gap);
            float y = areaY + (i / COLUMNS) * (cardH + gap) + smoothed;
            renderCard(entry, x, y, cardW, cardH, mx, my, scale, palette);
        }
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
        renderScrollbar(scale, palette);
    }

    private void renderCard(CardEntry entry, float x, float y, float w, float h, float mx, float my, float s, SettingsGuiPalette palette) {
        // Also requires the pointer inside the area, so parts of cards clipped away do not
        // highlight.
        boolean hover = ClickGuiMath.insideRect(mx, my, x, y, w, h) && ClickGuiMath.insideRect(mx, my, areaX, areaY, areaW, areaH);
        float hoverAnim = hoverAnims.merge(entry.getId(), hover ? 1.0F : 0.0F, (old, t) -> AnimationUtility.approach(old, t, 0.25F));
        float on = enabledAnims.merge(entry.getId(), entry.enabled() ? 1.0F : 0.0F, (old, t) -> AnimationUtility.approach(old, t, 0.25F));
        float sw = 22.0F * s;
        float sh = 11.0F * s;
        float sx = x + w - sw - 6.0F * s;
        float sy = y + 6.0F * s;
        // Added before the visibility test, so off-screen cards keep hit boxes; click rejects
        // points outside the area first.
        hits.add(new Hit(entry, x, y, w, h, sx, sy, sw, sh));
        if (y + h < areaY || y > areaY + areaH) return;

        LayoutRender2D.roundedQuad(x, y, w, h, 5.0F * s,
                SettingsGuiPalette.mix(palette.moduleCardTop(), palette.moduleCardTopStrong(), hoverAnim),
                palette.moduleCardTopStrong(), palette.moduleCardBottom(),
                SettingsGuiPalette.mix(palette.moduleCardBottom(), palette.moduleCardBottomStrong(), hoverAnim));
        LayoutRender2D.roundedStrokeQuad(x, y, w, h, 5.0F * s, 0.5F * s,
                palette.moduleDividerStart(), palette.moduleDividerEnd(), palette.moduleDividerEnd(), palette.moduleDividerStart());
        // For toggleable cards the title stops 4*s before the switch instead of at the card's
        // right padding.
        float textW = (entry.toggleable() ? sx - 4.0F * s : x + w - 6.0F * s) - (x + 7.0F * s);
        String title = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterMedium(), entry.title(), 8.0F * s, textW);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), title, x + 7.0F * s, y + 7.0F * s, 8.0F * s, palette.moduleTitleText(), false);
        String desc = entry.description() == null ? "" : entry.description();
        if (!desc.isEmpty()) {
            desc = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterRegular(), desc, 6.5F * s, w - 14.0F * s);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), desc, x + 7.0F * s, y + 24.0F * s, 6.5F * s, palette.moduleDescriptionText(), false);
        }
        if (entry.toggleable()) {
            int track = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), on);
            LayoutRender2D.roundedQuad(sx, sy, sw, sh, sh * 0.5F, track, track, track, track);
            float knob = sh - 3.0F * s;
            // The knob slides from left at on = 0 to right at on = 1; at scale 1 it travels 22 - 8
            // - 3 = 11.
            float kx = sx + 1.5F * s + (sw - knob - 3.0F * s) * on;
            int knobColor = SettingsGuiPalette.mix(palette.panelMuted(), palette.panelText(), on);
            LayoutRender2D.roundedQuad(kx, sy + 1.5F * s, knob, knob, knob * 0.5F, knobColor, knobColor, knobColor, knobColor);
        }
    }

    private void renderScrollbar(float scale, SettingsGuiPalette palette) {
        // No scrollbar when overflow is under 0.5; barW 0 then makes mousePressedScrollbar and
        // scrollToMouse do nothing.
        if (maxScroll <= 0.5F) {
            barW = 0.0F;
            dragging = false;
            return;
        }
        barW = 4.0F * scale;
        barX = areaX + areaW - barW - 2.0F * scale;
        barY = areaY;
        barH = areaH;
        // Thumb size follows the visible share of the content, at least 18*s; with barH 200 and
        // maxScroll 200 it is 200 * 200 / 400 = 100.
        thumbH = Math.max(18.0F * scale, barH * (barH / (barH + maxScroll)));
        // -smoothed / maxScroll is the scrolled fraction, 0 at the top and 1 at the bottom.
        thumbY = barY + (barH - thumbH) * AnimationUtility.clamp(-smoothed / maxScroll, 0.0F, 1.0F);
        LayoutRender2D.roundedQuad(barX, barY, barW, barH, 2.0F * scale, palette.moduleScrollTrackA(), palette.moduleScrollTrackB(), palette.moduleScrollTrackB(), palette.moduleScrollTrackA());
        LayoutRender2D.roundedQuad(barX, thumbY, barW, thumbH, 2.0F * scale, palette.moduleScrollHandleA(), palette.moduleScrollHandleB(), palette.moduleScrollHandleB(), palette.moduleScrollHandleA());
    }

    private void scrollToMouse(float my) {
        float span = barH - thumbH;
        // Guards the division below when there is no bar or the thumb fills it.
        if (barW <= 0.0F || span <= 0.5F) return;
        // Keeps the thumb centred on the pointer: at barY + thumbH / 2 the offset is 0, at barY +
        // barH - thumbH / 2 it is -maxScroll.
        scroll = -maxScroll * AnimationUtility.clamp((my - thumbH * 0.5F - barY) / span, 0.0F, 1.0F);
    }

    public boolean mousePressedScrollbar(float mx, float my, int button) {
        // The press zone reaches 4 units beyond each side of the thin bar.
        if (button != 0 || barW <= 0.0F || !ClickGuiMath.insideRect(mx, my, barX - 4.0F, barY, barW + 8.0F, barH)) return false;
        dragging = true;
        scrollToMouse(my);
        return true;
    }

    /** Null when no card under the cursor was hit. */
    public CardAction click(float mx, float my, int button) {
        if (!ClickGuiMath.insideRect(mx, my, areaX, areaY, areaW, areaH)) return null;
        for (Hit hit : hits) {
            if (!ClickGuiMath.insideRect(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) continue;
            CardEntry e = hit.entry();
            // The switch only counts for a left click; the action also carries toggleable so the
            // caller can ignore it on other cards.
            boolean status = button == 0 && ClickGuiMath.insideRect(mx, my, hit.sx(), hit.sy(), hit.sw(), hit.sh());
            // rightClick is false on cards without settings.
            return new CardAction(e.getId(), e.toggleable(), status, button == 0, button == 1 && e.hasSettings());
        }
        return null;
    }

    public void mouseReleased(int button) {
        if (button == 0) dragging = false;
    }

    public void scroll(float mx, float my, float menuX, float menuY, float menuW, float menuH, double delta, float scale) {
        // Each wheel step moves the target by 20*scale, positive delta toward the top; the next
        // render clamps it into range.
        if (ClickGuiMath.insideRect(mx, my, menuX, menuY, menuW, menuH)) scroll += (float) delta * 20.0F * scale;
    }
}
