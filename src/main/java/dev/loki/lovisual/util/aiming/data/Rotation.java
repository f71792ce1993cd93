package dev.loki.lovisual.util.aiming.data;

/**
 * An immutable yaw/pitch pair in degrees.
 */
public record Rotation(float yaw, float pitch) {
}
