/*
 * Draws the proxy manager panel: a title, one tab per proxy type, one labelled input row per
 * field, and three buttons, with an optional status line. Each frame, `updateAnimations` eases the
 * panel's open value and per-element hover values. `renderPanel` then reads those values and the
 * controller's geometry and state to draw into an already-begun `Renderer2D.COLOR` batch. `init`
 * must run before `renderPanel`, because the text renderers it sets are used for every label.
 */
package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.resources.language.I18n;

import static dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyManagerController.FIELD_KEYS;
import static dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyManagerController.PAD;
import static dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyManagerController.ROW_H;
import static dev.loki.lovisual.features.gui.mainmenu.proxy.ProxyManagerController.TYPES;

/**
 * Draws the proxy panel into the open Renderer2D.COLOR batch, in the controller's fixed space.
 */
public final class ProxyManagerRenderer {

    /**
     * Order matches the button indices the controller lays out: index 0 gets the accent outline in
     * `renderPanel`, and each key is also the lang-key suffix for its label.
     */
    private static final String[] BUTTON_KEYS = {"save", "clear", "back"};

    /**
     * Both renderers stay null until `init`; `body` is derived from `title`, so the two calls
     * there must keep their order.
     */
    private TextRenderer title;
    private TextRenderer body;
    /**
     * Starts at 0 and is eased toward 1, so every alpha in `renderPanel` fades in from transparent
     * as the panel opens.
     */
    private float open;
    /**
     * One eased hover value per element, sized from the same arrays the draw loops walk, so
     * indices line up between update and draw.
     */
    private final float[] tabHover = new float[TYPES.length];
    private final float[] fieldHover = new float[FIELD_KEYS.length];
    private final float[] buttonHover = new float[BUTTON_KEYS.length];

    public void init() {
        title = MainMenuTextUtil.interBold(TextRenderer.get());
        body = MainMenuTextUtil.interMedium(title);
    }

    /**
     * Each value is passed its 0 or 1 hover target, the frame delta and a rate. Hover therefore
     * fades rather than snaps, and the rate of 12 for hovers against 7 for opening gives faster
     * hover feedback than the opening fade.
     */
    public void updateAnimations(ProxyManagerController c, float mx, float my) {
        float dt = AnimationUtility.deltaTime();
        open = AnimationUtility.approach(open, 1f, dt, 7f);
        for (int i = 0; i < tabHover.length; i++) {
            // The tab hit height 29.64 must stay equal to the tab height drawn in `renderPanel`,
            // or hover would not match the visible tab.
            tabHover[i] = AnimationUtility.approach(tabHover[i], hover(mx, my, c.tabX(i), c.tabY(), c.tabW(), 29.64f), dt, 12f);
        }
        for (int i = 0; i < fieldHover.length; i++) {
            fieldHover[i] = AnimationUtility.approach(fieldHover[i], hover(mx, my, c.fieldX(), c.fieldY(i), c.fieldW(), ROW_H), dt, 12f);
        }
        for (int i = 0; i < buttonHover.length; i++) {
            buttonHover[i] = AnimationUtility.approach(buttonHover[i], hover(mx, my, c.buttonX(i), c.buttonY(), c.buttonW(), ROW_H), dt, 12f);
        }
    }

