/*
 * Screen that hosts the addon manager; AddonManagerController owns the state, hit-testing and
 * animations, and AddonManagerRenderer draws the frame. Each frame it updates the controller's
 * metrics, makes sure something is selected, clamps scrolling, paints the background, converts the
 * mouse into fixed HUD coordinates, advances animations, and then draws. Clicks and scrolling go
 * through the same conversion before reaching the controller. Both Escape and the controller's
 * close callback lead to closeToParent, which reopens the parent screen. The game keeps running
 * underneath.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.postprocess.render.MenuBackgroundRenderer;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class LoVisualAddonManagerScreen extends Screen {
    private final Screen parent;

    private final AddonManagerController controller = new AddonManagerController();
    private AddonManagerRenderer renderer;

    public LoVisualAddonManagerScreen(Screen parent) {
        super(Component.translatable("screen.lovisual.addon_manager.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // A new renderer is created every time init runs, replacing the previous one.
        renderer = AddonManagerRenderer.create();
        controller.ensureSelection();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float partialTick) {
        controller.updateUiMetrics(minecraft, width, height);
        controller.ensureSelection();
        controller.clampScroll();
        renderShaderBackground(context);

        float fx = toFixedX(mouseX);
        float fy = toFixedY(mouseY);
        controller.updateAnimations(fx, fy);
        renderer.drawFrame(context, controller, fx, fy);
    }

    /**
     * Left empty because extractRenderState paints the background itself.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Non-left buttons are consumed with no action, so they never reach the default Screen
        // handling.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return true;
        }
        float mx = toFixedX((float) click.x());
        float my = toFixedY((float) click.y());
        // closeToParent is passed in so the controller can close the screen, e.g. from the back
        // button.
        controller.handleClick(mx, my, this::closeToParent);
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return controller.scrollBy(toFixedX((float) mouseX), toFixedY((float) mouseY), (float) verticalAmount);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape is handled here, and shouldCloseOnEsc returns false, so Escape always returns to
        // the parent instead of the default close.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) {
            closeToParent();
            return true;
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    private void closeToParent() {
        if (minecraft != null) {
            ClientScreen.show(minecraft, parent);
        }
    }

    /**
     * Converts a GUI-scaled coordinate to the fixed HUD space: multiply by the GUI scale to get
     * window pixels, then divide by HudScale. Example: GUI scale 2, HUD scale 1.5, x 300 gives
     * 400. With no client or a HUD scale of 0 or less, the value is returned unchanged, which
     * avoids dividing by zero.
     */
    private float toFixedX(float screenX) {
        Minecraft mc = minecraft;
        if (mc == null) {
            return screenX;
        }
        int winW = mc.getWindow().getWidth();
        int winH = mc.getWindow().getHeight();
        float hudScale = HudScale.scale(winW, winH);
        if (hudScale <= 0f) {
            return screenX;
        }
        float winScale = mc.getWindow().getGuiScale();
        return screenX * winScale / hudScale;
    }

    private float toFixedY(float screenY) {
        Minecraft mc = minecraft;
        if (mc == null) {
            return screenY;
        }
        int winW = mc.getWindow().getWidth();
        int winH = mc.getWindow().getHeight();
        float hudScale = HudScale.scale(winW, winH);
        if (hudScale <= 0f) {
            return screenY;
        }
        float winScale = mc.getWindow().getGuiScale();
        return screenY * winScale / hudScale;
    }

    /**
     * Draws the configured menu background, or plain black when the mode is off.
     */
    private void renderShaderBackground(GuiGraphicsExtractor context) {
        Minecraft mc = minecraft;
        if (mc == null) {
            return;
        }

        MainConfig cfg = MainConfig.get();
        // A missing config counts as "off", which fills the screen black. Any other mode uses the
        // shader renderer, with the aurora flag set only for "aurora", ignoring case.
        String mode = cfg != null ? cfg.getMenuBackgroundMode() : "off";
        if (mode == null || mode.equalsIgnoreCase("off")) {
            context.fill(0, 0, width, height, 0xFF000000);
            return;
        }

        MenuBackgroundRenderer.render(mc, mode.equalsIgnoreCase("aurora"));
    }

}
