/*
 * Registers the Punch and Block swing styles into the given registry, each a lambda that moves or
 * turns the pose stack by the swing params scaled by power; Map.put replaces any style already
 * under the same name.
 */
package dev.loki.lovisual.features.module.modules.visuals.camera.swing;

import com.mojang.math.Axis;

import java.util.Map;

/**
 * The combined swing styles: a short punch and a tilted block-hit.
 */
final class CombinedSwingStyles {
    private CombinedSwingStyles() {
    }

    static void register(Map<String, SwingAnimator.Style> registry) {
        registry.put("Punch", (ms, p) -> {
            ms.translate(0.0f, 0.1f * p.sin1() * p.power(), -0.4f * p.sin2() * p.power());
            ms.mulPose(Axis.XP.rotationDegrees(-25.0f * p.sin2() * p.power()));
        });
        registry.put("Block", (ms, p) -> {
            // The fixed 45° yaw holds for the whole swing, even at rest where sin2 is 0, so the
            // Block item always stays turned.
            ms.mulPose(Axis.YP.rotationDegrees(45.0f));
            ms.mulPose(Axis.ZP.rotationDegrees(-20.0f * p.sin2() * p.power()));
            ms.mulPose(Axis.XP.rotationDegrees(-70.0f * p.sin2() * p.power()));
        });
    }
}
