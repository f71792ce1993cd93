/*
 * Draws a localized pill-shaped label under a main-menu button while it is hovered. The label
 * fades with the product of the hover progress and the menu opacity. The index selects both the
 * owner's hover-progress slot and the translation key suffix.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.resources.language.I18n;

final class MainMenuHoverLabel {

    /**
     * Indexed by button index, so the order must match the owner's buttons; an index above 5
     * throws.
     */
    private static final String[] KEYS = {"singleplayer", "multiplayer", "accounts", "addons", "options", "quit"};

    private static final float TEXT_SIZE = 0.66F;

    private MainMenuHoverLabel() {}

    static void draw(LoVisualMainMenuScreen owner, int index, float buttonX, float buttonY, float opacity) {
        float hover = owner.buttonHoverProgress[index];
        // Skips labels that would be almost invisible.
        if (hover < 0.02F || opacity < 0.02F) {
            return;
        }

        float s = 1.22F;
        TextRenderer font = MainMenuTextUtil.interBold(TextRenderer.get());
        TextRenderer labelFont = MainMenuTextUtil.interMedium(font);

        String text = I18n.get("screen.lovisual.hero_menu." + KEYS[index]);

        float size = TEXT_SIZE * s;
        float w = MainMenuTextUtil.measureWidth(labelFont, text, size);
        float h = MainMenuTextUtil.measureHeight(labelFont, size);
        float padX = 9.0F * s;
        float padY = 4.0F * s;

        // Centered horizontally on the button, placed just below it
        float centerX = buttonX + 28.060001F;
        // The label slides up as hover grows: the gap is 12 × 1.22 = 14.64 at hover 0 and 8 × 1.22
        // = 9.76 at hover 1.
        float y = buttonY + 56.120003F + (8.0F + (1.0F - hover) * 4.0F) * s;
        float intensity = hover * opacity;

        // The radius is half the pill height, so both ends are fully rounded.
        Renderer2D.COLOR.roundedRect(centerX - w * 0.5F - padX, y, w + padX * 2.0F, h + padY * 2.0F,
                (h + padY * 2.0F) * 0.5F,
                MainMenuPainter.withAlpha(0x0C0F16, Math.round(intensity * 190.0F)));
        MainMenuTextUtil.drawText(labelFont, text, centerX - w * 0.5F, y + padY, size,
                MainMenuPainter.withAlpha(0xFFFFFF, Math.round(intensity * 235.0F)));
    }

}
