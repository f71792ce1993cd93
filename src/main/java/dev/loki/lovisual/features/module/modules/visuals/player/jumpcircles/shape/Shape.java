package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape;

/** What a circle drawn at touchdown looks like. */
public enum Shape {
    /**
     * Keep these flags in step with ShapeGeometry.build. There, thickness reaches only spiral,
     * hexagon and wave, and segments reaches only spiral, wave and petals.
     */
    STAR(false, false),
    DIAMOND(false, false),
    SPIRAL(true, true),
    HEXAGON(true, false),
    WAVE(true, true),
    CROSS(false, false),
    PETALS(false, true);

    private final boolean usesThickness;
    private final boolean usesSegments;

    Shape(boolean usesThickness, boolean usesSegments) {
        this.usesThickness = usesThickness;
        this.usesSegments = usesSegments;
    }

    /** Whether {@code thickness} changes the shape's look. */
    public boolean usesThickness() {
        return usesThickness;
    }

    /** Whether {@code segments} changes the shape's look. */
    public boolean usesSegments() {
        return usesSegments;
    }
}
