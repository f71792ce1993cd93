package dev.loki.lovisual.features.module.modules.visuals.effects.ribbon;

import java.util.Locale;

/**
 * Pure maths for {@link TrailRibbon}'s shape styling — taper, motion and the
 * fade curves.
 */
public final class RibbonShape {
    private RibbonShape() {}

    /** How the ribbon's radius changes from head to tail. */
    public enum Taper {
        /** The same width for the whole trail. */
        UNIFORM,
        /** Radius scales towards {@code amount} at the tail. */
        GROW,
        /** Radius scales towards {@code 1 / amount} at the tail. */
        SHRINK;

        public static Taper of(String name) {
            // Matching ignores case under Locale.ROOT, so the user's locale cannot change it. A
            // null or unknown name gives UNIFORM.
            return name == null ? UNIFORM : switch (name.toLowerCase(java.util.Locale.ROOT)) {
                case "grow" -> GROW;
                case "shrink" -> SHRINK;
                default -> UNIFORM;
            };
        }
    }

    /** Sideways motion of the ribbon's spine, for streamer/ribbon effects. */
    public enum Motion {
        STRAIGHT, WAVE, HELIX;

        public static Motion of(String name) {
            // A null or unknown name gives STRAIGHT, matched the same way as Taper.
            return name == null ? STRAIGHT : switch (name.toLowerCase(java.util.Locale.ROOT)) {
                case "wave" -> WAVE;
                case "helix" -> HELIX;
                default -> STRAIGHT;
            };
        }
    }

    /** 1 for the first point, falling to 0 at the last; 0 when there is at most one point. */
    public static float tailness(int index, int count) {
        // Guards the division below. With count 5, index 1 gives 0.75.
        if (count <= 1) {
            return 0f;
        }
        return 1f - (float) index / (count - 1);
    }

    /**
     * Radius multiplier at {@code tail} (0 at the head, 1 at the tail).
     *
     * <p>{@code amount} is the tail's ratio to the head radius for GROW, and
     * its inverse for SHRINK.
     */
    public static float taper(Taper mode, float amount, float tail) {
        return switch (mode) {
            // With amount 2 and tail 0.5, GROW gives 1.5 and SHRINK gives 0.75. SHRINK with amount
            // 0 yields an infinite multiplier.
            case GROW -> 1f + tail * (amount - 1f);
            case SHRINK -> 1f + tail * (1f / amount - 1f);
            case UNIFORM -> 1f;
        };
    }

    // region speed styling
    //
    // With speed-reactive styling on, a fast entity draws a wider, more opaque
    // ribbon than a slow one. With it off, width and alpha stay at 1.

    /** At or below this speed the trail shows its slimmest, faintest look. */
    static final float SPEED_MIN = 0.35f;
    /** The speed at and above which the trail reaches full weight. */
    static final float SPEED_MAX = 1.6f;
    /** Fraction of the width left at {@link #SPEED_MIN}. */
    static final float SPEED_WIDTH_FLOOR = 0.45f;
    /** Alpha floor at {@link #SPEED_MIN}; the ribbon stays faintly visible at rest. */
    static final float SPEED_ALPHA_FLOOR = 0.25f;

    /** How many points {@link #headRamp} ramps over. */
    static final float HEAD_RAMP_POINTS = 3f;

    /**
     * Ramp factor for point {@code index} of {@code count}: 0 at the last point
     * ({@code index == count - 1}), rising to 1 over {@link #HEAD_RAMP_POINTS}
     * points before it. Always 1 when {@code fadeStart} is off.
     */
    public static float headRamp(boolean fadeStart, int index, int count) {
        if (!fadeStart) {
            return 1f;
        }
        // With count 10, index 9 gives 0, index 8 gives 1/3, and index 6 or earlier gives 1.
        return Math.min(1f, Math.max(0f, (count - 1 - index) / HEAD_RAMP_POINTS));
    }

    /** Normalised speed factor in {@code [0, 1]} for use as a brightening lerp base. */
    public static float speedFactor(float speed) {
        // A speed of 0.975 is halfway between SPEED_MIN and SPEED_MAX, giving 0.5.
        return Math.min(1f, Math.max(0f, (speed - SPEED_MIN) / (SPEED_MAX - SPEED_MIN)));
    }

    /** Width multiplier in {@code [SPEED_WIDTH_FLOOR, 1]}, or exactly 1 when off. */
    public static float speedWidth(boolean reactive, float speed) {
        // At a speed factor of 0.5 this is 0.45 + 0.55 * 0.5 = 0.725.
        return reactive ? SPEED_WIDTH_FLOOR + (1f - SPEED_WIDTH_FLOOR) * speedFactor(speed) : 1f;
    }

    /** Alpha multiplier in {@code [SPEED_ALPHA_FLOOR, 1]}, or exactly 1 when off. */
    public static float speedAlpha(boolean reactive, float speed) {
        return reactive ? SPEED_ALPHA_FLOOR + (1f - SPEED_ALPHA_FLOOR) * speedFactor(speed) : 1f;
    }
    // endregion

    /** Within this many blocks the trail has fully faded away. */
    static final float NEAR_FADE_START = 0.75f;
    /** The distance band over which {@link #nearFade} ramps from 0 to 1. */
    static final float NEAR_FADE_RANGE = 1.5f;

    /**
     * Camera-proximity factor in {@code [0, 1]}: 0 at {@link #NEAR_FADE_START}
     * blocks or closer, 1 at {@link #NEAR_FADE_START} + {@link #NEAR_FADE_RANGE}
     * and beyond.
     */
    public static float nearFade(float distance) {
        // A distance of 1.5 blocks gives (1.5 - 0.75) / 1.5 = 0.5.
        return Math.min(1f, Math.max(0f, (distance - NEAR_FADE_START) / NEAR_FADE_RANGE));
    }

    /** 1 for a just-sampled point, 0 once it has aged past {@code lifeMs}. */
    public static float life(long now, long birthMs, long lifeMs) {
        // Guards the division. A zero or negative lifetime makes every point invisible.
        if (lifeMs <= 0) {
            return 0f;
        }
        // Age 250 out of 500 gives 0.5. A birth time later than now clamps to 1.
        return Math.min(1f, Math.max(0f, 1f - (float) (now - birthMs) / lifeMs));
    }

    /**
     * Displacement of the ribbon spine for a point born at {@code birthMs}:
     * a sideways offset ({@code side}) and, for a helix, a second offset
     * ({@code vertical}) a quarter cycle apart.
     *
     * @param speed cycles per second
     */
    public static float[] motion(Motion mode, long birthMs, float amplitude, float speed) {
        if (mode == Motion.STRAIGHT) {
            return new float[] {0f, 0f};
        }
        // The phase comes from the birth time, not the current time, so each point keeps its
        // offset as it ages. Taking the fraction before the float cast keeps precision with large
        // millisecond values. For example, birth 1250 at speed 2 is 2.5 cycles, giving phase π:
        // side is 0 and a helix's vertical is -amplitude.
        double seconds = birthMs * 0.001;
        float phase = (float) (seconds * speed % 1.0) * TAU;
        float side = (float) Math.sin(phase) * amplitude;
        float vertical = mode == Motion.HELIX ? (float) Math.cos(phase) * amplitude : 0f;
        return new float[] {side, vertical};
    }

    private static final float TAU = (float) (Math.PI * 2);
}
