package dev.loki.lovisual.features.module.modules.visuals.wings.model.anim;

import dev.loki.lovisual.util.bedrock.geo.GeoParser;

/**
 * Drives a wing model's pose from the wing's age. Implementations include the Bedrock-clip sampler
 * ({@code BedrockClip}) and the hand-tuned procedurals ({@code ProceduralWings}: Angel, Demon, Dragon).
 */
public interface WingAnimator {

    /**
     * Sets the model's bone transforms for this frame.
     * <p>
     * {@code flightAmount} blends between the grounded (0) and flight (1) motion where an animator supports it.
     * Every animator first restores the GEO bind pose and then writes transforms relative to it.
     */
    void apply(GeoParser.Model model, float ageSeconds, float flightAmount);
}
