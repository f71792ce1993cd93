/*
 * Replaces a menu button's look with a themed plate driven by a per-button hover value from
 * ButtonHoverState, which is eased for colours and fed to ButtonParallax for a tilt and label
 * shift. Hover is updated first, the tilt computed from it, and all drawing happens inside the
 * tilt's warp scope so plate, edge and label tilt together. It draws in the scaled viewport and
 * joins a Renderer2D batch that is already open, flushing only a batch it opened itself.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.state.ButtonHoverState;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.buttons.state.ButtonParallax;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;

/**
 * Draws the game's menu buttons in the theme: a rounded plate whose hover eases in, tilting the
 * hovered button toward the pointer and shifting its label, with an accent edge while hovered.
 */
public final class MenuButtonRenderer {
    /**
     * Corner radius in GUI units, shared by the plate and its edge so they line up.
     */
    private static final float RADIUS = 4F;
    private static final float TEXT_SCALE = 0.35F;

    private MenuButtonRenderer() {
    }

    /** Draws the button in place of the game's look; the game's button mixin calls it. */
    public static void render(AbstractButton button, GuiGraphicsExtractor ctx, int mouseX, int mouseY) {
        // Inactive buttons never count as hovered, so their hover value eases back out.
        boolean hovered = button.isActive() && button.isMouseOver(mouseX, mouseY);
        float hover = ButtonHoverState.updateHover(button, hovered, mouseX, mouseY);
        ButtonParallax.Data tilt = ButtonParallax.compute(button, hover);
        float ease = ButtonHoverState.smoothHover(hover);
        float x = button.getX();
        float y = button.getY();
        float w = button.getWidth();
        float h = button.getHeight();
        Themes.Theme theme = Theme.theme();
        ViewportContext.beginScaled(ctx);
        // When a batch is already open its owner flushes it; this call opens and flushes a batch
        // only when none is running.
        boolean started = !Renderer2D.isBatching();
        if (started) Renderer2D.COLOR.begin();
        // Resources close before finally runs, so the warp is popped before the batch is flushed.
        try (RenderWarpStack.Scope ignored = ButtonParallax.pushWarp(tilt, x, y, w, h)) {
            // Mixes the window background toward the soft accent by at most 35%: ease 1 gives
            // 0.35, ease 0 the plain background.
            int plate = HudRenderUtil.mixColor(theme.windowBg(), theme.accentSoft(), ease * 0.35F);
            // Alpha 225 for active buttons and 120 for inactive ones.
            Renderer2D.COLOR.roundedRect(x, y, w, h, RADIUS, HudRenderUtil.setAlpha(plate, button.isActive() ? 225 : 120));
            // The edge is skipped when hover has all but faded; its alpha follows ease, e.g. ease
            // 0.5 gives round(100) = 100.
            if (ease > 0.001F) {
                Renderer2D.COLOR.roundedRectStroke(x, y, w, h, RADIUS, 1F, HudRenderUtil.setAlpha(theme.accent(), Math.round(200 * ease)));
            }
            TextRenderer tr = TextRenderer.get();
            if (tr != null) {
                String label = button.getMessage().getString();
                tr.begin(TEXT_SCALE, false, false);
                // Centred in the button, then moved by the tilt's shift so the label follows the
                // parallax.
                float tx = x + (w - (float) tr.getWidth(label)) * 0.5F + tilt.shiftX();
                float ty = y + (h - (float) tr.getHeight()) * 0.5F + tilt.shiftY();
                // Inactive labels use a fixed grey instead of the theme's text colour.
                tr.render(label, tx, ty, new RenderColor(button.isActive() ? theme.textPrimary() : 0xFF8A8A8A), false);
                tr.end();
            }
        } finally {
            if (started) Renderer2D.COLOR.render();
            ViewportContext.end(ctx);
        }
    }
}
