package dev.loki.lovisual.features.module.modules.visuals.effects.ribbon;

/**
 * One sampled point of a moving-entity ribbon trail, buffered in a
 * {@link TrackBuffer}.
 *
 * @param speed the entity's movement speed at the sampled moment, or
 *     {@code 0} when no speed was recorded.
 */
public record RibbonPoint(double x, double y, double z, long ms, float speed) {
    /** A point with no recorded speed. */
    public RibbonPoint(double x, double y, double z, long ms) {
        // TrackBuffer.add uses this constructor, so its points always carry speed 0.
        this(x, y, z, ms, 0f);
    }
}
