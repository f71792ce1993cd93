/*
 * Hosts the alt manager as a non-pausing screen that returns to the screen it was opened from.
 * init builds the renderer, so it must run before any frame or click. Each frame refreshes the
 * controller's virtual size, draws the menu background, then hands the controller, auth and the
 * converted mouse position to the renderer. Input events are converted the same way and go to the
 * controller first; left clicks it does not claim fall through to the renderer's card handling.
 * One AltMicrosoftAuth instance is given to both controller and renderer, so clicks and drawing
 * see the same sign-in state.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt;

import dev.loki.lovisual.config.i18n.MainConfig;
import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltManagerRenderer;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.postprocess.render.MenuBackgroundRenderer;
import dev.loki.lovisual.util.screen.ClientScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class LoVisualAltManagerScreen extends Screen
{
    
    private final Screen parent;
    /**
     * Both are built per screen instance, so each new screen starts with empty nickname text and
     * zero scroll.
     */
    private final AltMicrosoftAuth auth = new AltMicrosoftAuth(AccountConfig.get());
    private final AltManagerController controller = new AltManagerController(AccountConfig.get(), auth);
    
    private AltManagerRenderer renderer;
    
    public LoVisualAltManagerScreen(Screen parent)
    {
        this(parent, false);
    }
    
    public LoVisualAltManagerScreen(Screen parent, boolean microsoftMode)
    {
        super(Component.translatable("screen.lovisual.alt_manager.title"));
        this.parent = parent;
        // The mode is set before init runs, so the first frame already shows the chosen mode.
        controller.setMicrosoftMode(microsoftMode);
    }
    
    @Override
    protected void init()
    {
        renderer = AltManagerRenderer.create();
    }
    
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta)
    {
        // Updating metrics first keeps layout() and the converted mouse position in the same units
        // for this frame.
        controller.updateUiMetrics(minecraft, width, height);
        
        renderShaderBackground(context);
        
        renderer.drawFrame(context, controller, auth, toFixedX(mouseX), toFixedY(mouseY));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {}
    
    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled)
    {
        // Other mouse buttons are swallowed rather than passed to super.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT)
            return true;
        
        final float mx = toFixedX((float) click.x());
        final float my = toFixedY((float) click.y());
        if (controller.handleClick(mx, my))
            return true;
        
        // Card clicks are only tried when no panel control matched.
        renderer.handleCardClick(mx, my, controller);
        
        return true;
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount)
    {
        return controller.scrollBy(toFixedX((float) mouseX), toFixedY((float) mouseY), (float) verticalAmount);
    }
    
    @Override
    public boolean keyPressed(KeyEvent input)
    {
        // While the field is focused the controller gets the key first, so Escape there only
        // unfocuses; keys it does not handle fall through.
        if (controller.isNicknameFocused() && controller.handleKey(input.key()))
            return true;

        if (input.key() == GLFW.GLFW_KEY_ESCAPE)
        {
            closeToParent();
            return true;
        }
        
        return super.keyPressed(input);
    }
    
    @Override
    public boolean charTyped(CharacterEvent input)
    {
        if (controller.isNicknameFocused() && controller.handleChar(input.codepoint()))
            return true;
        
        return super.charTyped(input);
    }
    
    @Override
    public boolean isPauseScreen()
    {
        return false;
    }
    
    @Override
    public boolean shouldCloseOnEsc()
    {
        // Disabled so Escape goes through keyPressed, which checks field focus first.
        return false;
    }
    
    private void closeToParent()
    {
        if (minecraft != null)
            ClientScreen.show(minecraft, parent);
    }
    
    private float toFixedX(float screenX)
    {

        final Minecraft mc = minecraft;
        if (mc == null)
            return screenX;
        final float hs = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // A non-positive scale would break the division below, so raw coordinates are returned.
        if (hs <= 0f)
            return screenX;
        
        // GUI coordinates times the GUI scale are framebuffer pixels, and dividing by the HUD
        // scale gives the virtual units fixedWidth uses. For example, x 300 at GUI scale 2 and HUD
        // scale 1.5 maps to 400.
        return screenX * mc.getWindow().getGuiScale() / hs;
    }
    
    private float toFixedY(float screenY)
    {

        final Minecraft mc = minecraft;
        if (mc == null)
            return screenY;
        final float hs = HudScale.scale(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        if (hs <= 0f)
            return screenY;
        
        return screenY * mc.getWindow().getGuiScale() / hs;
    }
    
    private void renderShaderBackground(GuiGraphicsExtractor context)
    {
        final Minecraft mc = minecraft;
        if (mc == null)
            return;
        
        final MainConfig cfg = MainConfig.get();
        // A missing config counts as off, and off draws an opaque black fill. Any other mode goes
        // to the shader renderer, with only aurora passing true.
        final String mode = cfg != null ? cfg.getMenuBackgroundMode() : "off";
        if (mode == null || mode.equalsIgnoreCase("off"))
        {
            context.fill(0, 0, width, height, 0xFF000000);
            return;
        }
        
        MenuBackgroundRenderer.render(mc, mode.equalsIgnoreCase("aurora"));
    }
}
