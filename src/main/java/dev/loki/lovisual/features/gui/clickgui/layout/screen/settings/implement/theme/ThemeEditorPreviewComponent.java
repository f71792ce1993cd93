/*
 * Draws a small window in the colours of Theme.theme(), with the edited title, two sample cards
 * and Save and Cancel buttons, and handles clicks on those two buttons. The first render after
 * reset records which theme was current and whether the edited id already existed among the custom
 * themes. mouseClicked uses this to undo on Cancel. render stores the button rectangles that
 * mouseClicked tests, so a click can only hit buttons that have already been drawn.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.theme;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.theme.EditableClickGuiTheme;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;

/**
 * Live preview of the theme being edited (a small window drawn in the theme's current colours)
 * with Save and Cancel. Save stores and shows the edited theme; Cancel drops a theme that did not
 * exist before and goes back to the theme that was shown when editing began.
 */
public final class ThemeEditorPreviewComponent {
    /**
     * Null means the next render must capture the starting state.
     */
    private String themeBefore;
    private boolean existedBefore;
    private float saveX, saveY, saveW, saveH, cancelX, cancelY, cancelW, cancelH;

    /**
     * Zeroing the widths makes clicks miss until render lays the buttons out again.
     */
    public void reset() {
        themeBefore = null;
        saveW = 0.0F;
        cancelW = 0.0F;
    }

    public void render(EditableClickGuiTheme editor, float x, float y, float w, float h, float mx, float my, float scale) {
        if (themeBefore == null) {
            themeBefore = Theme.currentId();
            // Checked only once, so a theme created by the current session still counts as new on
            // Cancel.
            existedBefore = Themes.customEntries().stream().anyMatch(e -> e.getId().equals(editor.id()));
        }
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        // The preview uses the current theme's own colours; the settings palette supplies only the
        // shadow.
        Themes.Theme t = Theme.theme();
        float s = scale;
        // The preview is inset 60 units from the left and 40 from the top, and is w - 100 wide and
        // h - 90 high.
        float px = x + 60.0F * s;
        float py = y + 40.0F * s;
        float pw = w - 100.0F * s;
        float ph = h - 90.0F * s;
        LayoutRender2D.roundedSoftShadow(px, py, pw, ph, 8.0F * s, 8.0F * s, 0.02F, palette.menuShadow());
        LayoutRender2D.roundedQuad(px, py, pw, ph, 8.0F * s, t.windowBg(), t.windowBg(), t.windowHeader(), t.windowHeader());
        LayoutRender2D.roundedStroke(px, py, pw, ph, 8.0F * s, 0.5F * s, t.windowStroke());
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), editor.title(), px + 10.0F * s, py + 9.0F * s, 9.0F * s, t.textPrimary(), false);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), ClickGuiI18n.tr("clickgui.settings.themes.preview", "Preview"),
                px + 10.0F * s, py + 22.0F * s, 6.5F * s, t.textMuted(), false);
        // The two sample cards share the width left after three 10-unit margins: (pw - 30) / 2
        // each.
        float cardW = (pw - 30.0F * s) / 2.0F;
        float cardY = py + 38.0F * s;
        int[] cards = {t.cardEnabled(), t.cardDisabled()};
        for (int i = 0; i < 2; i++) {
            float cx = px + 10.0F * s + i * (cardW + 10.0F * s);
            LayoutRender2D.roundedQuad(cx, cardY, cardW, 40.0F * s, 5.0F * s, cards[i], cards[i], t.surface(), t.surface());
            LayoutRender2D.roundedStroke(cx, cardY, cardW, 40.0F * s, 5.0F * s, 0.5F * s, t.strokeSoft());
            LayoutRender2D.roundedQuad(cx + 8.0F * s, cardY + 26.0F * s, cardW * 0.5F, 6.0F * s, 3.0F * s, t.accent(), t.accentSoft(), t.accentSoft(), t.accent());
        }
        // The buttons sit 22 units above the preview bottom: Cancel is 10 units in from the right
        // edge, and Save is 5 units to its left.
        float by = py + ph - 22.0F * s;
        cancelW = 60.0F * s;
        cancelX = px + pw - cancelW - 10.0F * s;
        cancelY = by;
        cancelH = 14.0F * s;
        saveW = 60.0F * s;
        saveX = cancelX - saveW - 5.0F * s;
        saveY = by;
        saveH = cancelH;
        drawButton(ClickGuiI18n.tr("clickgui.settings.themes.save", "Save"), saveX, saveY, saveW, saveH, t.accent(), t.textPrimary(), mx, my, s);
        drawButton(ClickGuiI18n.tr("clickgui.settings.themes.cancel", "Cancel"), cancelX, cancelY, cancelW, cancelH, t.surfaceHover(), t.textPrimary(), mx, my, s);
    }

    private static void drawButton(String label, float x, float y, float w, float h, int fill, int text, float mx, float my, float s) {
        // Unhovered buttons are drawn at 70% of their fill alpha.
        int c = ClickGuiMath.insideRect(mx, my, x, y, w, h) ? fill : LayoutRender2D.alpha(fill, 0.7F);
        LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5F, c, c, c, c);
        float size = 7.0F * s;
        float tw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, size);
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label, x + (w - tw) * 0.5F,
                y + (h - ClickGuiRenderer.textHeight(ClickGuiRenderer.getInterMedium(), size)) * 0.5F, size, text, false);
    }

    /** True when Save or Cancel was clicked, which ends editing. */
    public boolean mouseClicked(EditableClickGuiTheme editor, float mx, float my, int button) {
        // Only the left button acts.
        if (button != 0) return false;
        if (saveW > 0.0F && ClickGuiMath.insideRect(mx, my, saveX, saveY, saveW, saveH)) {
            editor.saveConfig();
            return true;
        }
        if (cancelW > 0.0F && ClickGuiMath.insideRect(mx, my, cancelX, cancelY, cancelW, cancelH)) {
            // A theme that did not exist when editing began is deleted, then the theme shown
            // before editing is restored if it changed.
            if (!existedBefore) Theme.deleteCustomTheme(editor.id());
            if (themeBefore != null && !themeBefore.equals(Theme.currentId())) Theme.setTheme(themeBefore);
            return true;
        }
        return false;
    }
}
