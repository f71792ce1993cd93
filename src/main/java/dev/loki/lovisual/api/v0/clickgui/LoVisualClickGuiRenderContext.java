/*
 * Groups the 2D renderer with regular and medium text renderers into one immutable record for
 * click GUI drawing.
 */
package dev.loki.lovisual.api.v0.clickgui;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

public record LoVisualClickGuiRenderContext(
    Renderer2D renderer,
    TextRenderer regularFont,
    TextRenderer mediumFont
) {
}
