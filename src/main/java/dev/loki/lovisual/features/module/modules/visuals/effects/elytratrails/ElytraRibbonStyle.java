/*
 * Holds one frame's elytra-trail settings and answers TrailRibbon's per-point questions. It
 * supplies half-width from taper and speed, alpha from life, head ramp, camera distance and speed,
 * and an optional motion offset. All fields are final, so a new instance is needed whenever the
 * settings change.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails;

import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.RibbonPoint;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.RibbonShape;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrailRibbon;

final class ElytraRibbonStyle implements TrailRibbon.Style {

    /**
     * glowScale reports this factor when glow is on and 0 when it is off.
     */
    static final float GLOW_WIDTH_SCALE = 2.4f;

    private final RibbonShape.Taper taper;
    private final float taperAmount;
    private final RibbonShape.Motion motion;
    private final float waveSize;
    private final float waveSpeed;
    private final boolean speedReactive;
    private final boolean fadeStart;
    private final boolean softEdges;
    private final boolean glow;

    ElytraRibbonStyle(RibbonShape.Taper taper,
                      float taperAmount,
                      RibbonShape.Motion motion,
                      float waveSize,
                      float waveSpeed,
                      boolean speedReactive,
                      boolean fadeStart,
                      boolean softEdges,
                      boolean glow) {
        this.taper = taper;
        this.taperAmount = taperAmount;
        this.motion = motion;
        this.waveSize = waveSize;
        this.waveSpeed = waveSpeed;
        this.speedReactive = speedReactive;
        this.fadeStart = fadeStart;
        this.softEdges = softEdges;
        this.glow = glow;
    }

    @Override
    public boolean horizontal() {
        // Always true, so elytra ribbons are built as horizontal strips.
        return true;
    }

    @Override
    public boolean softEdges() {
        return softEdges;
    }

    @Override
    public float glowScale() {
        return glow ? GLOW_WIDTH_SCALE : 0.0f;
    }

    @Override
    public double halfWidth(float width, int i, int n, RibbonPoint p, float life) {
        // The half-width is width * 0.5 * taper factor at the point's tailness * speed factor.
        // With width 0.22 and both factors at 1 it gives 0.11. The life argument is not used here.
        return width * 0.5 * RibbonShape.taper(taper, taperAmount, RibbonShape.tailness(i, n))
                * RibbonShape.speedWidth(speedReactive, p.speed());
    }

    @Override
    public float alpha(int i, int n, RibbonPoint p, float life, float cameraDistance) {
        // The alpha is the product of life and three factors, so any single factor of 0 hides the
        // point.
        return life * RibbonShape.headRamp(fadeStart, i, n) * RibbonShape.nearFade(cameraDistance)
                * RibbonShape.speedAlpha(speedReactive, p.speed());
    }

    @Override
    public float[] motion(RibbonPoint p) {
        // STRAIGHT returns null, meaning no offset. Other motions are computed from the point's ms
        // timestamp and the wave settings.
        return motion == RibbonShape.Motion.STRAIGHT
                ? null : RibbonShape.motion(motion, p.ms(), waveSize, waveSpeed);
    }
}
