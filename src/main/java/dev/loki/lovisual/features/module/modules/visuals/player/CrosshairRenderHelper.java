/*
 * Holds the crosshair's drawing and timing logic: a smoothed gap, a cooldown fraction read from
 * the host's combat source, a spinning four-blade pinwheel, and a red cross for a blocked riptide.
 * The gap is the only state kept between calls, so updateGap runs once per frame and reset clears
 * it.
 */
package dev.loki.lovisual.features.module.modules.visuals.player;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

final class CrosshairRenderHelper {

    private static final int OUTLINE_COLOR = 0xFF000000;
    private static final int RIPTIDE_BLOCK_COLOR = 0xFFFF3B3B;

    private static final float OUTLINE_EXPAND = 0.5F;
    private static final float GAP_SMOOTHING = 0.15F;
    private static final float RIPTIDE_CROSS_LENGTH_FACTOR = 0.65F;
    private static final float PINWHEEL_SPIN_DEGREES = 130.0F;

    private final Crosshair host;

    private float animatedGap;

    CrosshairRenderHelper(Crosshair host) {
        this.host = host;
    }

    float outlineExpand(float scale) {
        return OUTLINE_EXPAND * scale;
    }

    int outlineColor() {
        return OUTLINE_COLOR;
    }

    int riptideColor() {
        return RIPTIDE_BLOCK_COLOR;
    }

    /**
     * Moves 15% of the remaining distance per call: from 0 toward 4 it goes 0.6, then 1.11; the
     * stored gap stays unscaled and only the return is multiplied by scale.
     */
    float updateGap(float targetGap, float scale) {
        animatedGap += (targetGap - animatedGap) * GAP_SMOOTHING;
        return animatedGap * scale;
    }

    void reset() {
        animatedGap = 0.0F;
    }

    /**
     * Returns the missing fraction of charge, 0 when full. A non-negative item charge takes
     * priority; otherwise the attack cooldown is raised by 0.06 and clamped, so 0.94 already
     * counts as full and gives 0.
     */
    float computeCooldown() {
        Minecraft mc = Minecraft.getInstance();
        if (!host.dynamicGap.get()) return 0.0F;

        float charge = host.combat.getChargeProgress(mc.player);
        if (charge >= 0.0F) return 1.0F - charge;

        float progress = host.combat.getAttackCooldownProgress();
        progress = Mth.clamp(progress + 0.06F, 0.0F, 1.0F);
        return 1.0F - progress;
    }

    void renderPinwheel(Renderer2D renderer,
                        float centerX, float centerY,
                        float thicknessPx, float lengthPx,
                        int color) {
        float chargeProgress = Mth.clamp(host.combat.getAttackCooldownProgress(), 0.0F, 1.0F);
        // Spin falls from 130 degrees at no charge to 0 at full; at 0.5 it is 65, putting the
        // blades at 110, 200, 290 and 380 degrees.
        float spinDeg = (1.0F - chargeProgress) * PINWHEEL_SPIN_DEGREES;
        for (int i = 0; i < 4; i++) {
            float bladeAngleDeg = 45.0F + i * 90.0F + spinDeg;
            drawRotatedBlade(renderer, centerX, centerY, thicknessPx, lengthPx, bladeAngleDeg, color);
        }
    }

    private void drawRotatedBlade(Renderer2D renderer,
                                  float cx, float cy,
                                  float thicknessPx, float lengthPx,
                                  float angleDeg, int color) {
        double rad = Math.toRadians(angleDeg);
        double dirX = Math.cos(rad);
        double dirY = Math.sin(rad);
        // The direction turned 90 degrees gives the blade's width axis; the corners run
        // inner-left, outer-left, outer-right, inner-right, so the polygon does not cross itself.
        double perpX = -dirY;
        double perpY = dirX;

        double innerX = cx;
        double innerY = cy;
        double outerX = cx + dirX * lengthPx;
        double outerY = cy + dirY * lengthPx;

        double halfThickness = thicknessPx * 0.5;

        double[] points = new double[]{
                innerX - perpX * halfThickness, innerY - perpY * halfThickness,
                outerX - perpX * halfThickness, outerY - perpY * halfThickness,
                outerX + perpX * halfThickness, outerY + perpY * halfThickness,
                innerX + perpX * halfThickness, innerY + perpY * halfThickness
        };
        renderer.polygon(points, 4, color);
    }

    void renderRiptideBlockedCross(Renderer2D renderer,
                                   float centerX, float centerY,
                                   float thicknessPx, float lengthPx,
                                   boolean outline, float outlinePx,
                                   int color) {
        // Each bar spans twice the shortened length, centred on the point: with lengthPx 10 the
        // arms reach 6.5 px, so the horizontal bar starts at centerX - 6.5 and is 13 px wide.
        float crossLength = lengthPx * RIPTIDE_CROSS_LENGTH_FACTOR;
        double hX = centerX - crossLength;
        double hY = centerY - thicknessPx * 0.5F;
        double vX = centerX - thicknessPx * 0.5F;
        double vY = centerY - crossLength;

        drawSegment(renderer, hX, hY, crossLength * 2.0F, thicknessPx, color, outline, outlinePx);
        drawSegment(renderer, vX, vY, thicknessPx, crossLength * 2.0F, color, outline, outlinePx);
    }

    void drawSegment(Renderer2D renderer,
                     double x, double y, double w, double h,
                     int color, boolean outline, float outlinePx) {
        // The outline quad grows by outlinePx on every side and is drawn first, so the fill covers
        // all but its border.
        if (outline) {
            renderer.quad(x - outlinePx, y - outlinePx,
                    w + outlinePx * 2.0F, h + outlinePx * 2.0F,
                    OUTLINE_COLOR);
        }
        renderer.quad(x, y, w, h, color);
    }
}
