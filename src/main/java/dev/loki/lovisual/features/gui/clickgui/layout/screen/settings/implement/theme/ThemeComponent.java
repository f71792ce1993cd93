/*
 * Shows every theme as a card in a four-column grid, with presets first and custom themes after
 * them, scrolled through a ThemeScrollState, and an action button row below the grid. render
 * records the body rectangle, each card's box and each button's box, and click tests a point
 * against exactly those, so click reflects the last render. A click never changes a theme itself;
 * it returns a ThemeAction, or null, for the caller to carry out. The scroll metrics are updated
 * before the cards are placed, so dragging and easing take effect in the same frame.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme gallery: a card per preset and custom theme with its colour swatches, the current one
 * outlined, and Add / Edit / Delete buttons (the last two for the current custom theme). A click
 * reports an action; the menu carries it out.
 */
public final class ThemeComponent {
    private static final int COLUMNS = 4;

    public enum ThemeActionType { SELECT, ADD, EDIT, DELETE }

    /**
     * themeId is null for ADD and otherwise the theme the action applies to.
     */
    public record ThemeAction(ThemeActionType type, String themeId) {
    }

    private record Card(String id, boolean custom, float x, float y, float w, float h) {
    }

    private record Button(ThemeActionType type, float x, float y, float w, float h) {
    }

    private final ThemeScrollState scroll = new ThemeScrollState();
    private final List<Card> cards = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    private float bodyX, bodyY, bodyW, bodyH;

    public void resetScroll() {
        scroll.reset();
    }

