package dev.loki.lovisual.features.module.modules.misc.voice;

/**
 * The expanding rings above a talking head, kept apart from the vertex
 * emitter as plain number math.
 */
final class VoiceIndicatorPulse {

    /** Rings fanned through one cycle, phase-offset in {@link #ring}. */
    static final int RINGS = 2;

    private static final double PULSE_HZ = 0.9;

    private VoiceIndicatorPulse() {
    }

    /** One ring: radius and opacity multipliers around the base size. */
    record Ring(float radius, float alpha) {
    }

    static Ring ring(double timeSec, int index, boolean pulse) {
        double offset = (double) index / RINGS;
        // When pulsing, each ring cycles through phase 0..1 at 0.9 Hz, and ring 1 trails by half a
        // cycle. Static rings use fixed phases of 0.35 and 0.5.
        double phase = pulse ? ((timeSec * PULSE_HZ + offset) % 1.0) : 0.35 + 0.3 * offset;
        float p = (float) phase;
        // The radius grows from 0.45 to 1.2 while a pulsing ring fades from 1 to 0. Static rings
        // give radius 0.7125 at alpha 0.6 and radius 0.825 at alpha 0.475.
        return new Ring(0.45f + p * 0.75f, pulse ? (1f - p) : 0.6f - 0.25f * (float) offset);
    }
}
