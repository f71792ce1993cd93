/*
 * Full-screen proxy manager that keeps state and input handling in ProxyManagerController and
 * drawing in ProxyManagerRenderer. Each frame it refreshes the controller's metrics, draws the
 * menu background, converts the mouse into the controller's fixed coordinate space, advances
 * animations, and then draws the dimmer and panel in one batch inside an unscaled logical
 * viewport. Clicks and key presses reach the controller in the same fixed coordinates. Closing
 * always returns to the screen that opened it.
 */
package dev.loki.lovisual.features.gui.mainmenu.proxy;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.postprocess.render.MenuBackgroundRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class LoVisualProxyManagerScreen extends Screen {

    private final Screen parent;
    private final ProxyManagerController controller = new ProxyManagerController();
    private final ProxyManagerRenderer renderer = new ProxyManagerRenderer();

    public LoVisualProxyManagerScreen(Screen parent) {
        super(Component.translatable("screen.lovisual.proxy_manager.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The renderer is prepared before the controller loads the proxy, so both are ready before
        // the first frame.
        renderer.init();
        controller.loadProxy();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Metrics are refreshed before any coordinate conversion or drawing, so a window resize
        // shows up in the same frame.
        controller.updateUiMetrics(minecraft, width, height);
        renderShaderBackground(context);

        float mx = toFixedX(mouseX);
        float my = toFixedY(mouseY);

        renderer.updateAnimations(controller, mx, my);

        ViewportContext.beginUnscaledLogical(context);
        Renderer2D.COLOR.begin();
        // The finally block flushes the batch and ends the viewport even if panel drawing throws,
        // which keeps the batch and viewport calls paired.
        try {
            renderDimmer();
            renderer.renderPanel(controller, mx, my);
        } finally {
            Renderer2D.COLOR.render();
            ViewportContext.end(context);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Background is drawn from extractRenderState.
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Non-left clicks are reported as handled without reaching super, so they do nothing on
        // this screen.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return true;
        boolean close = controller.handleClick(toFixedX((float) click.x()), toFixedY((float) click.y()));
        if (close) closeToParent();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // The controller gets the key first, so Escape closes the screen only when the controller
        // did not consume it.
        if (controller.handleKey(input)) return true;
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            closeToParent();
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        if (controller.handleChar(input)) return true;
        return super.charTyped(input);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Returning false stops the base screen's own Escape handling, so Escape reaches
        // keyPressed, where the controller sees it first.
        return false;
    }

    private void renderDimmer() {
        Themes.Theme theme = Theme.theme();
        // The theme's window background is mixed toward black, 46% at the top and 68% at the
        // bottom, and its alpha byte is replaced with 0x8C and 0xB4. Because & binds tighter than
        // |, the mixed alpha is masked off before the fixed one is set.
        int top = HudRenderUtil.mixColor(theme.windowBg(), 0xFF000000, 0.46f) & 0x00FFFFFF | 0x8C000000;
        int bottom = HudRenderUtil.mixColor(theme.windowBg(), 0xFF000000, 0.68f) & 0x00FFFFFF | 0xB4000000;
        Renderer2D.COLOR.quad(0.0, 0.0, controller.fixedWidth(), controller.fixedHeight(), top, top, bottom, bottom);
    }

    private void closeToParent() {
        if (minecraft != null) ClientScreen.show(minecraft, parent);
    }

    private float toFixedX(float screenX) {
        Minecraft mc = minecraft;
        if (mc == null) return screenX;
        float hudScale = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // Multiplying by the GUI scale gives window pixels, and dividing by the HUD scale maps
        // them into the fixed space; for example 300 * 2 / 1.5 = 400. With no client or a
        // non-positive HUD scale, the raw value is returned so the division is never done.
        return hudScale <= 0.0f ? screenX : screenX * mc.getWindow().getGuiScale() / hudScale;
    }

    private float toFixedY(float screenY) {
        Minecraft mc = minecraft;
        if (mc == null) return screenY;
        float hudScale = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        return hudScale <= 0.0f ? screenY : screenY * mc.getWindow().getGuiScale() / hudScale;
    }

    private void renderShaderBackground(GuiGraphicsExtractor context) {
        Minecraft mc = minecraft;
        if (mc == null) return;
        MainConfig cfg = MainConfig.get();
        // A missing config counts as "off". Off or a null mode fills the screen with opaque black;
        // any other mode uses the shader background, with the flag set only for "aurora" in any
        // letter case.
        String mode = cfg != null ? cfg.getMenuBackgroundMode() : "off";
        if (mode == null || mode.equalsIgnoreCase("off")) {
            context.fill(0, 0, width, height, 0xFF000000);
            return;
        }
        MenuBackgroundRenderer.render(mc, mode.equalsIgnoreCase("aurora"));
    }
}
