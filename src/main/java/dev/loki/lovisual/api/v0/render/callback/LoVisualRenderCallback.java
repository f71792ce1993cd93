/*
 * Single-method callback given a render context that returns nothing.
 */
package dev.loki.lovisual.api.v0.render.callback;

@FunctionalInterface
public interface LoVisualRenderCallback {
    void render(LoVisualRenderContext context);
}
