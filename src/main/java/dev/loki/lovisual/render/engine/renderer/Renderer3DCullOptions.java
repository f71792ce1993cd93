/*
 * Immutable bundle of culling switches for 3D rendering plus a minimum look dot threshold, with
 * three preset combinations.
 */
package dev.loki.lovisual.render.engine.renderer;

public record Renderer3DCullOptions(
    boolean frustum,
    boolean sectionVisibility,
    boolean visibleOnly,
    boolean lookAtTarget,
    boolean skipVisibilityWhenTranslucent,
    double minLookDot
) {
    public static final Renderer3DCullOptions NONE = new Renderer3DCullOptions(
        false, false, false, false, false, 0.0);

    public static final Renderer3DCullOptions FRUSTUM_LOOK = new Renderer3DCullOptions(
        true, true, false, true, false, 0.05);

    /**
     * Differs from FRUSTUM_LOOK only in also turning on visibleOnly and
     * skipVisibilityWhenTranslucent.
     */
    public static final Renderer3DCullOptions SMART_TARGET = new Renderer3DCullOptions(
        true, true, true, true, true, 0.05);

    /**
     * Copies every component except sectionVisibility, which is forced to false.
     */
    public Renderer3DCullOptions withoutSectionVisibility() {
        return new Renderer3DCullOptions(frustum, false, visibleOnly, lookAtTarget,
            skipVisibilityWhenTranslucent, minLookDot);
    }
}
