/*
 * Categories returned by UiCommand.kind() to classify a drawing command.
 */
package dev.loki.lovisual.render.engine.command.core;

public enum UiCommandKind {
    SHAPE,
    PATH,
    PRIMITIVE,
    TEXTURE,
    TEXT,
    ITEM,
    BLUR_REGION,
    LIQUID_GLASS_REGION,
    EFFECT_REGION
}
