package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * What one draw of a UI tree uses: the 2D and text renderers, the GUI context, the tick delta,
 * the projection and an alpha applied to every colour.
 */
public record UiRenderContext(Renderer2D renderer, TextRenderer text, GuiGraphicsExtractor ctx, float tickDelta,
                              UiProjectionMode mode, float alpha) {

    public UiRenderContext(Renderer2D renderer, TextRenderer text, GuiGraphicsExtractor ctx, float tickDelta,
                           UiProjectionMode mode) {
        this(renderer, text, ctx, tickDelta, mode, 1f);
    }
}
