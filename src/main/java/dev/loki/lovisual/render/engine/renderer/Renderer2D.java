package dev.loki.lovisual.render.engine.renderer;

/**
 * The batched GUI 2D shape renderer. Module HUD hooks receive it; its shapes come with the 2D
 * renderer.
 */
public class Renderer2D {
}
