package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;

/** Outline colours per colour mode (phase follows world position), channel splits and breaking colours. */
final class BlockHighlightColors {
    /** Degrees of colour phase per block along x + y + z, so the gradient runs across the shape. */
    private static final double PHASE_PER_BLOCK = 40.0;

    int outlineAt(double x, double y, double z, BlockHighlight.ColorMode mode, int speed, int primaryArgb, int secondaryArgb) {
        int phase = (int) Math.floorMod(Math.round((x + y + z) * PHASE_PER_BLOCK), 360L);
        return AnimatedRenderColors.resolve(mode.animated(), speed, phase, primaryArgb, secondaryArgb, true);
    }

    int red(int argb) {
        return argb >> 16 & 0xFF;
    }

    int green(int argb) {
        return argb >> 8 & 0xFF;
    }

    int blue(int argb) {
        return argb & 0xFF;
    }

    int alpha(int argb) {
        return argb >>> 24;
    }

    /** Vanilla destroy stages 0..9 as 0.1..1.0; anything else (no stage) is 0. */
    float stageToProgress(int destroyStage) {
        return destroyStage < 0 || destroyStage > 9 ? 0f : (destroyStage + 1) / 10f;
    }

    /** From the first colour at the start of breaking to the second at the end. */
    int breakingArgb(int colorArgb, int color2Argb, float progress) {
        return AnimatedRenderColors.mixArgb(colorArgb, color2Argb, Math.max(0f, Math.min(1f, progress)));
    }
}
