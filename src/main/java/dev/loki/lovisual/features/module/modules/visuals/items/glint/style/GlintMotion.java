package dev.loki.lovisual.features.module.modules.visuals.items.glint.style;

import org.joml.Matrix4f;

public final class GlintMotion {

    private static final float DEFAULT_ROTATION = 0.17453292F; // ~10 deg

    private GlintMotion() {
    }

    /**
     * Returns null for Classic and unknown styles, so callers must check before using the matrix.
     */
    public static Matrix4f matrix(String style, float seconds, float scale) {
        return switch (style) {
            case "Fire" -> build(0.05F * (float) Math.sin(seconds * 0.7F), -seconds * 0.45F, 0F, scale);
            case "Galaxy" -> build(seconds * 0.02F, seconds * 0.015F, DEFAULT_ROTATION + seconds * 0.035F, scale);
            case "Hologram" -> build(seconds * 0.04F, seconds * 0.7F, 0F, scale);
            case "Glitch" -> {
                // Snap-jump a few times a second instead of drifting: reads as a glitch.
                int step = (int) Math.floor(seconds * 7F);
                // Seven jumps per second. With period 64 the offsets repeat every 64 steps, about
                // 9.1 s.
                yield build(GlintNoise.hash(step, 0, 64, 31), GlintNoise.hash(0, step, 64, 47), 0F, scale);
            }
            case "Sparkle" -> build(seconds * 0.11F, seconds * 0.07F, DEFAULT_ROTATION + seconds * 0.14F, scale);
            case "Aurora" -> build(seconds * 0.05F, seconds * 0.12F, DEFAULT_ROTATION / 2F, scale);
            case "Pulse" -> {
                // Light breathing zoom rather than bands: see shade().
                float breath = 1F + 0.22F * (float) Math.sin(seconds * 1.6F);
                yield build(seconds * 0.073F, seconds * 0.267F, DEFAULT_ROTATION, scale * breath);
            }
            // Classic and unknown styles get no matrix here.
            default -> null;
        };
    }

    private static Matrix4f build(float du, float dv, float rotation, float scale) {
        // JOML post-multiplies, so a point is scaled, then rotated, then translated. Because
        // translation comes last, dropping whole units in wrap changes nothing under repeat
        // sampling but keeps offsets small as seconds grows.
        return new Matrix4f().translation(-wrap(du), wrap(dv), 0F).rotateZ(rotation).scale(scale);
    }

    /**
     * Wrap into [0,1), like a repeat sampler does.
     */
    static float wrap(float value) {
        // Example: wrap(-0.25) is 0.75.
        return value - (float) Math.floor(value);
    }
}
