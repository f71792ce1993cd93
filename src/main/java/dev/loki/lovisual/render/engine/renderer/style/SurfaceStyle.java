/*
 * Enumerates the surface styles, each exposing a lowercase string id through EnumValue.IdProvider;
 * AUTO is the only style not treated as overrideable.
 */
package dev.loki.lovisual.render.engine.renderer.style;

import dev.loki.lovisual.config.values.mode.EnumValue;

public enum SurfaceStyle implements EnumValue.IdProvider {
    AUTO("auto"), GLASS("glass"), BLUR("blur"), FLAT("flat"), OUTLINE("outline"), NONE("none");
    private final String id;
    SurfaceStyle(String id) { this.id = id; }
    public String id() { return id; }
    public boolean isOverrideable() { return this != AUTO; }
}
