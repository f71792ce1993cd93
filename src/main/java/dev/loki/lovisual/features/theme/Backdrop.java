package dev.loki.lovisual.features.theme;

import java.util.Locale;

/**
 * Immutable description of an animated backdrop belonging to a theme.
 *
 * <p>A backdrop is identified by a {@link Mode}; intensity is clamped to
 * {@code 0..1.5}. Speed and scale tune the temporal and spatial frequency of
 * the animation within each mode.</p>
 */
public record Backdrop(Backdrop.Mode mode, float intensity, float speed, float scale) {
    /** Maximum intensity. */
    public static final float MAX_INTENSITY = 1.5f;
    /** Slowest allowed temporal speed multiplier. */
    public static final float MIN_SPEED = 0.1f;
    /** Fastest allowed temporal speed multiplier. */
    public static final float MAX_SPEED = 3.0f;
    /** Smallest allowed spatial scale. */
    public static final float MIN_SCALE = 0.5f;
    /** Largest allowed spatial scale. */
    public static final float MAX_SCALE = 2.5f;

    /**
     * Available backdrop modes. {@link #NONE} disables the backdrop.
     */
    public enum Mode {
        /**
         * shaderIndex() is the ordinal, so inserting or reordering constants shifts every later
         * mode's index.
         */
        NONE,
        IRIDESCENCE,
        MAGMA,
        DIGITAL_RAIN,
        GRID_HORIZON,
        SINGULARITY,
        EMBER;

        /** Lowercase identifier derived from the constant name. */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Index of the mode for the shader; equal to the ordinal, so
         * {@link #NONE} returns {@code 0}.
         */
        public int shaderIndex() {
            return ordinal();
        }

        /**
         * Trims and ignores case, so " Magma " gives MAGMA. Null or unknown ids give NONE, never
         * null.
         */
        public static Mode byId(String id) {
            if (id != null) {
                for (Mode m : values()) {
                    if (m.id().equalsIgnoreCase(id.trim())) return m;
                }
            }
            return NONE;
        }
    }

    public static final Backdrop NONE = new Backdrop(Mode.NONE, 0f, 1f, 1f);

    /**
     * Every instance passes through here, including results of withIntensity and lerp, so fields
     * are always in range. Example: intensity 2.0 becomes 1.5, speed 5 becomes 3.0, and a null
     * mode becomes NONE.
     */
    public Backdrop {
        mode = mode == null ? Mode.NONE : mode;
        intensity = clamp(intensity, 0f, MAX_INTENSITY);
        speed = clamp(speed, MIN_SPEED, MAX_SPEED);
        scale = clamp(scale, MIN_SCALE, MAX_SCALE);
    }

    public static Backdrop of(Mode mode, float intensity) {
        return new Backdrop(mode, intensity, 1f, 1f);
    }

    /** True when the mode is not NONE and the intensity is above zero. */
    public boolean isActive() {
        return mode != Mode.NONE && intensity > 0f;
    }

    public Backdrop withIntensity(float intensity) {
        return new Backdrop(mode, intensity, speed, scale);
    }

    /** Linear interpolation between this and {@code to} at parameter {@code t}. */
    public Backdrop lerp(Backdrop to, float t) {
        float clamped = clamp(t, 0f, 1f);
        // Throws if to is null. A NaN t clamps to 0. Example: MAGMA at 0.8 to EMBER at 0.6 with t
        // = 0.5 gives EMBER at 0.3.
        if (mode != to.mode) {
            // Different modes: switch to `to` right away and fade its intensity in.
            return new Backdrop(to.mode, to.intensity * clamped, to.speed, to.scale);
        }
        // With the same mode, every field moves linearly. Example: intensity 0.2 to 1.0 at t =
        // 0.25 gives 0.4.
        return new Backdrop(
                mode,
                intensity + (to.intensity - intensity) * clamped,
                speed + (to.speed - speed) * clamped,
                scale + (to.scale - scale) * clamped
        );
    }

    private static float clamp(float value, float min, float max) {
        // Checked first because Math.max and Math.min return NaN for NaN input; NaN falls to the
        // minimum.
        if (Float.isNaN(value)) return min;
        return Math.max(min, Math.min(max, value));
    }
}
