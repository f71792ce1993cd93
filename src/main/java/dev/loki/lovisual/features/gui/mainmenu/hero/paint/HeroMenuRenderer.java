/*
 * Draws the non-button parts of the hero main menu: the optional animated background, a darkening
 * gradient on the left side, the account chip, the greeting and title block, and the footer. Each
 * method is static, takes an opacity a, and the ones that place content read their positions and
 * sizes from a prepared Layout. That layout must be computed for the current screen size before
 * these calls. Text is looked up through translation keys on every call and drawn through
 * HeroPaint, which turns pixel sizes into font scale. No state is kept, and the caller decides the
 * painting order.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.paint;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.account.SkinManager;
import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.HeroLayout;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.Rect;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.postprocess.render.MenuBackgroundRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.player.PlayerHeadRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;

public final class HeroMenuRenderer {

    private HeroMenuRenderer() {
    }

    /**
     * Returns whether a background was drawn. A missing config or a null mode counts as off. Any
     * mode other than off or aurora is rendered with the aurora flag false.
     */
    public static boolean background(Minecraft mc) {
        MainConfig cfg = MainConfig.get();
        String mode = cfg != null ? cfg.getMenuBackgroundMode() : "off";
        if (mode == null || mode.equalsIgnoreCase("off")) {
            return false;
        }
        MenuBackgroundRenderer.render(mc, mode.equalsIgnoreCase("aurora"));
        return true;
    }

    public static void vignette(float w, float h, float a) {
        int dark = HeroPaint.argb(0x0A0C10, a * 0.88f);
        int mid = HeroPaint.argb(0x0A0C10, a * 0.45f);
        // This is the same color with zero alpha, so the gradient fades only in opacity and keeps
        // its hue.
        int clear = HeroPaint.argb(0x0A0C10, 0f);
        // The shade is two bands across the left 54% of the screen. The first band blends dark and
        // mid, and the second blends mid and clear, so the darkening ends at 54% of the width.
        Renderer2D.COLOR.quad(0.0, 0.0, w * 0.27f, h, dark, mid, mid, dark);
        Renderer2D.COLOR.quad(w * 0.27f, 0.0, w * 0.27f, h, mid, clear, clear, mid);
    }

    /**
     * Draws the avatar on a faint backing square, a caption above the player name, an orange dot
     * when sign-in is needed, and an accent outline while hovered.
     */
    public static void account(GuiGraphicsExtractor ctx, HeroLayout.Layout l, float a,
                               float hover, String name, boolean needsAuth) {
        float k = l.k();
        Rect r = l.account();
        int accent = Theme.theme().accent();

        // The backing square behind the head brightens from 7% to 14% white as hover goes from 0
        // to 1.
        Renderer2D.COLOR.roundedRect(r.x(), r.y(), l.avatarSize(), l.avatarSize(), 6.0f * k,
                HeroPaint.argb(0xFFFFFF, a * (0.07f + hover * 0.07f)));
        PlayerHeadRenderer.drawRounded(ctx, r.x(), r.y(), l.avatarSize(), 6.0f * k,
                SkinManager.getSkin(name),
                new RenderColor(HeroPaint.argb(0xFFFFFF, a)), true,
                new RenderColor(HeroPaint.argb(0xFFFFFF, a * 0.14f)), 0.8f, false);

        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        TextRenderer medium = MainMenuTextUtil.interMedium(bold);
        // The text starts one footer-size step right of the avatar; here the footer font size is
        // reused as a k-scaled spacing.
        float tx = r.x() + l.avatarSize() + l.sizes().footer();
        String caption = needsAuth
                ? I18n.get("screen.lovisual.hero_menu.sign_in", new Object[0])
                : I18n.get("screen.lovisual.hero_menu.account", new Object[0]);
        float capH = HeroPaint.height(medium, 8.5f * k);
        float nameH = HeroPaint.height(bold, 11.0f * k);
        // Centres the caption, a 2 k gap and the name within the avatar height. For example,
        // avatar 30, caption 8, name 11 and k 1 give top = r.y + 4.5.
        float top = r.y() + (l.avatarSize() - capH - nameH - 2.0f * k) * 0.5f;
        HeroPaint.text(medium, caption, tx, top, 8.5f * k,
                needsAuth ? HeroPaint.argb(0xFFB74D, a) : HeroPaint.argb(0xFFFFFF, a * 0.55f));
        HeroPaint.text(bold, name, tx, top + capH + 2.0f * k, 11.0f * k,
                HeroPaint.argb(0xFFFFFF, a));

        if (needsAuth) {
            Renderer2D.COLOR.circle(r.x() + l.avatarSize() - 2.0f * k, r.y() + 2.0f * k,
                    3.4f * k, HeroPaint.argb(0xFFB74D, a));
        }
        // The outline extends 4 k beyond the chip on every side. It is skipped when hover is 0.01
        // or less, where its alpha would round to almost nothing.
        if (hover > 0.01f) {
            Renderer2D.COLOR.roundedRectStrokeGradient(r.x() - 4.0f * k, r.y() - 4.0f * k,
                    r.w() + 8.0f * k, r.h() + 8.0f * k, l.sizes().footer(), 1.0f,
                    HeroPaint.argb(accent, a * hover * 0.5f),
                    HeroPaint.argb(accent, a * hover * 0.2f), 90.0f);
        }
    }

    public static void hero(HeroLayout.Layout l, float a, String name) {
        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        TextRenderer medium = MainMenuTextUtil.interMedium(bold);
        HeroLayout.Sizes sz = l.sizes();
        // The greeting gets the uppercased name as its format argument, so a null name throws
        // here.
        HeroPaint.text(bold, I18n.get("screen.lovisual.hero_menu.greeting", new Object[]{name.toUpperCase()}),
                l.heroX(), l.tagY(), sz.tag(), HeroPaint.argb(Theme.theme().accent(), a));
        HeroPaint.text(bold, I18n.get("screen.lovisual.hero_menu.title1", new Object[0]), l.heroX(), l.titleY1(), sz.title(),
                HeroPaint.argb(0xFFFFFF, a));
        HeroPaint.text(bold, I18n.get("screen.lovisual.hero_menu.title2", new Object[0]), l.heroX(), l.titleY2(), sz.title(),
                HeroPaint.argb(0xFFFFFF, a));
        HeroPaint.text(medium, I18n.get("screen.lovisual.hero_menu.subtitle", new Object[0]),
                l.heroX(), l.subY(), sz.sub(), HeroPaint.argb(0xFFFFFF, a * 0.65f));
    }

    /**
     * Draws three lines spaced footerLine apart from footerY, matching the three lines the layout
     * reserves. The version line is slightly brighter than the two disclaimers.
     */
    public static void footer(HeroLayout.Layout l, float a, String version) {
        TextRenderer medium = MainMenuTextUtil.interMedium(
                MainMenuTextUtil.interBold(TextRenderer.get()));
        int dim = HeroPaint.argb(0xFFFFFF, a * 0.45f);
        HeroPaint.text(medium, I18n.get("screen.lovisual.hero_menu.disclaimer1", new Object[0]), l.heroX(), l.footerY(),
                l.sizes().footer(), dim);
        HeroPaint.text(medium, I18n.get("screen.lovisual.hero_menu.disclaimer2", new Object[0]), l.heroX(),
                l.footerY() + l.footerLine(), l.sizes().footer(), dim);
        HeroPaint.text(medium, I18n.get("screen.lovisual.hero_menu.version", new Object[]{version}), l.heroX(),
                l.footerY() + l.footerLine() * 2.0f, l.sizes().footer(),
                HeroPaint.argb(0xFFFFFF, a * 0.55f));
    }
}
