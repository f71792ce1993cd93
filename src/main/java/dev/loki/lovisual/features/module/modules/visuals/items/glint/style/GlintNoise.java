package dev.loki.lovisual.features.module.modules.visuals.items.glint.style;

/**
 * Procedural noise behind the non-classic enchantment glint styles: smooth value
 * noise for clouds and heat, cellular peaks for stars and glitch blocks.
 *
 * Randomness is deterministic: the same inputs always give the same values.
 */
public final class GlintNoise {

    private GlintNoise() {
    }

    /**
     * A stable [0,1) value for a position on a torus of the given period, so the
     * result tiles seamlessly.
     */
    public static float hash(int x, int y, int period, int seed) {
        // period must be nonzero or floorMod throws ArithmeticException. Negative coordinates
        // wrap, e.g. x = -1 with period 64 maps to 63.
        int px = Math.floorMod(x, period);
        int py = Math.floorMod(y, period);
        // Java int overflow wraps by definition, and the mixing relies on it.
        int h = px * 0x1F3D5B79 + py * 0x2545F491 + seed * 0x6C8E9CF5;
        h ^= h >>> 16;
        h *= 0x7FEB352D;
        h ^= h >>> 15;
        h *= 0x846CA68B;
        h ^= h >>> 16;
        // The top 24 bits over 2^24 are exact in a float, so the result stays below 1.
        return (h >>> 8) * (1F / (1 << 24));
    }

    public static float smooth(float t) {
        // Smoothstep for t in [0,1]: slope is zero at both ends, so cells join without creases;
        // smooth(0.5) is 0.5.
        return t * t * (3F - 2F * t);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    /**
     * Cosine wave kept in [0,1].
     */
    public static float wave(float radians) {
        return 0.5F + 0.5F * (float) Math.cos(radians);
    }

    /** Smooth value noise on a {@code cells}x{@code cells} lattice: continuous [0,1]. */
    public static float value(float u, float v, int cells, int seed) {
        float fx = u * cells;
        float fy = v * cells;
        int x = (int) Math.floor(fx);
        int y = (int) Math.floor(fy);
        float tx = smooth(fx - x);
        float ty = smooth(fy - y);

        // x + 1 and y + 1 past the last cell wrap to 0 in hash, so the field tiles over u and v in
        // [0,1). Example: cells 3, u 0.9 gives x 2, whose neighbour 3 becomes 0.
        float top = lerp(tx, hash(x, y, cells, seed), hash(x + 1, y, cells, seed));
        float bottom = lerp(tx, hash(x, y + 1, cells, seed), hash(x + 1, y + 1, cells, seed));
        return lerp(ty, top, bottom);
    }

    /**
     * Fractal sum of value noise. Each octave doubles the frequency and halves the
     * weight, so {@code baseCells} sets the size of the largest features.
     */
    public static float fbm(float u, float v, int octaves, int baseCells, int seed) {
        float total = 0F;
        float amplitude = 1F;
        float norm = 0F;
        int cells = baseCells;
        for (int octave = 0; octave < octaves; octave++) {
            // seed + octave keeps the octaves from repeating one another.
            total += value(u, v, cells, seed + octave) * amplitude;
            norm += amplitude;
            amplitude *= 0.5F;
            cells <<= 1;
        }
        // octaves must be at least 1; with 0 this is 0/0 and gives NaN. Example: 5 octaves from 3
        // cells use 3, 6, 12, 24, 48 cells and norm 1.9375.
        return total / norm;
    }

    /**
     * Glow of the nearest of one jittered point per cell, as [0,1] with 1 at the
     * point. Only cells whose hash is at most {@code density} hold a point.
     */
    public static float sparkles(float u, float v, int cells, float radius, float density, int seed) {
        float fx = u * cells;
        float fy = v * cells;
        int cx = (int) Math.floor(fx);
        int cy = (int) Math.floor(fy);

        float best = 0F;
        // Points sit 0.15 to 0.85 inside their cell, so with a radius of at most 1 cell only the
        // 3x3 neighbourhood can reach this texel.
        for (int oy = -1; oy <= 1; oy++) {
            for (int ox = -1; ox <= 1; ox++) {
                int x = cx + ox;
                int y = cy + oy;
                if (hash(x, y, cells, seed) > density) {
                    continue; // this cell is empty sky
                }

                // The +101 and +202 seeds keep the jitter separate from the occupancy hash.
                float px = x + 0.15F + hash(x, y, cells, seed + 101) * 0.7F;
                float py = y + 0.15F + hash(x, y, cells, seed + 202) * 0.7F;
                float distance = (float) Math.hypot((fx - px) / radius, (fy - py) / radius);

                // distance is in radius units, so glow falls as (1 - d)^2 and is zero from one
                // radius out.
                float star = 1F - distance;
                if (star > 0F) {
                    best = Math.max(best, star * star);
                }
            }
        }
        return best;
    }
}
