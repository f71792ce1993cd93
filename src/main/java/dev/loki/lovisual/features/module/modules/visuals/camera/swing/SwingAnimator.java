/*
 * Maps swing mode names to transformations applied to a PoseStack. The registry is filled once by
 * the three style classes when this class loads, and any name not in it falls back to
 * defaultStyle.
 */
package dev.loki.lovisual.features.module.modules.visuals.camera.swing;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

public final class SwingAnimator {

    private SwingAnimator() {
    }

    @FunctionalInterface
    public interface Style {
        void apply(PoseStack ms, Params params);
    }

    public record Params(float progress, float anim, float sin1, float sin2, float power) {
    }

    private static final Map<String, Style> REGISTRY = new HashMap<>();

    static {
        PlainSwingStyles.register(REGISTRY);
        RotatingSwingStyles.register(REGISTRY);
        CombinedSwingStyles.register(REGISTRY);
    }

    public static void apply(String mode, PoseStack ms, Params params) {
        // Unregistered names, including null, use defaultStyle instead of failing.
        REGISTRY.getOrDefault(mode, SwingAnimator::defaultStyle).apply(ms, params);
    }

    private static void defaultStyle(PoseStack ms, Params params) {
        ms.scale(1.0f, 1.0f, 1.0f);
        // The scale of 1 leaves the pose unchanged, and the X rotation grows with anim and power;
        // for example, anim 1 and power 1 give -31.5 degrees.
        ms.mulPose(Axis.XP.rotationDegrees(-90.0f * params.anim() * params.power() * 0.35f));
    }
}
