/*
 * Draws the title screen in a virtual coordinate space and handles its clicks. Each frame converts
 * the mouse from GUI units through toFixed, eases the fade-in and each hover value towards its
 * target, then paints the background, title, six buttons with hover labels and the proxy pill
 * between ViewportContext begin and end. Clicks reuse buttonX, rowY and insideProxy, so hit areas
 * match what is drawn. The forceVanillaTitleScreen flag, or any RuntimeException while painting,
 * hands the menu to MainMenus.fallbackToVanilla.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.gui.mainmenu.alt.LoVisualAltManagerScreen;
import dev.loki.lovisual.features.gui.mainmenu.proxy.LoVisualProxyManagerScreen;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The default title menu: the title over a row of six icon buttons (singleplayer, multiplayer,
 * accounts, addons, options, quit) with a caption under the hovered one, and a proxy pill in the
 * top-right corner. Drawn in the HUD's virtual space.
 */
public class LoVisualMainMenuScreen extends Screen {

    /**
     * Set after a menu failure; the vanilla title screen is used from then on.
     */
    public static boolean forceVanillaTitleScreen;

    /**
     * GAP separates buttons; the pill is PILL_W by PILL_H and sits 13.68 in from the top and right
     * edges.
     */
    private static final float GAP = 22.8F;
    private static final float PILL_W = 79.8F;
    private static final float PILL_H = 22.8F;

    /**
     * Hover progress per button, 0 to 1, indexed like buttonAt and the click switch;
     * package-visible so helpers given this screen can read it.
     */
    final float[] buttonHoverProgress = new float[6];
    private float proxyHover;
    private float appear;

    public LoVisualMainMenuScreen() {
        super(Component.literal("LoVisual"));
    }

    public static boolean shouldUseVanillaTitleScreen() {
        return forceVanillaTitleScreen;
    }

