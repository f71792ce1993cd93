/*
 * Single-method callback given a post-process context that returns a boolean to its caller.
 */
package dev.loki.lovisual.api.v0.render.callback;

@FunctionalInterface
public interface LoVisualPostProcessCallback {
    boolean render(LoVisualPostProcessContext context);
}