    public void renderPanel(ProxyManagerController c, float mx, float my) {
        float a = AnimationUtility.easeOutCubic(open);
        Themes.Theme theme = Theme.theme();
        // With no theme, the accent is -1, which `alpha` turns into white at the requested
        // opacity.
        int accent = theme != null ? theme.accent() : -1;
        int text = alpha(0xFFFFFF, a * 255f);
        int muted = alpha(0x808890, a * 255f);
        int surface = alpha(0x1A1D24, a * 160f);
        int surfaceHover = alpha(0x1A1F28, a * 210f);
        int stroke = alpha(0x252A36, a * 100f);
        float x = c.panelX();
        float y = c.panelY();

        Renderer2D.COLOR.roundedRectSoftShadow(x, y, ProxyManagerController.PANEL_W, ProxyManagerController.PANEL_H, 13.68f, 27.36f, 0.03f, alpha(0x060810, a * 80f));
        Renderer2D.COLOR.roundedRectGradientQuad(x, y, ProxyManagerController.PANEL_W, ProxyManagerController.PANEL_H, 13.68f, 1f,
                alpha(0x0D0F14, a * 140f), alpha(0x101218, a * 140f), alpha(0x0D0F14, a * 140f), alpha(0x08090C, a * 140f));
        Renderer2D.COLOR.roundedRectStroke(x, y, ProxyManagerController.PANEL_W, ProxyManagerController.PANEL_H, 13.68f, 1f, stroke);
        MainMenuTextUtil.drawText(title, I18n.get("screen.lovisual.proxy_manager.title"), x + 18.24f, y + 15.96f, 1.0919999f, text);

        for (int i = 0; i < TYPES.length; i++) {
            boolean selected = TYPES[i].equals(c.type());
            // The fill mix factor is the larger of 60% of hover and 0.8 for the selected tab. A
            // fully hovered unselected tab reaches 0.6, while a selected tab stays at 0.8 whether
            // hovered or not.
            int fill = HudRenderUtil.mixColor(surface, surfaceHover, Math.max(tabHover[i] * 0.6f, selected ? 0.8f : 0f));
            Renderer2D.COLOR.roundedRect(c.tabX(i), c.tabY(), c.tabW(), 29.64f, 6.84f, 1f, fill);
            Renderer2D.COLOR.roundedRectStroke(c.tabX(i), c.tabY(), c.tabW(), 29.64f, 6.84f, 0.5f, selected ? alpha(accent, a * 200f) : stroke);
            MainMenuTextUtil.drawCenteredText(body, TYPES[i], c.tabX(i) + c.tabW() * 0.5f, c.tabY() + 9.348f, 0.754f,
                    selected ? HudRenderUtil.mixColor(text, alpha(accent, a * 255f), 0.28f) : muted);
        }

        // Sampled once per frame so every focused field blinks in step.
        boolean caretOn = AnimationUtility.blink(500L);
        for (int i = 0; i < FIELD_KEYS.length; i++) {
            float fy = c.fieldY(i);
            boolean focused = c.focused() == i;
            MainMenuTextUtil.drawText(body, I18n.get("screen.lovisual.proxy_manager." + FIELD_KEYS[i]), x + PAD + 6.84f, fy + 9.804f, 0.754f, muted);
            Renderer2D.COLOR.roundedRect(c.fieldX(), fy, c.fieldW(), ROW_H, 6.84f, 1f, HudRenderUtil.mixColor(surface, surfaceHover, fieldHover[i] * 0.45f));
            Renderer2D.COLOR.roundedRectStroke(c.fieldX(), fy, c.fieldW(), ROW_H, 6.84f, 0.5f, focused ? alpha(accent, a * 200f) : stroke);
            String value = c.field(i);
            // The password is masked.
            String shown = i == 3 ? "*".repeat(value.length()) : value;
            // Trimmed to the field width minus 18.24, which is the 9.12 text inset on each side.
            // The caret is appended after trimming, so it is never cut off.
            shown = MainMenuTextUtil.ellipsize(body, shown, 0.78f, c.fieldW() - 18.24f);
            MainMenuTextUtil.drawText(body, shown + (focused && caretOn ? "|" : ""), c.fieldX() + 9.12f, fy + 9.804f, 0.78f, text);
        }

        for (int i = 0; i < BUTTON_KEYS.length; i++) {
            float bx = c.buttonX(i);
            Renderer2D.COLOR.roundedRect(bx, c.buttonY(), c.buttonW(), ROW_H, 6.84f, 1f, HudRenderUtil.mixColor(surface, surfaceHover, buttonHover[i]));
            // Only the first button, save, gets an accent outline. Its opacity rises with hover,
            // for example from 120 to 220 at full open and full hover.
            Renderer2D.COLOR.roundedRectStroke(bx, c.buttonY(), c.buttonW(), ROW_H, 6.84f, 0.5f, i == 0 ? alpha(accent, a * (120f + 100f * buttonHover[i])) : stroke);
            MainMenuTextUtil.drawCenteredText(body, I18n.get("screen.lovisual.proxy_manager." + BUTTON_KEYS[i]), bx + c.buttonW() * 0.5f,
                    c.buttonY() + 9.804f, 0.78f, text);
        }

        if (!c.status().isEmpty()) {
            // The status line sits at the right end of the title row.
            String status = I18n.get(c.status());
            float w = MainMenuTextUtil.measureWidth(body, status, 0.66f);
            // Right-aligned by subtracting the measured width, with the same 18.24 inset the title
            // uses on the left.
            MainMenuTextUtil.drawText(body, status, x + ProxyManagerController.PANEL_W - 18.24f - w, y + 21.66f, 0.66f, muted);
        }
    }

    /**
     * A hard 0 or 1 target; the smoothing happens in `updateAnimations`.
     */
    private static float hover(float mx, float my, float x, float y, float w, float h) {
        return ProxyManagerController.inside(mx, my, x, y, w, h) ? 1f : 0f;
    }

    private static int alpha(int rgb, float a) {
        // Clamps the rounded alpha to 0..255 and replaces the top byte. For example, a = 127.5
        // rounds to 128, so 0x808890 becomes 0x80808890.
        return (Math.max(0, Math.min(255, Math.round(a))) << 24) | (rgb & 0xFFFFFF);
    }
}
