/*
 * Enum with no constants, deprecated for removal, so it offers no values to use.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur;

@Deprecated(forRemoval = true)
public enum SharedBlurProfile {
    ;
}
