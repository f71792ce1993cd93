/*
 * Registers the Spin and Chop swing styles into the given registry; both scale their motion by the
 * swing power.
 */
package dev.loki.lovisual.features.module.modules.visuals.camera.swing;

import com.mojang.math.Axis;

import java.util.Map;

/**
 * The rotating swing styles: a full spin and a downward chop.
 */
final class RotatingSwingStyles {
    private RotatingSwingStyles() {
    }

    static void register(Map<String, SwingAnimator.Style> registry) {
        // Spin turns linearly with progress, not along a sine, so at power 1 it makes one full
        // 360° yaw turn over the swing and at power 2 two turns.
        registry.put("Spin", (ms, p) -> ms.mulPose(Axis.YP.rotationDegrees(-360.0f * p.progress() * p.power())));
        registry.put("Chop", (ms, p) -> {
            ms.translate(0.0f, 0.2f * p.sin1() * p.power(), 0.0f);
            ms.mulPose(Axis.XP.rotationDegrees(-110.0f * p.sin2() * p.power()));
        });
    }
}
