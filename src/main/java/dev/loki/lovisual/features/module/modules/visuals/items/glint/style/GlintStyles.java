package dev.loki.lovisual.features.module.modules.visuals.items.glint.style;

/**
 * The built-in enchantment glint styles beyond the vanilla-style one, shaded per texel
 * into a packed RGB color.
 */
public final class GlintStyles {

    public static final String PULSE = "Pulse";
    public static final String FIRE = "Fire";
    public static final String GALAXY = "Galaxy";
    public static final String HOLOGRAM = "Hologram";
    public static final String GLITCH = "Glitch";
    public static final String SPARKLE = "Sparkle";
    public static final String AURORA = "Aurora";

    private static final float TAU = (float) (Math.PI * 2D);

    private GlintStyles() {
    }

    /** Whether {@code style} is one of the branches handled here, rather than vanilla. */
    public static boolean handles(String style) {
        return switch (style) {
            // Keep in step with the branches of shade; a name listed here but missing there shades
            // black.
            case PULSE, FIRE, GALAXY, HOLOGRAM, GLITCH, SPARKLE, AURORA -> true;
            default -> false;
        };
    }

    /** Whether the style reads a second color. */
    public static boolean usesSecondary(String style) {
        return switch (style) {
            // Pulse and Sparkle read only primary.
            case FIRE, GALAXY, HOLOGRAM, GLITCH, AURORA -> true;
            default -> false;
        };
    }

