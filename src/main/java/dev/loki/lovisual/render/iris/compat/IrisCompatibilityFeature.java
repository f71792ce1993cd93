package dev.loki.lovisual.render.iris.compat;

/**
 * LOViSUAL feature families that can alter the rendering graph around an
 * active Iris/Oculus shaderpack.
 */
public enum IrisCompatibilityFeature {
    /**
     * Constant names are what name() and valueOf use, so renaming one changes lookups by string.
     */
    FOG_POLICY,

    LIGHTING_POLICY,

    HAND_RENDERING_POLICY,

    DEFERRED_FINALIZATION_POLICY,

    MOTION_BLUR_POLICY,

    INTERACTION_POLICY
}
