/*
 * Paints one hero-menu button: a background fill, an SVG icon, a translated label and an optional
 * orange badge dot. The button index selects the rectangle and indexes both the label and icon
 * arrays, so those arrays must stay in the order of the HeroLayout button constants. a is the
 * overall opacity and hover is a blend weight that brightens colors and enlarges the icon; both
 * are multiplied straight into the colors.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.paint;

import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.HeroLayout;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.Rect;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.resources.language.I18n;

public final class HeroButtonPainter {

    /**
     * Suffixes of the translation keys, indexed by button constant.
     */
    private static final String[] LABEL_KEYS = {
            "multiplayer", "singleplayer", "accounts", "addons", "options", "quit"
    };

    /**
     * Icon names for the SVG renderer, in the same order as the labels.
     */
    private static final String[] ICONS = {
            "swords", "tree-deciduous", "user", "package", "columns-3-cog", "cross"
    };

    private HeroButtonPainter() {
    }

    public static void draw(HeroLayout.Layout l, int index, float a, float hover, boolean badge) {
        float k = l.k();
        Rect r = l.buttons()[index];
        float rad = 9.0f * k;
        // Options and quit share a row, so they get a smaller icon, tighter insets and the small
        // text size.
        boolean compact = index >= HeroLayout.OPTIONS;

        fill(r, rad, k, a, hover, index);

        float iconSize = (compact ? 14.0f : 17.0f) * k;
        float iconX = r.x() + (compact ? 13.0f : 16.0f) * k + iconSize * 0.5f;
        // Hover grows the icon by up to 1.2 k and lifts it by a fifth of that amount.
        float nudge = hover * 1.2f * k;
        HeroPaint.icon(ICONS[index], iconX, r.y() + r.h() * 0.5f - nudge * 0.2f,
                iconSize + nudge, HeroPaint.argb(0xFFFFFF, a * (0.85f + hover * 0.15f)));

        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        float px = compact ? l.sizes().small() : l.sizes().label();
        // The label starts right of the icon's right edge, with a gap that is tighter on compact
        // buttons.
        float textX = iconX + iconSize * 0.5f + (compact ? 8.0f : 11.0f) * k;
        HeroPaint.textCentered(bold, I18n.get("screen.lovisual.hero_menu." + LABEL_KEYS[index],
                        new Object[0]), textX, r.y(), r.h(), px,
                HeroPaint.argb(0xFFFFFF, a));

        if (badge) {
            Renderer2D.COLOR.circle(r.x() + r.w() - 14.0f * k, r.y() + r.h() * 0.5f,
                    3.6f * k, HeroPaint.argb(0xFFB74D, a));
        }
    }

    private static void fill(Rect r, float rad, float k, float a, float hover, int index) {
        int accent = Theme.theme().accent();
        // Multiplayer is drawn as the accent-colored primary button. It gets an accent glow offset
        // 3 k down and a vertical gradient whose top mixes toward white and whose bottom mixes
        // toward black. Hover raises the white mix and lowers the black mix.
        if (index == HeroLayout.MULTIPLAYER) {
            Renderer2D.COLOR.roundedRectSoftShadow(r.x(), r.y() + 3.0f * k, r.w(), r.h(),
                    rad, 18.0f * k, 0.05f + hover * 0.06f, HeroPaint.argb(accent, a * 0.55f));
            int top = HeroPaint.argb(HeroPaint.mix(accent, 0xFFFFFF, 0.1f + hover * 0.12f), a);
            int bottom = HeroPaint.argb(HeroPaint.mix(accent, 0x000000, 0.1f - hover * 0.04f), a);
            Renderer2D.COLOR.roundedRectGradientQuad(r.x(), r.y(), r.w(), r.h(), rad,
                    top, top, bottom, bottom);
            return;
        }

        boolean quit = index == HeroLayout.QUIT;
        // Quit blends from dark grey toward red as hover rises, reaching at most 80% of the way.
        // The other buttons blend toward a lighter grey.
        int base = quit ? HeroPaint.mix(0x1C1E26, 0xB0303C, hover * 0.8f)
                : HeroPaint.mix(0x1C1E26, 0x2E3240, hover);
        Renderer2D.COLOR.roundedRectSoftShadow(r.x(), r.y() + 2.0f * k, r.w(), r.h(),
                rad, 10.0f * k, 0.03f, HeroPaint.argb(0x000000, a * 0.4f));
        Renderer2D.COLOR.roundedRect(r.x(), r.y(), r.w(), r.h(), rad,
                HeroPaint.argb(base, a * (0.76f + hover * 0.16f)));
        // The outline runs from a brighter white to a fainter white along a 90-degree gradient,
        // and both ends brighten with hover.
        Renderer2D.COLOR.roundedRectStrokeGradient(r.x(), r.y(), r.w(), r.h(), rad, 1.0f,
                HeroPaint.argb(0xFFFFFF, a * (0.10f + hover * 0.14f)),
                HeroPaint.argb(0xFFFFFF, a * (0.03f + hover * 0.05f)), 90.0f);
    }
}
