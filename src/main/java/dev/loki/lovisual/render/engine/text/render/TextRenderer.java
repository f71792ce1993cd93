package dev.loki.lovisual.render.engine.text.render;

/**
 * A GUI text renderer for one font face. Module hooks receive it; its drawing and measuring come
 * with the text rendering.
 */
public interface TextRenderer {
}
