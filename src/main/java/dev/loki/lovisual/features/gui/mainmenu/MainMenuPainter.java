package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.postprocess.render.MenuBackgroundRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.Minecraft;

/**
 * Painting helpers of the default main menu: background, title and the icon buttons.
 */
final class MainMenuPainter {

    static final float BUTTON = 56.120003F;

    private static final String[] ICONS = {"tree-deciduous", "swords", "user", "package", "columns-3-cog", "cross"};

    private MainMenuPainter() {}

    /**
     * Puts alpha 0..255 (clamped) onto an RGB; alpha bits in rgb are dropped.
     */
    static int withAlpha(int rgb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * The shader background when the mode is not "off"; a missing config counts as "off" and gives
     * a black fill.
     */
    static void background(Minecraft mc, float w, float h) {
        MainConfig cfg = MainConfig.get();
        String mode = cfg != null ? cfg.getMenuBackgroundMode() : "off";
        if (mode == null || mode.equalsIgnoreCase("off")) {
            Renderer2D.COLOR.quad(0.0, 0.0, w, h, 0xFF000000);
            return;
        }
        MenuBackgroundRenderer.render(mc, mode.equalsIgnoreCase("aurora"));
    }

    static void title(float centerX, float y, float opacity) {
        TextRenderer bold = MainMenuTextUtil.interBold(TextRenderer.get());
        MainMenuTextUtil.drawCenteredText(bold, "LoVisual", centerX, y, 2.6F, withAlpha(0xFFFFFF, Math.round(opacity * 255.0F)));
    }

    /**
     * One icon button; hover runs 0..1 and lifts it by up to 2.28. Quit turns red on hover, the
     * rest toward the theme accent.
     */
    static void button(int index, float x, float y, float hover, float opacity) {
        float lift = hover * 2.28F;
        int accent = Theme.theme() != null ? Theme.theme().accent() : 0xFFFFFFFF;
        int tint = index == 5 ? 0xB0303C : accent;
        int fill = HudRenderUtil.mixColor(withAlpha(0x1C1E26, Math.round(opacity * 190.0F)),
                withAlpha(tint, Math.round(opacity * 210.0F)), hover * 0.55F);
        Renderer2D.COLOR.roundedRectSoftShadow(x, y + 2.0F, BUTTON, BUTTON, 15.96F, 12.0F, 0.03F, withAlpha(0x000000, Math.round(opacity * 100.0F)));
        Renderer2D.COLOR.roundedRect(x, y - lift, BUTTON, BUTTON, 15.96F, fill);
        Renderer2D.COLOR.roundedRectStroke(x, y - lift, BUTTON, BUTTON, 15.96F, 1.0F, withAlpha(0xFFFFFF, Math.round(opacity * (26.0F + hover * 40.0F))));
        float icon = 22.8F;
        Renderer2D.COLOR.svg(ICONS[index], x + (BUTTON - icon) * 0.5F, y - lift + (BUTTON - icon) * 0.5F, icon, icon,
                SvgRenderOptions.overrideColor(withAlpha(0xFFFFFF, Math.round(opacity * (215.0F + hover * 40.0F)))));
    }

    /**
     * A text pill (the proxy button in the top-right corner); returns nothing, the screen keeps
     * the hit box.
     */
    static void pill(String text, float x, float y, float w, float h, float hover, float opacity) {
        TextRenderer medium = MainMenuTextUtil.interMedium(MainMenuTextUtil.interBold(TextRenderer.get()));
        Renderer2D.COLOR.roundedRect(x, y, w, h, h * 0.5F,
                HudRenderUtil.mixColor(withAlpha(0x0C0F16, Math.round(opacity * 170.0F)), withAlpha(0x2E3240, Math.round(opacity * 220.0F)), hover));
        float size = 0.78F;
        MainMenuTextUtil.drawCenteredText(medium, text, x + w * 0.5F, y + (h - MainMenuTextUtil.measureHeight(medium, size)) * 0.5F, size,
                withAlpha(0xFFFFFF, Math.round(opacity * 235.0F)));
    }
}