    public void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float scale) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        bodyX = menuX + 31.0F * scale;
        bodyY = menuY + 33.0F * scale;
        bodyW = menuW - 42.0F * scale - 8.0F * scale;
        bodyH = menuH - 58.0F * scale;
        List<Themes.ThemeEntry> entries = new ArrayList<>(Themes.presetEntries());
        // Entries at an index of presets or more are custom themes; this count is the dividing
        // line.
        int presets = entries.size();
        entries.addAll(Themes.customEntries());
        float gap = 6.0F * scale;
        // The card width shares the body among four columns and three gaps: bodyW 400 with a gap
        // of 6 gives (400 - 18) / 4 = 95.5.
        float cardW = (bodyW - gap * (COLUMNS - 1)) / COLUMNS;
        float cardH = 38.0F * scale;
        // This is ceiling division: 9 entries give 3 rows.
        int rows = (entries.size() + COLUMNS - 1) / COLUMNS;
        // The trailing gap is dropped: 3 rows of 38-unit cards with 6-unit gaps give 3 * 44 - 6 =
        // 126.
        float contentH = rows * (cardH + gap) - gap;
        // The scroll range is the overflow of the content past the body, never negative.
        scroll.updateMetrics(menuX - 20.0F * scale, menuY, menuH, bodyH, contentH, Math.max(0.0F, contentH - bodyH), scale);
        // While the thumb is being dragged, the target follows the cursor before easing runs.
        if (scroll.dragging()) scroll.scrollToMouse(my);
        scroll.smooth();

        cards.clear();
        String current = Theme.currentId();
        boolean clipped = ScissorFunction.pushRaw(bodyX, bodyY, bodyW, bodyH);
        for (int i = 0; i < entries.size(); i++) {
            Themes.ThemeEntry e = entries.get(i);
            float x = bodyX + (i % COLUMNS) * (cardW + gap);
            float y = bodyY + (i / COLUMNS) * (cardH + gap) + scroll.smoothed();
            // Every card is recorded, even when it is off-screen, so its box follows the scroll;
            // click rejects points outside the body.
            cards.add(new Card(e.getId(), i >= presets, x, y, cardW, cardH));
            // Only cards overlapping the body are drawn.
            if (y + cardH >= bodyY && y <= bodyY + bodyH) {
                renderCard(e, i >= presets, e.getId().equals(current), x, y, cardW, cardH, mx, my, scale, palette);
            }
        }
        // Flush before popping the scissor so the cards stay clipped.
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
        scroll.render(scale, palette);

        buttons.clear();
        float by = menuY + menuH - 21.0F * scale;
        float bx = bodyX;
        bx = button(ThemeActionType.ADD, ClickGuiI18n.tr("clickgui.settings.themes.add", "Add"), bx, by, mx, my, scale, palette);
        // Edit and Delete appear only while the current theme is a custom one.
        if (Themes.customEntries().stream().anyMatch(e -> e.getId().equals(current))) {
            bx = button(ThemeActionType.EDIT, ClickGuiI18n.tr("clickgui.settings.themes.edit", "Edit"), bx, by, mx, my, scale, palette);
            button(ThemeActionType.DELETE, ClickGuiI18n.tr("clickgui.settings.themes.delete", "Delete"), bx, by, mx, my, scale, palette);
        }
    }

    private void renderCard(Themes.ThemeEntry e, boolean custom, boolean selected, float x, float y, float w, float h,
                            float mx, float my, float s, SettingsGuiPalette palette) {
        boolean hover = ClickGuiMath.insideRect(mx, my, x, y, w, h);
        int top = hover ? palette.moduleCardTopStrong() : palette.moduleCardTop();
        LayoutRender2D.roundedQuad(x, y, w, h, 5.0F * s, top, top, palette.moduleCardBottom(), palette.moduleCardBottom());
        // The selected card gets a stroke twice as thick, in the active pill colour.
        LayoutRender2D.roundedStroke(x, y, w, h, 5.0F * s, (selected ? 1.0F : 0.5F) * s,
                selected ? palette.panelPillActive() : palette.menuWindowStroke());
        float size = 7.0F * s;
        // The name is cut to the card width minus 6 units of padding on each side.
        String name = ClickGuiRenderer.fitText(ClickGuiRenderer.getInterMedium(), e.name(), size, w - 12.0F * s);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), name, x + 6.0F * s, y + 6.0F * s, size, palette.moduleTitleText(), false);
        if (custom) {
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), ClickGuiI18n.tr("clickgui.settings.themes.custom", "custom"),
                    x + 6.0F * s, y + 15.0F * s, 5.5F * s, palette.moduleDescriptionText(), false);
        }
        Themes.Theme t = e.theme();
        // Five 8-unit swatches 2 units apart run along the bottom, 5 units above the card's lower
        // edge.
        int[] swatches = {t.windowBg(), t.surface(), t.accent(), t.accentSoft(), t.textPrimary()};
        float sw = 8.0F * s;
        for (int i = 0; i < swatches.length; i++) {
            float sx = x + 6.0F * s + i * (sw + 2.0F * s);
            LayoutRender2D.roundedQuad(sx, y + h - sw - 5.0F * s, sw, sw, 2.0F * s, swatches[i], swatches[i], swatches[i], swatches[i]);
        }
    }

    /**
     * Returns the x where the next button starts, 60 units further at s = 1, so the buttons chain
     * left to right.
     */
    private float button(ThemeActionType type, String label, float x, float y, float mx, float my, float s, SettingsGuiPalette palette) {
        float size = 7.0F * s;
        float w = 56.0F * s;
        float h = 14.0F * s;
        boolean hover = ClickGuiMath.insideRect(mx, my, x, y, w, h);
        int fill = hover ? palette.panelPillActive() : palette.panelPillBase();
        LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5F, fill, fill, fill, fill);
        // The label is centred vertically from the font height and horizontally from its measured
        // width.
        float ty = y + (h - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size)) * 0.5F;
        float tw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, size);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label, x + (w - tw) * 0.5F, ty, size, palette.panelText(), false);
        buttons.add(new Button(type, x, y, w, h));
        return x + w + 4.0F * s;
    }

    public boolean mousePressedScrollbar(float mx, float my, int button) {
        return scroll.press(mx, my, button);
    }

    /**
     * LMB on a card selects its theme, RMB on a custom card edits it; the buttons add a theme or
     * edit / delete the current custom one. Null when nothing was hit.
     */
    public ThemeAction click(float mx, float my, int button) {
        // Buttons are tested first; they sit just below the body, so they do not overlap the
        // cards.
        for (Button b : buttons) {
            if (button == 0 && ClickGuiMath.insideRect(mx, my, b.x(), b.y(), b.w(), b.h())) {
                // Edit and Delete target the current theme, which the button row only offers when
                // that theme is custom.
                return new ThemeAction(b.type(), b.type() == ThemeActionType.ADD ? null : Theme.currentId());
            }
        }
        // Cards scrolled outside the visible body can't be hit.
        if (!ClickGuiMath.insideRect(mx, my, bodyX, bodyY, bodyW, bodyH)) return null;
        for (Card c : cards) {
            if (!ClickGuiMath.insideRect(mx, my, c.x(), c.y(), c.w(), c.h())) continue;
            if (button == 0) return new ThemeAction(ThemeActionType.SELECT, c.id());
            if (button == 1 && c.custom()) return new ThemeAction(ThemeActionType.EDIT, c.id());
            // A card was hit but the button did nothing, such as a right click on a preset or any
            // other mouse button, so the search stops with no action.
            return null;
        }
        return null;
    }

    public void mouseReleased(int button) {
        scroll.release(button);
    }

    public void scroll(float mx, float my, float menuX, float menuY, float menuW, float menuH, double delta, float scale) {
        // Each wheel step moves 20 units times the scale, and only while the cursor is inside the
        // menu.
        if (ClickGuiMath.insideRect(mx, my, menuX, menuY, menuW, menuH)) scroll.addDelta((float) delta * 20.0F * scale);
    }
}