    /**
     * The color for one texel.
     *
     * @param streak strength of the streak band at this texel in [0,1]
     */
    public static int shade(
            String style,
            float u,
            float v,
            float streak,
            int primary,
            int secondary,
            float coverage
    ) {
        // Every branch that does not return early assigns r, g, b and level; tint is scratch space
        // for them.
        float r;
        float g;
        float b;
        float level;

        // coverage is the share of full brightness kept regardless of the style's level.
        float[] tint = new float[3];
        switch (style) {
            case PULSE -> {
                // A light sheen that swells and thins, not bands nor a washed-out fade:
                // square the wave so it hangs near full for a while and dips briefly,
                // and keep 15% under at the dip so the item never loses its shape.
                float column = (float) Math.pow(GlintNoise.wave(TAU * u), 2.0);
                set(tint, primary);
                r = tint[0];
                g = tint[1];
                b = tint[2];
                // column is 1 at u 0 and 1 and 0 at u 0.5, so level runs from 0.15 * streak up to
                // streak.
                level = streak * (0.15F + 0.85F * column);
            }

            case FIRE -> {
                // Soft clouds, not turbulence: a low-frequency field so the masses read
                // as smoke, then only the hottest knots burn out to white.
                float heat = GlintNoise.fbm(u, v, 5, 3, 7);
                // Maps fbm 0.30 to 0 and about 0.72 to 1; clamp cuts the rest.
                heat = clamp((heat - 0.30F) * 2.4F);
                mix(tint, primary, secondary, GlintNoise.smooth(heat));
                // brighter where hotter, plus a small floor so the fire stays legible
                float brightness = 0.45F + 0.55F * heat;
                // heat^6 adds 0.65 at heat 1 but about 0.01 at heat 0.5, so only the hottest knots
                // whiten.
                lift(tint, brightness, (float) Math.pow(heat, 6.0) * 0.65F);
                r = tint[0];
                g = tint[1];
                b = tint[2];
                level = 0.35F + 0.65F * streak;
            }

            case GALAXY -> {
                float cloud = GlintNoise.fbm(u, v, 5, 3, 21);
                // Maps fbm 0.28 to 0 and about 0.70 to 1. The cube below keeps most texels near
                // secondary: cloud 0.5 gives 0.125 of the way to primary.
                cloud = clamp((cloud - 0.28F) * 2.4F);
                // contrast the blend so void and nebula separate instead of averaging
                mix(tint, primary, secondary, (float) Math.pow(cloud, 3.0));

                float stars = GlintNoise.sparkles(u, v, 12, 0.22F, 0.35F, 33);
                float brightness = 0.30F + 0.70F * cloud;
                lift(tint, brightness, stars);

                r = tint[0];
                g = tint[1];
                b = tint[2];
                level = 0.40F + 0.60F * streak;
            }

            case HOLOGRAM -> {
                // Scanlines: a high-frequency squared wave across v; GlintMotion scrolls them.
                float beam = (float) Math.pow(GlintNoise.wave(100.53097F * v), 2.0);

                // shift the color by drifting the phase a touch with u
                mix(tint, primary, secondary, GlintNoise.wave(TAU * (v * 0.6F + u * 0.15F)));
                r = tint[0];
                g = tint[1];
                b = tint[2];
                // The factor reaches 1.15 at full beam, so clamp keeps level at most 1.
                level = clamp(streak * (0.35F + 0.80F * beam));
            }

            case GLITCH -> {
                // Solid blocks with vacancies and snow.
                int cx = (int) Math.floor(u * 16F);
                int cy = (int) Math.floor(v * 16F);
                // Blocks hashing at or below 0.45 are vacant and shade black.
                if (GlintNoise.hash(cx, cy, 16, 11) <= 0.45F) {
                    return 0; // empty block
                }

                float pick = GlintNoise.hash(cx, cy, 16, 977);
                if (pick > 0.25F) {
                    // t equals pick here, so blended blocks only use t in (0.25, 1).
                    mix(tint, primary, secondary, pick); // blend leaning toward primary
                } else {
                    set(tint, 0xFFFFFF); // a slice of snow
                }
                r = tint[0];
                g = tint[1];
                b = tint[2];
                level = 0.4F + 0.6F * GlintNoise.hash(cx, cy, 16, 613); // uneven block weight
            }

            case SPARKLE -> {
                float star = GlintNoise.sparkles(u, v, 14, 0.30F, 0.55F, 5);
                set(tint, primary);
                // pull the primary color toward white
                r = 1F + 0.55F * (tint[0] - 1F);
                // Each channel keeps 55% of its distance from white: 0 becomes 0.45, 1 stays 1.
                g = 1F + 0.55F * (tint[1] - 1F);
                b = 1F + 0.55F * (tint[2] - 1F);
                // star plus a quarter of streak can reach 1.25, hence the clamp.
                level = clamp(star + streak * 0.25F);
            }

            case AURORA -> {
                // Ribbons bent by a cosine along v so they curtain instead of
                // running as parallel stripes.
                float sway = 0.22F * (float) Math.cos(TAU * v);
                // Two ribbon cycles across u, shifted by up to 0.22 as v changes. The fourth power
                // below narrows the crests, and its factor reaches 1.2, hence that clamp.
                float ribbon = GlintNoise.wave(TAU * (u * 2F + sway));
                mix(tint, primary, secondary, ribbon);
                // sharpen toward the ribbon crests and leave the sky dark between them
                level = clamp((float) Math.pow(ribbon, 4.0) * (0.5F + 0.7F * streak));
                r = tint[0];
                g = tint[1];
                b = tint[2];
            }

            default -> {
                // Unknown styles shade black; check handles() first.
                return 0;
            }
        }

        // Lift from coverage toward full by the style's level; at coverage 1 the
        // color is used unscaled.
        float lit = coverage + (1F - coverage) * level;
        // Example: coverage 0.25 with level 0.5 gives lit 0.625.
        return pack(r * lit, g * lit, b * lit);
    }

    private static void set(float[] out, int argb) {
        // Only the low 24 bits are read; alpha is ignored.
        out[0] = ((argb >> 16) & 0xFF) / 255F;
        out[1] = ((argb >> 8) & 0xFF) / 255F;
        out[2] = (argb & 0xFF) / 255F;
    }

    /** Linear blend between two RGB colors; {@code t} of the way to {@code primary}. */
    private static void mix(float[] out, int primary, int secondary, float t) {
        float[] a = new float[3];
        float[] b = new float[3];
        set(a, primary);
        set(b, secondary);
        for (int channel = 0; channel < 3; channel++) {
            // t of 1 gives primary, 0 gives secondary.
            out[channel] = GlintNoise.lerp(t, b[channel], a[channel]);
        }
    }

    private static void lift(float[] color, float body, float extra) {
        for (int channel = 0; channel < 3; channel++) {
            // extra is added equally to every channel, pushing the color toward white.
            color[channel] = clamp(color[channel] * body + extra);
        }
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    private static int pack(float r, float g, float b) {
        // Clamping before scaling saturates overbright values; 0.5 rounds to 128. The packed int
        // has no alpha byte.
        int ri = Math.round(clamp(r) * 255F);
        int gi = Math.round(clamp(g) * 255F);
        int bi = Math.round(clamp(b) * 255F);
        return (ri << 16) | (gi << 8) | bi;
    }
}
