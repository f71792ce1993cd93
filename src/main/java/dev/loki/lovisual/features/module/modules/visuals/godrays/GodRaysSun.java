package dev.loki.lovisual.features.module.modules.visuals.godrays;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Sun data captured per frame and read by the God Rays module, plus the
 * {@link #project} and {@link #fade} math used to place and weight the rays.
 */
public final class GodRaysSun {

    /** Elevation at or below which the sun is treated as under the horizon. */
    private static final float HORIZON_FADE_START = 0.03f;
    /** Elevation at which the horizon fade reaches full strength. */
    private static final float HORIZON_FADE_END = 0.2f;
    /** UV distance past the [0,1] screen rect over which ray intensity fades to zero. */
    private static final float OFF_SCREEN_RANGE = 0.55f;
    /** Fraction of the intensity removed at full rain. */
    private static final float RAIN_FADE = 0.85f;
    /** Maximum boost near sunset/sunrise elevation. */
    private static final float SUNSET_GAIN = 0.8f;
    /**
     * At and above this elevation the sunset boost is zero. At elevation 0.225 the boost is 1 +
     * 0.8 * 0.5 = 1.4.
     */
    private static final float SUNSET_REFERENCE = 0.45f;
    /** How strongly the tint follows the sky color at sunset/sunrise. */
    private static final float WARMTH = 0.85f;
    /** Guards the perspective divide for a sun projected through the camera plane. */
    private static final float W_EPSILON = 1.0e-6f;

    /** Sun angle in radians from the last capture. */
    private static volatile float sunAngle;
    /** Sky color at sunset/sunrise — the source of the ray tint. */
    private static volatile int sunriseColor;
    /** True after a capture until the data is invalidated. */
    private static volatile boolean valid;

    private GodRaysSun() {
    }

    /** Stores the sun data for the current frame. */
    public static void capture(float angle, int argbSunriseAndSunset) {
        // valid is written last, so a reader that sees it true also sees this capture's angle and
        // color or newer ones.
        sunAngle = angle;
        sunriseColor = argbSunriseAndSunset;
        valid = true;
    }

    /** Marks the captured sun data as stale. */
    public static void invalidate() {
        valid = false;
    }

    public static boolean isValid() {
        return valid;
    }

    public static float angle() {
        return sunAngle;
    }

    public static int sunrise() {
        return sunriseColor;
    }

    /**
     * The sun's projected screen position.
     *
     * @param u horizontal position, in [0,1] while on screen
     * @param v vertical position, in [0,1] while on screen
     * @param elevation cosine of the sun angle
     */
    public record Screen(float u, float v, float elevation) {
    }

    /**
     * Projects the sun direction (-sin, cos, 0) with the given view-projection matrix.
     *
     * @return the sun's screen position, or null when it is below the horizon or behind the camera plane
     */
    public static Screen project(float angle, Matrix4f viewProjection) {
        // Angle 0 gives elevation 1, with the sun straight overhead.
        float elevation = (float) Math.cos(angle);
        if (elevation <= HORIZON_FADE_START) {
            return null; // below the horizon before paying the transform
        }
        // w is 0, so the matrix translation has no effect on the direction.
        Vector4f clip = new Vector4f(-(float) Math.sin(angle), elevation, 0f, 0f).mul(viewProjection);
        // A w at or near zero means the sun lies on or behind the camera plane, where the divide
        // would flip or blow up.
        if (clip.w <= W_EPSILON) {
            return null;
        }
        // This maps clip-space x and y from [-1,1] to [0,1]. u and v fall outside that range while
        // the sun is off screen.
        return new Screen(clip.x / clip.w * 0.5f + 0.5f, clip.y / clip.w * 0.5f + 0.5f, elevation);
    }

    /**
     * Overall ray intensity in {@code [0, ~(1 + sunset boost)]}, from horizon height,
     * distance past the screen edges, rain and the optional sunset boost.
     */
    public static float fade(Screen sun, float rainLevel, boolean applySunsetBoost) {
        float horizon = smoothstep(HORIZON_FADE_START, HORIZON_FADE_END, sun.elevation());
        // Fade with the distance past the screen rect, so the glow eases out past the edges.
        float du = Math.max(Math.abs(sun.u() - 0.5f) - 0.5f, 0f);
        float dv = Math.max(Math.abs(sun.v() - 0.5f) - 0.5f, 0f);
        // For example, u = 1.3 gives du = 0.3, leaving onScreen at about 0.43. At 0.55 or more
        // past the edge it reaches 0.
        float onScreen = 1f - smoothstep(0f, OFF_SCREEN_RANGE, Math.max(du, dv));
        // Rain is clamped to [0,1], and full rain keeps 15% of the intensity.
        float weather = 1f - RAIN_FADE * Math.max(0f, Math.min(rainLevel, 1f));
        float sunsetBoost = 1f;
        if (applySunsetBoost) {
            sunsetBoost = 1f + SUNSET_GAIN * (1f - Math.min(sun.elevation() / SUNSET_REFERENCE, 1f));
        }
        return horizon * onScreen * weather * sunsetBoost;
    }

    /**
     * One ray-tint channel: the base channel scaled by a lerp from 1 toward the sky
     * channel, weighted by the sky color's alpha times {@link #WARMTH}. With sky alpha 0
     * the result is exactly the base channel.
     */
    public static float tintChannel(int baseChannel, int skyChannel, int skyAlpha) {
        // For example, sky alpha 255 gives weight 0.85. Base 255 with sky 128 then yields 0.15 +
        // 0.502 * 0.85 ≈ 0.58.
        float weight = (skyAlpha / 255f) * WARMTH;
        return (baseChannel / 255f) * (1f - weight + (skyChannel / 255f) * weight);
    }

    static float smoothstep(float edge0, float edge1, float x) {
        // t is clamped to [0,1]. edge0 must differ from edge1, or the division is by zero.
        float t = Math.max(0f, Math.min((x - edge0) / (edge1 - edge0), 1f));
        return t * t * (3f - 2f * t);
    }
}
