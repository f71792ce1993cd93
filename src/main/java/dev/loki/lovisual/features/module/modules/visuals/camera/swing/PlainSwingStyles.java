/*
 * Registers the Smooth, Slide and Stab swing styles into the given registry, each a lambda that
 * translates or rotates the pose stack by the swing params times power; Map.put replaces any style
 * already stored under the same name.
 */
package dev.loki.lovisual.features.module.modules.visuals.camera.swing;

import com.mojang.math.Axis;

import java.util.Map;

/**
 * The plain swing styles: a smooth tilt, a sideways slide and a forward stab.
 */
final class PlainSwingStyles {
    private PlainSwingStyles() {
    }

    static void register(Map<String, SwingAnimator.Style> registry) {
        registry.put("Smooth", (ms, p) -> {
            ms.mulPose(Axis.YP.rotationDegrees(-20.0f * p.sin2() * p.power()));
            ms.mulPose(Axis.XP.rotationDegrees(-60.0f * p.sin1() * p.power()));
        });
        registry.put("Slide", (ms, p) -> {
            ms.translate(-0.25f * p.sin2() * p.power(), 0.0f, 0.0f);
            ms.mulPose(Axis.ZP.rotationDegrees(30.0f * p.sin2() * p.power()));
        });
        // Stab is a single translation along z, scaled by anim and power, so at power 2 it pushes
        // the item twice as far as at power 1.
        registry.put("Stab", (ms, p) -> ms.translate(0.0f, 0.0f, -0.6f * p.anim() * p.power()));
    }
}