    @Override
    protected void init() {
        // Restarting the fade on every init makes the menu fade in again each time it is set up.
        appear = 0.0F;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        Minecraft mc = this.minecraft;
        if (mc == null) return;
        // Checked every frame, so setting the flag while the menu is open hands over on the next
        // frame.
        if (shouldUseVanillaTitleScreen()) {
            MainMenus.fallbackToVanilla(null);
            return;
        }
        float w = MainMenuTextUtil.virtualWidth(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        float h = MainMenuTextUtil.virtualHeight(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        float dt = AnimationUtility.deltaTime();
        // appear nears 1 at rate 6 and the opacity eases it with a cubic curve, so the fade slows
        // towards the end.
        appear = AnimationUtility.approach(appear, 1.0F, dt, 6.0F);
        float opacity = AnimationUtility.easeOutCubic(appear);
        // Mouse positions arrive in GUI units; converting them to the virtual space keeps hover
        // tests in the same units as the drawn geometry.
        float mx = toFixed(mouseX, mc);
        float my = toFixed(mouseY, mc);
        int hovered = buttonAt(w, h, mx, my);
        for (int i = 0; i < buttonHoverProgress.length; i++) {
            // Only the hovered button eases towards 1; with -1 (none hovered) every button eases
            // back to 0.
            buttonHoverProgress[i] = AnimationUtility.approach(buttonHoverProgress[i], hovered == i ? 1.0F : 0.0F, dt, 12.0F);
        }
        proxyHover = AnimationUtility.approach(proxyHover, insideProxy(w, mx, my) ? 1.0F : 0.0F, dt, 12.0F);

        try {
            ViewportContext.beginUnscaledLogical(ctx);
            Renderer2D.COLOR.begin();
            try {
                // The finally below flushes the batch and ends the viewport even when a painter
                // throws, before the catch falls back.
                MainMenuPainter.background(mc, w, h);
                // The title is centred horizontally and placed 91.2 above the top of the button
                // row.
                MainMenuPainter.title(w * 0.5F, rowY(h) - 91.2F, opacity);
                for (int i = 0; i < 6; i++) {
                    float x = buttonX(w, i);
                    MainMenuPainter.button(i, x, rowY(h), buttonHoverProgress[i], opacity);
                    MainMenuHoverLabel.draw(this, i, x, rowY(h), opacity);
                }
                // The position here must match insideProxy, or clicks would miss the drawn pill.
                MainMenuPainter.pill(I18n.get("screen.lovisual.proxy_manager.title"), w - PILL_W - 13.68F, 13.68F, PILL_W, PILL_H,
                        proxyHover, opacity);
            } finally {
                Renderer2D.COLOR.render();
                ViewportContext.end(ctx);
            }
        } catch (RuntimeException e) {
            // A painting failure hands over to the vanilla menu instead of breaking every frame.
            MainMenus.fallbackToVanilla(e);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        Minecraft mc = this.minecraft;
        // Non-left clicks, and clicks without a client, are reported as handled and do nothing.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT || mc == null) return true;
        float w = MainMenuTextUtil.virtualWidth(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        float h = MainMenuTextUtil.virtualHeight(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        float mx = toFixed((float) click.x(), mc);
        float my = toFixed((float) click.y(), mc);
        // The proxy pill is tested before the button row and returns early when hit.
        if (insideProxy(w, mx, my)) {
            ClientScreen.show(mc, new LoVisualProxyManagerScreen(this));
            return true;
        }
        // Index order: singleplayer, multiplayer, accounts, addons, options, quit; -1 (no button)
        // does nothing.
        switch (buttonAt(w, h, mx, my)) {
            case 0 -> ClientScreen.show(mc, new SelectWorldScreen(this));
            case 1 -> ClientScreen.show(mc, new JoinMultiplayerScreen(this));
            case 2 -> ClientScreen.show(mc, new LoVisualAltManagerScreen(this,
                    AccountConfig.get().getMicrosoftAuthorizationRequiredAccount() != null));
            case 3 -> ClientScreen.show(mc, new LoVisualAddonManagerScreen(this));
            case 4 -> ClientScreen.show(mc, new OptionsScreen(this, mc.options, false));
            case 5 -> mc.stop();
            default -> {
            }
        }
        return true;
    }

    /**
     * Escape is swallowed: the title menu cannot be closed.
     */
    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape returns true without reaching super, so the default close path never runs; other
        // keys go to super.
        return input.key() == GLFW.GLFW_KEY_ESCAPE || super.keyPressed(input);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * The row of six buttons is centred and sits a little below the middle of the screen.
     */
    private static float buttonX(float w, int index) {
        // The row spans six buttons and five gaps; e.g. at w 640 the first button starts at 320 -
        // 3 * BUTTON - 57, and each next one BUTTON + 22.8 to the right.
        float rowW = 6.0F * MainMenuPainter.BUTTON + 5.0F * GAP;
        return w * 0.5F - rowW * 0.5F + index * (MainMenuPainter.BUTTON + GAP);
    }

    private static float rowY(float h) {
        // The row's top edge sits 11.4 below the vertical centre.
        return h * 0.5F + 11.4F;
    }

    private static int buttonAt(float w, float h, float mx, float my) {
        float y = rowY(h);
        for (int i = 0; i < 6; i++) {
            float x = buttonX(w, i);
            // Edges are inclusive; the gaps keep buttons apart, so at most one matches.
            if (mx >= x && mx <= x + MainMenuPainter.BUTTON && my >= y && my <= y + MainMenuPainter.BUTTON) return i;
        }
        // -1 means the point is on no button.
        return -1;
    }

    private static boolean insideProxy(float w, float mx, float my) {
        float x = w - PILL_W - 13.68F;
        return mx >= x && mx <= x + PILL_W && my >= 13.68F && my <= 13.68F + PILL_H;
    }

    /**
     * GUI units to the virtual space: x * guiScale / hudScale; a scale of 0 or less leaves x.
     */
    private static float toFixed(float screen, Minecraft mc) {
        float scale = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // E.g. 100 GUI units at GUI scale 2 with a HUD scale of 4 become 50 virtual units.
        return scale <= 0.0F ? screen : screen * mc.getWindow().getGuiScale() / scale;
    }
}
