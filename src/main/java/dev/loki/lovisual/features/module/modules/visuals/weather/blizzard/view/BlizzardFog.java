package dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.view;

/**
 * Pure distance + brightness math for the blizzard's in-world fog.
 */
public final class BlizzardFog {

    /** Below this intensity the fog is treated as absent. */
    public static final float MIN_STRENGTH = 0.01f;

    /** Fraction of the end distance before fog starts to bite. */
    public static final float START_SHARE = 0.05f;

    public static final float SKY_SHARE = 0.6f;

    /** Headroom above linear brightness for the sun-lit extremes. */
    public static final float BRIGHTNESS_GAIN = 1.6f;

    /** Shadow floor for the fog tint. */
    public static final float BRIGHTNESS_FLOOR = 0.15f;

    /** How fully the lit tint replaces the flat vanilla snow colour at peak intensity. */
    public static final float COLOR_BLEND = 0.90f;

    private BlizzardFog() {}

    /** True when a blizzard is currently influencing the visual at all. */
    public static boolean active(float strength) {
        return strength > MIN_STRENGTH;
    }

    /**
     * The squall's view distance: {@code visibility} divided by {@code strength},
     * so it shortens as {@code strength} rises.
     */
    public static float endDistance(float visibility, float strength) {
        // With strength 0 this divides by zero (infinity, or NaN when visibility is also 0), so
        // pass only strengths where active() holds. Example: visibility 32, strength 0.5 gives 64.
        return visibility / strength;
    }

    /** Distance where fog begins, as a fixed share of the end distance. */
    public static float startDistance(float visibility, float strength) {
        // Example: end distance 64 gives a start of 3.2.
        return endDistance(visibility, strength) * START_SHARE;
    }

    /**
     * The squall's draw-distance cap: the nearer of vanilla's far plane and the
     * fog distance.
     */
    public static float limit(float vanilla, float fog) {
        return Math.min(vanilla, fog);
    }

    /**
     * Perceived brightness of a sampled sky tint, boosted so direct sunlight reads
     * WHITE, floored so shadowed snow stays visible rather than fogging to black.
     */
    public static float brightness(float r, float g, float b) {
        float brightest = Math.max(r, Math.max(g, b));
        // Example: brightest 0.5 gives 0.95; from about 0.53 up it clamps to 1, and black still
        // yields 0.15.
        return Math.max(0f, Math.min(1f, brightest * BRIGHTNESS_GAIN + BRIGHTNESS_FLOOR));
    }

    /**
     * One channel of the fog tint: vanilla's flat snow colour pulled toward the
     * sky-lit tint, scaled by brightness, faded in by strength. At strength 0 it
     * returns {@code vanilla} untouched, so calm weather stays bit-identical.
     */
    public static float blend(float vanilla, float tintChannel, float brightness, float strength) {
        float mix = strength * COLOR_BLEND;
        // Even at strength 1 mix is 0.9, so 10% of vanilla remains; strength above 1 is not
        // clamped.
        return vanilla + (tintChannel * brightness - vanilla) * mix;
    }
}
