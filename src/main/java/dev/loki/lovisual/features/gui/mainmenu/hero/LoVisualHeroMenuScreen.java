/*
 * Draws a custom title menu with animated buttons, theme dots, an account card and a footer,
 * falling back to the vanilla title screen when settings ask for it, when the background cannot be
 * drawn, or when drawing throws. Each frame measures elapsed time, eases an appear progress,
 * recomputes the layout from the window size, and eases per-button hover values, then paints
 * everything in one colored batch. Clicks and hover hit-test the latest layout in virtual
 * coordinates and are ignored until the intro passes 80 percent.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.gui.mainmenu.LoVisualAddonManagerScreen;
import dev.loki.lovisual.features.gui.mainmenu.MainMenuTextUtil;
import dev.loki.lovisual.features.gui.mainmenu.MainMenus;
import dev.loki.lovisual.features.gui.mainmenu.alt.LoVisualAltManagerScreen;
import dev.loki.lovisual.features.gui.mainmenu.hero.logic.HeroLayout;
import dev.loki.lovisual.features.gui.mainmenu.hero.paint.HeroButtonPainter;
import dev.loki.lovisual.features.gui.mainmenu.hero.paint.HeroMenuRenderer;
import dev.loki.lovisual.features.gui.mainmenu.hero.paint.HeroPaint;
import dev.loki.lovisual.features.gui.mainmenu.hero.paint.HeroWidgetPainter;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.time.LocalTime;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;

public final class LoVisualHeroMenuScreen extends Screen {

    /**
     * Length of the intro animation; appear reaches 1 after 700 ms.
     */
    private static final long APPEAR_MS = 700L;
    private static final int THEME_DOTS = 6;

    /**
     * Hover amount per button in 0..1, eased each frame toward 1 for the hovered button and toward
     * 0 for the rest.
     */
    private final float[] hover = new float[HeroLayout.BUTTON_COUNT];
    private float accountHover;
    private int hoveredDot = -1;
    private int hoveredButton = -1;
    private boolean hoveredAccount;
    /**
     * Cleared in init, so timing restarts on the next frame and the intro replays after every
     * init, including resizes.
     */
    private boolean initialized;
    private long openTime;
    private long lastTime;
    private HeroLayout.Layout layout;
    private float appear;

    public LoVisualHeroMenuScreen() {
        super(Component.literal("LoVisual"));
    }

    @Override
    protected void init() {
        this.initialized = false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        Minecraft mc = this.minecraft;
        if (mc == null) return;
        if (MainMenus.shouldUseVanillaTitleScreen()) { MainMenus.fallbackToVanilla(null); return; }
        if (!HeroMenuRenderer.background(mc)) { MainMenus.fallbackToVanilla(null); return; }

        long now = Util.getMillis();
        if (!this.initialized) {
            this.initialized = true;
            this.openTime = now;
            this.lastTime = now;
        }
        // Frame time is capped at 0.1 s so a stall cannot make hover jump; a 250 ms gap still
        // gives dt 0.1.
        float dt = Mth.clamp((now - this.lastTime) / 1000.0F, 0.0F, 0.1F);
        this.lastTime = now;
        // Linear progress over APPEAR_MS is clamped to 0..1 before easing, so appear stays at 1
        // after the intro.
        this.appear = HeroPaint.easeOutCubic(Mth.clamp((now - this.openTime) / (float) APPEAR_MS, 0.0F, 1.0F));

        try {
            // The viewport is always closed in finally, even when drawing fails and falls back to
            // vanilla.
            ViewportContext.beginUnscaledLogical(ctx);
            updateLayout(mc);
            updateHover(toFixed(mouseX, mc), toFixed(mouseY, mc), dt);
            // Layout and hover are updated before the batch begins so every draw call uses this
            // frame's state; render flushes the batch.
            Renderer2D.COLOR.begin();
            draw(ctx, mc);
            Renderer2D.COLOR.render();
        } catch (Throwable t) {
            MainMenus.fallbackToVanilla(t);
        } finally {
            ViewportContext.end(ctx);
        }
    }

    private void updateLayout(Minecraft mc) {
        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        // Content starts up to 18 scaled units lower and rises as appear grows; at appear 1 the
        // offset is zero.
        float rise = (1.0F - this.appear) * 18.0F * HeroLayout.scale(
                MainMenuTextUtil.virtualHeight(fbw, fbh));
        this.layout = HeroLayout.compute(
                MainMenuTextUtil.virtualWidth(fbw, fbh), MainMenuTextUtil.virtualHeight(fbw, fbh),
                dots().size(), rise, HeroPaint.metrics());
    }

    private void updateHover(float mx, float my, float dt) {
        // Hit tests stay off until the intro passes 80 percent, matching the guard in
        // mouseClicked.
        boolean live = this.appear > 0.8F;
        this.hoveredButton = live ? HeroLayout.buttonAt(this.layout, mx, my) : -1;
        this.hoveredDot = live ? HeroLayout.dotAt(this.layout, dots().size(), mx, my) : -1;
        this.hoveredAccount = live && this.layout.account().contains(mx, my);
        // The lerp step is twelve times the frame time, capped at 1; at 60 fps it is about 0.2, so
        // hover closes about a fifth of its remaining gap per frame.
        float step = Math.min(1.0F, dt * 12.0F);
        for (int i = 0; i < this.hover.length; i++) {
            this.hover[i] = Mth.lerp(step, this.hover[i], this.hoveredButton == i ? 1.0F : 0.0F);
        }
        this.accountHover = Mth.lerp(step, this.accountHover, this.hoveredAccount ? 1.0F : 0.0F);
    }

    private void draw(GuiGraphicsExtractor ctx, Minecraft mc) {
        float w = MainMenuTextUtil.virtualWidth(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        float h = MainMenuTextUtil.virtualHeight(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        String name = accountName(mc);
        // A pending Microsoft authorization marks the accounts button.
        boolean needsAuth = AccountConfig.get().getMicrosoftAuthorizationRequiredAccount() != null;
        HeroMenuRenderer.vignette(w, h, this.appear);
        HeroMenuRenderer.account(ctx, this.layout, this.appear, this.accountHover, name, needsAuth);
        HeroWidgetPainter.draw(this.layout, this.appear, dots(), Theme.currentId(), this.hoveredDot, LocalTime.now());
        HeroMenuRenderer.hero(this.layout, this.appear, name);
        for (int i = 0; i < HeroLayout.BUTTON_COUNT; i++) {
            HeroButtonPainter.draw(this.layout, i, this.appear, this.hover[i], needsAuth && i == HeroLayout.ACCOUNTS);
        }
        HeroMenuRenderer.footer(this.layout, this.appear, mc.getLaunchedVersion());
    }

    /**
     * The first six preset themes, or all of them when fewer exist; layout, hit tests and clicks
     * all use this same list.
     */
    private static List<Themes.ThemeEntry> dots() {
        List<Themes.ThemeEntry> presets = Themes.presetEntries();
        return presets.subList(0, Math.min(THEME_DOTS, presets.size()));
    }

    private static String accountName(Minecraft mc) {
        String active = AccountConfig.get().getActiveAccountName();
        // Name priority: a non-blank active account name, then the session user's name, then the
        // literal "LoVisual".
        if (active != null && !active.isBlank()) return active;
        return mc.getUser() != null ? mc.getUser().getName() : "LoVisual";
    }

    private static float toFixed(float screen, Minecraft mc) {
        float scale = HudScale.scale(
                mc.getWindow().getWidth(), mc.getWindow().getHeight());
        // Converts GUI-scaled mouse coordinates to the layout's virtual space by multiplying by
        // the GUI scale and dividing by the HUD scale; a non-positive HUD scale leaves them
        // unchanged.
        return scale <= 0.0F ? screen : screen * mc.getWindow().getGuiScale() / scale;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        Minecraft mc = this.minecraft;
        // Returns true even when the click is ignored, so no click reaches the base screen.
        if (click.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT || mc == null || this.layout == null || this.appear <= 0.8F) return true;
        float mx = toFixed((float) click.x(), mc);
        float my = toFixed((float) click.y(), mc);
        // Theme dots are tested before the account card and buttons, so a dot wins wherever areas
        // overlap.
        int dot = HeroLayout.dotAt(this.layout, dots().size(), mx, my);
        if (dot >= 0) {
            Theme.setTheme(dots().get(dot).id());
            return true;
        }
        // The account area opens the same screen as the accounts button.
        if (this.layout.account().contains(mx, my)) {
            open(mc, HeroLayout.ACCOUNTS);
            return true;
        }
        int button = HeroLayout.buttonAt(this.layout, mx, my);
        if (button >= 0) open(mc, button);
        return true;
    }

    private void open(Minecraft mc, int button) {
        switch (button) {
            // Each opened screen receives this menu as its parent, so closing it comes back here.
            case HeroLayout.MULTIPLAYER -> ClientScreen.show(mc, new JoinMultiplayerScreen(this));
            case HeroLayout.SINGLEPLAYER -> ClientScreen.show(mc, new SelectWorldScreen(this));
            case HeroLayout.ACCOUNTS -> ClientScreen.show(mc, new LoVisualAltManagerScreen(this,
                        AccountConfig.get().getMicrosoftAuthorizationRequiredAccount() != null));
            case HeroLayout.ADDONS -> ClientScreen.show(mc, new LoVisualAddonManagerScreen(this));
            case HeroLayout.OPTIONS -> ClientScreen.show(mc, new OptionsScreen(this, mc.options, false));
            case HeroLayout.QUIT -> mc.stop();
            default -> {}
        }
    }

    /**
     * Left empty; the background is drawn by HeroMenuRenderer inside the render pass.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Left empty; hover is computed from the mouse coordinates passed to the render pass.
     */
    @Override
    public void mouseMoved(double mouseX, double mouseY) {
    }

    // Escape is consumed so the title menu cannot be closed.
    @Override
    public boolean keyPressed(KeyEvent input) {
        return input.key() == GLFW.GLFW_KEY_ESCAPE || super.keyPressed(input);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Refuses close-on-escape as well, alongside the key handler that consumes Escape.
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
