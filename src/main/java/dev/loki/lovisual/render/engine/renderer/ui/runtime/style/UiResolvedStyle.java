/*
 * Immutable record pairing a UiStyle with integer state flags and a theme version.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

public record UiResolvedStyle(UiStyle style, int stateFlags, int themeVersion) {
}
