package dev.loki.lovisual.features.module.modules.combat.targetesp.constellation;

public final class ConstellationLayout {

    private static final double TAU = Math.PI * 2.0;

    private ConstellationLayout() {
    }

    /**
     * Writes star positions into {@code out} (x,y,z triples). Motion is driven by one shared
     * phase, so the whole orbit spins as a unit with zero accumulated drift.
     */
    public static void positions(double[] out, int stars, float width, float height, float heightFactor, double timeSeconds, float speedMult) {
        double spin = timeSeconds * speedMult * 1.5;
        for (int s = 0; s < stars; s++) {
            double frac = (double) s / stars;
            double base = frac * TAU;
            double incl = 1.0995574287564276 * Math.sin(frac * Math.PI * 1.5 + 0.5);
            double ang = spin + base;
            // The radius ranges from 0.70 to 1.00 times width * heightFactor around the ring.
            double r = width * heightFactor * (0.85 + 0.15 * Math.sin(base * 2.3));
            // Star s fills out[3s], out[3s+1] and out[3s+2], so out must hold at least stars * 3
            // values.
            out[s * 3] = Math.cos(ang) * r;
            out[s * 3 + 1] = height / 2.0 + Math.sin(ang) * Math.sin(incl) * r * 0.7 + Math.sin(timeSeconds * 1.2 + frac * TAU) * 0.2;
            out[s * 3 + 2] = Math.sin(ang) * Math.cos(incl) * r;
        }
    }

    public static float pulse(double timeSeconds, int star, int stars) {
        double frac = (double) star / stars;
        // The result ranges from 0.5 to 1.0. Callers scale node size and alpha by it.
        return (float) (0.75 + 0.25 * Math.sin(timeSeconds * 3.0 + frac * TAU * 1.7));
    }
}
