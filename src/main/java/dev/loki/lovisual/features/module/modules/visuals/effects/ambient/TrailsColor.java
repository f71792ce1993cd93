/*
 * Works out the colour of each trail point. A phase built from the player's tick count and the
 * speed is shifted per point by its place along the trail and its age. That phase is turned into a
 * colour through AnimatedRenderColors for the parsed mode, and the result is then lightened toward
 * the first point.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.helpers.player.TrailPoint;

import net.minecraft.client.Minecraft;

final class TrailsColor {

    boolean usesSecondary(String mode) {
        return AnimatedRenderColors.usesSecondary(parse(mode));
    }

    int getColorArgb(String mode, int speed, int index, int primary, int secondary) {
        return AnimatedRenderColors.resolve(parse(mode), speed, index, primary, secondary, true);
    }

    int currentColorPhase(float tickDelta, int speed) {
        Minecraft mc = Minecraft.getInstance();
        // With no player the phase is only the speed value, so colours don't animate.
        if (mc.player == null) return speed;
        float animTick = (float) mc.player.tickCount + tickDelta;
        // Example: tickCount 10, tickDelta 0.5 and speed 3 give round(42) + 3 = 45.
        return Math.round(animTick * 4.0f) + speed;
    }

    int trailPointColor(TrailPoint point, int i, int count, float tickDelta, int currentPhase, String mode, int speed, int primary, int secondary, int hueShiftPerSegment, int hueShiftFromTail) {
        // t runs from 0 at index 0 to 1 at the last index; a count of 0 or 1 gives 0, which avoids
        // dividing by zero.
        float t = count <= 1 ? 0.0f : (float) i / (float) (count - 1);
        float age = 1.0f - point.animation(tickDelta);
        int phase = currentPhase + Math.round(t * hueShiftPerSegment) + Math.round(age * hueShiftFromTail);
        int argb = getColorArgb(mode, speed, phase, primary, secondary);
        AnimatedRenderColors.Mode animationMode = parse(mode);
        // STATIC mode drops the phase-based colour and uses the colour stored on the point.
        if (animationMode == AnimatedRenderColors.Mode.STATIC) argb = point.color();
        // Blend toward white (keeping alpha), strongest at the start of the trail
        float tipFocus = (float) Math.pow(1.0f - t, 2.0) * 0.45f;
        return AnimatedRenderColors.mixArgb(argb, argb & 0xFFFFFF00 | 0xFFFFFF, tipFocus);
    }

    AnimatedRenderColors.Mode parse(String mode) {
        return AnimatedRenderColors.modeOf(mode);
    }
}
