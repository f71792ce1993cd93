/*
 * Draws one bubble-like particle as layered geometry: an optional tumbling sphere shell on one
 * mesh, then a stack of camera-facing gradient quads on a sprite mesh. renderParticle derives a
 * sine pulse, a slowly drifting light angle and three tints of the base color from the particle's
 * age and phase. It draws the glow, fill and main highlight itself and hands the same values to
 * two private helpers for the depth shade and the secondary highlight. Either mesh may be null,
 * and that mesh's layers are then skipped.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry.WorldParticlesGeometry;
import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry.WorldParticlesSphere;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class WorldParticlesBubble {

    /**
     * Size multipliers scale particle.size(). The fill multiplier also fixes the radius from which
     * the shell, the depth shade and the highlight offsets are derived.
     */
    private static final float FILL_SIZE_MULTIPLIER = 3.15F;
    private static final float GLOW_SIZE_MULTIPLIER = 5.10F;
    private static final float HIGHLIGHT_SIZE_MULTIPLIER = 0.340F;
    private static final float SECONDARY_HIGHLIGHT_SIZE_MULTIPLIER = 0.200F;
    /**
     * Alpha multipliers scale the caller's alpha per layer, before each layer applies its own
     * per-corner factors.
     */
    private static final float FILL_ALPHA_MULTIPLIER = 0.340F;
    private static final float GLOW_ALPHA_MULTIPLIER = 0.130F;
    private static final float DEPTH_ALPHA_MULTIPLIER = 0.220F;
    private static final float HIGHLIGHT_ALPHA_MULTIPLIER = 0.740F;

    private WorldParticlesBubble() {
    }

    static void renderParticle(MeshBuilder shellMesh, MeshBuilder spriteMesh, WorldParticlesParticle particle, Vec3 pos, Quaternionf camRot, float alpha, int baseColor) {
        // All time-driven angles below use seconds, converted from the particle's millisecond age.
        float ageSeconds = particle.ageMs() / 1000.0F;
        float lifeT = particle.lifeProgress();
        // Pulse oscillates in [0,1] at 3.1 rad/s, and visualPhase offsets it so particles do not
        // pulse in step; with phase 0 at age 0 it is 0.5.
        float pulse = 0.5F + 0.5F * (float) Math.sin(ageSeconds * 3.10F + particle.visualPhase());
        // The bubble swells by up to 0.09 times the smoothed pulse. For example, with size 0.1 the
        // radius is 0.315 times pop.
        float pop = 1.0F + AnimationUtility.smoothstep(pulse) * 0.090F;
        float radius = particle.size() * FILL_SIZE_MULTIPLIER * pop;
        // The light angle drifts at 0.16 rad/s, and the depth angle sits half a turn opposite, so
        // shade and highlight stay on opposite sides.
        float lightAngle = particle.visualPhase() + 2.35F + ageSeconds * 0.160F;
        float depthAngle = lightAngle + (float) Math.PI;
        // The tints are computed once per particle and shared by every layer, including the
        // helpers.
        int brightColor = AnimatedRenderColors.mixArgb(baseColor, 0xFFFFFFFF, 0.720F);
        int softColor = AnimatedRenderColors.mixArgb(baseColor, 0xFFFFFFFF, 0.320F);
        int shadowColor = AnimatedRenderColors.mixArgb(baseColor, 0xFF000000, 0.420F);
        // Three axes with different phase and time rates, so the shell does not turn about a
        // single fixed axis.
        Quaternionf sphereRotation = new Quaternionf()
                .rotateY(particle.visualPhase() + ageSeconds * 0.34F)
                .rotateX(particle.visualPhase() * 0.47F + ageSeconds * 0.22F)
                .rotateZ(particle.visualPhase() * -0.31F + ageSeconds * 0.16F);
        // The shell uses 82% of the fill radius.
        float sphereRadius = radius * 0.820F;
        if (shellMesh != null) {
            WorldParticlesSphere.addSphereShell(shellMesh, pos, sphereRotation, sphereRadius, baseColor, brightColor, alpha);
        }
        // Without a sprite mesh only the shell is drawn.
        if (spriteMesh == null) return;

        // The outer glow is 5.10 times size against 3.15 for the fill, so it reaches past the
        // bubble. Its corners run shadow, base, bright, soft at 0.58, 0.88, 1.32 and 1.0 of the
        // glow alpha.
        WorldParticlesGeometry.addBillboardQuadGradient(spriteMesh, pos.x, pos.y, pos.z,
                particle.size() * GLOW_SIZE_MULTIPLIER * pop, camRot, particle.visualPhase() * 0.22F + ageSeconds * 0.12F,
                WorldParticlesGeometry.multiplyAlpha(shadowColor, alpha * GLOW_ALPHA_MULTIPLIER * 0.580F),
                WorldParticlesGeometry.multiplyAlpha(baseColor, alpha * GLOW_ALPHA_MULTIPLIER * 0.880F),
                WorldParticlesGeometry.multiplyAlpha(brightColor, alpha * GLOW_ALPHA_MULTIPLIER * 1.320F),
                WorldParticlesGeometry.multiplyAlpha(softColor, alpha * GLOW_ALPHA_MULTIPLIER));

        // Appended before the fill quad.
        renderDepthShade(spriteMesh, pos, camRot, radius, depthAngle, particle.visualPhase(), pulse, alpha, baseColor, brightColor, softColor, shadowColor);

        float fillAlpha = alpha * FILL_ALPHA_MULTIPLIER;
        WorldParticlesGeometry.addBillboardQuadGradient(spriteMesh, pos.x, pos.y, pos.z, radius, camRot,
                particle.visualPhase() * -0.160F,
                WorldParticlesGeometry.multiplyAlpha(shadowColor, fillAlpha * 0.920F),
                WorldParticlesGeometry.multiplyAlpha(baseColor, fillAlpha * 1.060F),
                WorldParticlesGeometry.multiplyAlpha(brightColor, fillAlpha * 0.980F),
                WorldParticlesGeometry.multiplyAlpha(softColor, fillAlpha * 1.180F));

        // The main highlight sits 0.42 radius from the centre along the light angle.
        Vec3 highlight = WorldParticlesGeometry.offsetInBillboardPlane(pos, camRot, lightAngle, radius * 0.420F);
        // Fades with life progress; at lifeT 1 it keeps 78% of its alpha.
        float highlightAlpha = alpha * HIGHLIGHT_ALPHA_MULTIPLIER * (1.0F - lifeT * 0.220F);
        WorldParticlesGeometry.addBillboardQuadGradient(spriteMesh, highlight.x, highlight.y, highlight.z,
                particle.size() * HIGHLIGHT_SIZE_MULTIPLIER * (0.740F + pulse * 0.220F), camRot, particle.visualPhase(),
                WorldParticlesGeometry.multiplyAlpha(softColor, highlightAlpha * 0.460F),
                WorldParticlesGeometry.multiplyAlpha(brightColor, highlightAlpha * 0.720F),
                WorldParticlesGeometry.multiplyAlpha(0xFFFFFFFF, highlightAlpha),
                WorldParticlesGeometry.multiplyAlpha(brightColor, highlightAlpha * 0.860F));

        renderSecondaryHighlight(spriteMesh, pos, camRot, radius, particle.size(), lightAngle, particle.visualPhase(), pulse, alpha, baseColor, brightColor, softColor);
    }

    /**
     * A shadow-weighted quad of 0.58 radius, offset 0.22 radius toward the depth angle. Its alpha
     * breathes between 0.78 and 0.96 of the depth alpha as the pulse goes from 0 to 1.
     */
    private static void renderDepthShade(MeshBuilder spriteMesh, Vec3 pos, Quaternionf camRot, float radius, float depthAngle, float visualPhase, float pulse, float alpha, int baseColor, int brightColor, int softColor, int shadowColor) {
        Vec3 depth = WorldParticlesGeometry.offsetInBillboardPlane(pos, camRot, depthAngle, radius * 0.220F);
        float depthAlpha = alpha * DEPTH_ALPHA_MULTIPLIER * (0.780F + pulse * 0.180F);
        WorldParticlesGeometry.addBillboardQuadGradient(spriteMesh, depth.x, depth.y, depth.z, radius * 0.580F, camRot, visualPhase * 0.310F,
                WorldParticlesGeometry.multiplyAlpha(shadowColor, depthAlpha * 0.920F),
                WorldParticlesGeometry.multiplyAlpha(baseColor, depthAlpha * 0.760F),
                WorldParticlesGeometry.multiplyAlpha(softColor, depthAlpha * 0.420F),
                WorldParticlesGeometry.multiplyAlpha(shadowColor, depthAlpha * 0.580F));
    }

    /**
     * A small highlight 0.92 rad behind the light angle at 0.18 radius. Its size comes from the
     * raw particle size rather than the radius, so it does not swell with pop.
     */
    private static void renderSecondaryHighlight(MeshBuilder spriteMesh, Vec3 pos, Quaternionf camRot, float radius, float size, float lightAngle, float visualPhase, float pulse, float alpha, int baseColor, int brightColor, int softColor) {
        Vec3 secondaryHighlight = WorldParticlesGeometry.offsetInBillboardPlane(pos, camRot, lightAngle - 0.920F, radius * 0.180F);
        float secondaryHighlightAlpha = alpha * HIGHLIGHT_ALPHA_MULTIPLIER * 0.420F * (0.840F + pulse * 0.160F);
        WorldParticlesGeometry.addBillboardQuadGradient(spriteMesh, secondaryHighlight.x, secondaryHighlight.y, secondaryHighlight.z,
                size * SECONDARY_HIGHLIGHT_SIZE_MULTIPLIER, camRot, visualPhase * -0.380F,
                WorldParticlesGeometry.multiplyAlpha(baseColor, secondaryHighlightAlpha * 0.440F),
                WorldParticlesGeometry.multiplyAlpha(brightColor, secondaryHighlightAlpha * 0.680F),
                WorldParticlesGeometry.multiplyAlpha(0xFFFFFFFF, secondaryHighlightAlpha * 0.820F),
                WorldParticlesGeometry.multiplyAlpha(softColor, secondaryHighlightAlpha * 0.580F));
    }
}
