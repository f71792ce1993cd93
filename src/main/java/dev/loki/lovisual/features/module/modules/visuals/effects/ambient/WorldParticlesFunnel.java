/*
 * Renders funnel-style particles in one pass over a list, writing into up to three tinted-texture
 * meshes: a distortion texture, an eye texture and, unless the FPS optimizer disables bloom, a
 * bloom texture. render first pushes the shared tint uniforms, then fetches the meshes and
 * reserves capacity. For each visible particle it computes position, color, scale and a pulse, and
 * hands them to the layer helpers. Distortion and eye draw several rolled billboard quads centred
 * on the particle. The bloom mesh gets four orbiting colored streaks and a flash around a
 * per-particle point in the particle's life.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry.WorldParticlesGeometry;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.ColorBlendMode;
import dev.loki.lovisual.render.engine.color.ColorEffects;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.hand.effects.TextureTintUniforms;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class WorldParticlesFunnel {

    private static final float EYE_SIZE_MULTIPLIER = 4.35F;
    private static final float DISTORTION_SIZE_MULTIPLIER = 5.25F;
    private static final float DISTORTION_OUTER_SIZE_MULTIPLIER = 6.85F;
    private static final float DISTORTION_INNER_SIZE_MULTIPLIER = 3.95F;
    private static final float EYE_ALPHA_MULTIPLIER = 0.720F;
    private static final float DISTORTION_ALPHA_MULTIPLIER = 0.160F;
    private static final float DISTORTION_OUTER_ALPHA_MULTIPLIER = 0.085F;
    private static final float DISTORTION_INNER_ALPHA_MULTIPLIER = 0.115F;
    private static final float RIM_ALPHA_MULTIPLIER = 0.220F;
    private static final float GHOST_ALPHA_MULTIPLIER = 0.180F;
    private static final float FLASH_ALPHA_MULTIPLIER = 0.340F;
    private static final float LEAK_ALPHA_MULTIPLIER = 0.320F;

    /**
     * Supplies each particle's base ARGB; index is the particle's position in the list being
     * rendered.
     */
    interface ColorProvider {
        int colorFor(WorldParticlesParticle particle, int index);
    }

    /**
     * Tint settings sent to the shared texture tint uniforms before any geometry is built.
     */
    record Tint(int rgb, ColorBlendMode mode, float strength) {
    }

    private WorldParticlesFunnel() {
    }

    static void render(Renderer3D renderer, boolean useDepth, Renderer3D.DepthMode depthMode, float tickDelta, List<WorldParticlesParticle> particles, Tint tint, ColorProvider colors) {
        // Strength is clamped to [0,1], and ORIGINAL mode sends 0. The mode travels as its
        // ordinal, so reordering ColorBlendMode constants changes the value the uniform receives.
        TextureTintUniforms.update(tint.rgb(), tint.mode() == ColorBlendMode.ORIGINAL ? 0.0F : Mth.clamp(tint.strength(), 0.0F, 1.0F), tint.mode().ordinal());
        MeshBuilder distortionMesh = WorldParticlesBatches.tintedTexture(renderer, useDepth, depthMode, TextureStorage.FUNNEL_DISTORTION);
        MeshBuilder eyeMesh = WorldParticlesBatches.tintedTexture(renderer, useDepth, depthMode, TextureStorage.FUNNEL_EYE);
        MeshBuilder bloomMesh = FpsOptimizer.bloomDisabled() ? null : WorldParticlesBatches.tintedTexture(renderer, useDepth, depthMode, TextureStorage.BLOOM);
        // If all three meshes are null there is nothing to write into.
        if (distortionMesh == null && eyeMesh == null && bloomMesh == null) return;

        int particleCount = particles.size();
        // Each quad takes 4 vertices and 6 indices. Distortion draws 3 quads (12/18), eye 4
        // (16/24) and bloom 5, that is four leaks plus one flash (20/30). Faded particles are
        // counted too, so this can over-reserve.
        if (distortionMesh != null) distortionMesh.ensureCapacity(particleCount * 12, particleCount * 18);
        if (eyeMesh != null) eyeMesh.ensureCapacity(particleCount * 16, particleCount * 24);
        if (bloomMesh != null) bloomMesh.ensureCapacity(particleCount * 20, particleCount * 30);

        Quaternionf camRot = RenderState.cameraRotation;
        for (int i = 0; i < particles.size(); i++) {
            WorldParticlesParticle p = particles.get(i);
            float alpha = p.funnelAlpha();
            // Near-invisible particles are skipped before any position or color work.
            if (alpha <= 0.003F) continue;
            Vec3 pos = p.interpolatePos(tickDelta);
            int baseColor = colors.colorFor(p, i);
            float ageSeconds = p.ageMs() / 1000.0F;
            float scale = p.funnelScale();
            // The pulse multiplies raw milliseconds by 0.0048, which is 4.8 rad/s.
            float pulse = 0.5F + 0.5F * (float) Math.sin(p.ageMs() * 0.00480F + p.visualPhase());
            // One smoothed pulse is shared by distortion and eye so their rims breathe together.
            float rimPulse = AnimationUtility.smoothstep(pulse);
            renderDistortion(distortionMesh, p, pos, camRot, alpha, scale, baseColor, ageSeconds, rimPulse);
            renderEye(eyeMesh, p, pos, camRot, alpha, scale, baseColor, ageSeconds, rimPulse);
            if (bloomMesh != null) {
                renderLeaks(bloomMesh, p, pos, camRot, alpha, scale, baseColor, ageSeconds);
                renderFlash(bloomMesh, p, pos, camRot, alpha, scale, baseColor);
            }
        }
    }

    /**
     * Three concentric quads at 6.85, 5.25 and 3.95 times size times scale, each rolling at its
     * own rate. The outer quad spins at -0.54 times distortionSpin against the middle's +1 times,
     * and the inner at 0.18 minus 0.35 times.
     */
    private static void renderDistortion(MeshBuilder mesh, WorldParticlesParticle particle, Vec3 pos, Quaternionf camRot, float alpha, float scale, int baseColor, float ageSeconds, float rimPulse) {
        if (mesh == null) return;
        float outerRoll = particle.visualPhase() * 0.630F - ageSeconds * particle.distortionSpin() * 0.540F;
        // As rimPulse rises the outer alpha climbs from 0.82 to 1.0 and its size by up to 5.5%,
        // while the inner alpha below drops by up to 25%, so the two rings breathe in opposition.
        int outerArgb = funnelColor(baseColor, 0xFFFFFF, alpha * DISTORTION_OUTER_ALPHA_MULTIPLIER * (0.820F + rimPulse * 0.180F));
        addQuad(mesh, pos, camRot, particle.size() * DISTORTION_OUTER_SIZE_MULTIPLIER * scale * (1.0F + rimPulse * 0.055F), outerRoll, outerArgb);
        float distortionRoll = particle.visualPhase() + ageSeconds * particle.distortionSpin();
        int distortionArgb = funnelColor(baseColor, 0xFFFFFF, alpha * DISTORTION_ALPHA_MULTIPLIER);
        addQuad(mesh, pos, camRot, particle.size() * DISTORTION_SIZE_MULTIPLIER * scale, distortionRoll, distortionArgb);
        float innerRoll = -particle.visualPhase() * 1.180F + ageSeconds * (0.180F - particle.distortionSpin() * 0.350F);
        int innerArgb = funnelColor(baseColor, 0xFFFFFF, alpha * DISTORTION_INNER_ALPHA_MULTIPLIER * (1.0F - rimPulse * 0.250F));
        addQuad(mesh, pos, camRot, particle.size() * DISTORTION_INNER_SIZE_MULTIPLIER * scale, innerRoll, innerArgb);
    }

    /**
     * Four quads of the eye texture share one roll: a warm rim at 4.83, a cool ghost at 3.74 and a
     * warm ghost at 4.88, rolled -0.18, +0.74 and -1.06. The main eye at 4.35 with a white source
     * comes last.
     */
    private static void renderEye(MeshBuilder mesh, WorldParticlesParticle particle, Vec3 pos, Quaternionf camRot, float alpha, float scale, int baseColor, float ageSeconds, float rimPulse) {
        if (mesh == null) return;
        float eyeRoll = -particle.visualPhase() * 0.420F + ageSeconds * particle.eyeSpin();
        int rimArgb = funnelColor(baseColor, 0xFFC76A, alpha * RIM_ALPHA_MULTIPLIER * (0.620F + rimPulse * 0.380F));
        addQuad(mesh, pos, camRot, particle.size() * 4.83F * scale * (1.0F + rimPulse * 0.045F), eyeRoll - 0.180F, rimArgb);
        int ghostA = funnelColor(baseColor, 0x92E8FF, alpha * GHOST_ALPHA_MULTIPLIER * (0.700F + rimPulse * 0.160F));
        addQuad(mesh, pos, camRot, particle.size() * 3.74F * scale, eyeRoll + 0.740F, ghostA);
        int ghostB = funnelColor(baseColor, 0xFF9D47, alpha * GHOST_ALPHA_MULTIPLIER * 0.680F * (1.0F - rimPulse * 0.180F));
        addQuad(mesh, pos, camRot, particle.size() * 4.88F * scale, eyeRoll - 1.060F, ghostB);
        int eyeArgb = funnelColor(baseColor, 0xFFFFFF, alpha * EYE_ALPHA_MULTIPLIER);
        addQuad(mesh, pos, camRot, particle.size() * EYE_SIZE_MULTIPLIER * scale, eyeRoll, eyeArgb);
    }

    private static void renderFlash(MeshBuilder mesh, WorldParticlesParticle particle, Vec3 pos, Quaternionf camRot, float alpha, float scale, int baseColor) {
        float lifeT = particle.lifeProgress();
        // The flash centre is 0.34 plus 0.38 times a hash of the particle's phase, so it is fixed
        // per particle across frames.
        float flashCenter = 0.340F + ColorEffects.hash01(particle.visualPhase() + 5.73F) * 0.380F;
        // The flash peaks when lifeT equals the centre and fades to nothing once lifeT is 0.13 or
        // more away. For example, with centre 0.5 and lifeT 0.565 the clamped ratio is 0.5.
        float flash = 1.0F - AnimationUtility.smoothstep(Mth.clamp(Math.abs(lifeT - flashCenter) / 0.130F, 0.0F, 1.0F));
        if (flash <= 0.002F) return;
        int flashArgb = funnelColor(baseColor, 0x7FE8FF, alpha * FLASH_ALPHA_MULTIPLIER * flash);
        // The quad grows from 1.45 to 2.27 times size times scale as the flash goes from 0 to 1.
        addQuad(mesh, pos, camRot, particle.size() * (1.45F + flash * 0.82F) * scale, particle.visualPhase() * 0.210F, flashArgb);
    }

    private static void renderLeaks(MeshBuilder mesh, WorldParticlesParticle particle, Vec3 pos, Quaternionf camRot, float alpha, float scale, int baseColor, float ageSeconds) {
        // Four streaks spaced a quarter turn (1.5708 rad) apart orbit the centre.
        for (int i = 0; i < 4; i++) {
            // The seed depends only on phase and index, so each streak keeps its speed, distance,
            // size and wave rate from frame to frame.
            float seed = ColorEffects.hash01(particle.visualPhase() + i * 13.17F);
            float angle = particle.visualPhase() + i * 1.5708F + ageSeconds * (0.280F + seed * 0.160F);
            // The orbit distance is 1.45 plus 1.10 times seed, in units of size times scale.
            float distance = particle.size() * scale * (1.45F + seed * 1.10F);
            Vec3 leakPos = WorldParticlesGeometry.offsetInBillboardPlane(pos, camRot, angle, distance);
            float wave = 0.5F + 0.5F * (float) Math.sin(ageSeconds * (2.0F + seed * 0.9F) + particle.visualPhase() + i);
            float leakAlpha = alpha * LEAK_ALPHA_MULTIPLIER * (0.450F + AnimationUtility.smoothstep(wave) * 0.550F);
            // For i in 0..3, i & 3 equals i, so the default branch is the colour for streak 0.
            int leakRgb = switch (i & 3) {
                default -> 0xFF3A24;
                case 1 -> 0xA7FF2E;
                case 2 -> 0xFFD84E;
                case 3 -> 0x55F7FF;
            };
            // A thin, long rect, 0.055–0.09 wide by 0.42–0.76 high in size-times-scale units,
            // rolled a quarter turn back from its orbit angle.
            WorldParticlesGeometry.addBillboardRect(mesh, leakPos.x, leakPos.y, leakPos.z,
                    particle.size() * scale * (0.055F + seed * 0.035F),
                    particle.size() * scale * (0.420F + seed * 0.340F),
                    camRot,
                    angle - 1.5708F,
                    funnelColor(baseColor, leakRgb, leakAlpha));
        }
    }
    /**
     * Centres a rolled billboard quad on pos for the distortion, eye and flash layers.
     */
    private static void addQuad(MeshBuilder mesh, Vec3 pos, Quaternionf camRot, float size, float roll, int argb) {
        WorldParticlesGeometry.addBillboardQuad(mesh, pos.x, pos.y, pos.z, size, camRot, roll, argb);
    }
    /**
     * Every funnel layer routes its color through this wrapper, so all layers combine the base
     * ARGB, source RGB and alpha factor the same way.
     */
    private static int funnelColor(int baseArgb, int sourceRgb, float alphaMultiplier) {
        return ColorEffects.argbWithBaseAlpha(baseArgb, sourceRgb, alphaMultiplier);
    }
}
