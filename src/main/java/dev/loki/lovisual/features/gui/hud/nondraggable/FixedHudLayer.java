/*
 * Draws the fixed HUD once per frame in a fixed order, each step over the earlier ones: bar
 * background, locator sprites, level text, hotbar, engine-drawn static elements, dynamic island,
 * then the tab list. Each engine step opens a Renderer2D.COLOR batch and flushes it in a finally
 * block, so a throwing step still flushes and, where it began a viewport, ends it. Nothing draws
 * unless the lifecycle allows the HUD and there is a player and a connection.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.gui.hud.anchor.HudRenderSpace;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomXpBarRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.DynamicIsland;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar.CustomHotbar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.locator.panel.CustomLocatorRenderer;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab.CustomTabList;
import dev.loki.lovisual.features.gui.hud.registry.HudElementAutoLoader;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The HUD layer of the fixed elements, in the place of the game's hotbar and bars: the XP bar (or
 * the locator when it is in use), the hotbar, each enabled engine-drawn element (watermark, reach)
 * in its space, the dynamic island, and the tab list on top.
 */
public final class FixedHudLayer {
    private FixedHudLayer() {
    }

    public static void render(GuiGraphicsExtractor ctx, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        // The in-game HUD of a world the client is connected to (the game always is, even alone).
        if (!Lifecycle.canRunHud() || mc == null || mc.player == null || mc.getConnection() == null) return;
        float tickDelta = delta.getGameTimeDeltaPartialTick(false);
        Renderer2D r = Renderer2D.COLOR;
        TextRenderer text = TextRenderer.get();
        // Decided once per frame so the bar background and the locator sprites agree on which mode
        // is shown.
        boolean locator = CustomBar.shouldUseLocator(mc, CustomBar.get());

        // The unscaled viewport matches CustomXpBarRenderer, which multiplies its GUI-unit
        // positions by guiScale into framebuffer pixels.
        ViewportContext.beginUnscaled(ctx);
        r.begin();
        try {
            if (locator) CustomLocatorRenderer.renderLocatorBackground(r, mc);
            else CustomXpBarRenderer.render(r, mc);
        } finally {
            r.render();
            ViewportContext.end(ctx);
        }
        // A second batch with no viewport of its own; it is opened and flushed even when the
        // locator is off.
        r.begin();
        try {
            if (locator) {
                CustomLocatorRenderer.renderLocatorTexture(ctx, mc);
                CustomLocatorRenderer.renderLocatorMarkers(ctx, delta, mc);
            }
        } finally {
            r.render();
        }
        // Level text and hotbar are drawn outside any batch, after the bar so they sit over it.
        CustomXpBarRenderer.renderLevel(text, mc);
        CustomHotbar.get().render(ctx, delta);

        // Framebuffer size in pixels, the base for the UNSCALED and UNSCALED_LOGICAL sizes below.
        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        for (AbstractHudElement element : HudElementAutoLoader.staticElements()) {
            if (!element.isEnabled() || !element.usesEngineRenderer()) continue;
            HudRenderSpace space = element.getRenderSpace();
            // The size handed to the element must describe the viewport begun for its space:
            // UNSCALED_LOGICAL uses HudScale's virtual size rounded, UNSCALED the raw framebuffer,
            // any other space the GUI-scaled window size.
            int w = space == HudRenderSpace.UNSCALED_LOGICAL ? Math.round(HudScale.virtualWidth(fbw, fbh))
                    : space == HudRenderSpace.UNSCALED ? fbw : mc.getWindow().getGuiScaledWidth();
            int h = space == HudRenderSpace.UNSCALED_LOGICAL ? Math.round(HudScale.virtualHeight(fbw, fbh))
                    : space == HudRenderSpace.UNSCALED ? fbh : mc.getWindow().getGuiScaledHeight();
            if (space == HudRenderSpace.UNSCALED_LOGICAL) ViewportContext.beginUnscaledLogical(ctx);
            else if (space == HudRenderSpace.UNSCALED) ViewportContext.beginUnscaled(ctx);
            else ViewportContext.beginScaled(ctx);
            r.begin();
            try {
                element.renderEngine(r, text, ctx, tickDelta, w, h);
            } finally {
                r.render();
                ViewportContext.end(ctx);
            }
        }

        // Drawn after the static elements so the island sits over them.
        r.begin();
        try {
            DynamicIsland.get().render(r, text, ctx, tickDelta);
        } finally {
            r.render();
        }
        // Last, so the tab list covers everything drawn before it.
        CustomTabList.get().render(ctx);
    }
}
