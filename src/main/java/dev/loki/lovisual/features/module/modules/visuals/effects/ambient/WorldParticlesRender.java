/*
 * Draws one frame of ambient world particles along one of three paths. In funnel mode all work
 * goes to WorldParticlesFunnel and nothing else runs. In bubble mode each particle adds a shell
 * and sprites through WorldParticlesBubble. Otherwise each particle adds a camera-facing sprite
 * quad and a rotated line cube. Mesh capacity is reserved from the particle count before the loop
 * adds any geometry.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry.WorldParticlesGeometry;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class WorldParticlesRender {
    /**
     * The sprite quad's size is the particle size times this factor.
     */
    private static final float SPRITE_SIZE_MULTIPLIER = 4.0f;
    /**
     * This and the two multipliers below scale the particle's alpha before it is applied to the
     * base color, so each layer of one particle fades together.
     */
    private static final float SPRITE_ALPHA_MULTIPLIER = 0.4f;
    private static final float DIAGONAL_ALPHA_MULTIPLIER = 0.4f;
    private static final float OUTLINE_ALPHA_MULTIPLIER = 0.8039216f;

    private WorldParticlesRender() {
    }

    static void render(
            Renderer3D renderer,
            float tickDelta,
            List<WorldParticlesParticle> particles,
            boolean useDepth,
            Renderer3D.DepthMode depthMode,
            boolean funnelMode,
            boolean bubbleMode,
            float lineWidth,
            WorldParticlesFunnel.Tint funnelTint,
            WorldParticlesFunnel.ColorProvider colors
    ) {
        if (funnelMode) {
            WorldParticlesFunnel.render(renderer, useDepth, depthMode, tickDelta, particles, funnelTint, colors);
            return;
        }
        MeshBuilder spriteMesh = WorldParticlesBatches.sprite(renderer, useDepth, depthMode);
        // Exactly one of the line and bubble-shell batches is requested, depending on bubbleMode.
        // The null checks below also cover a batch call that returns null for the sprite mesh.
        MeshBuilder lineMesh = bubbleMode ? null : WorldParticlesBatches.lines(renderer, useDepth, depthMode, lineWidth);
        MeshBuilder bubbleShellMesh = bubbleMode ? WorldParticlesBatches.bubbleShell(renderer, useDepth, depthMode) : null;
        int particleCount = particles.size();
        if (bubbleShellMesh != null) {
            // Per particle this reserves 6 * 13 = 78 in the first count and 5 * 12 * 6 = 360 in
            // the second. With 100 particles that is 7800 and 36000.
            bubbleShellMesh.ensureCapacity(particleCount * 6 * 13, particleCount * 5 * 12 * 6);
        }
        if (spriteMesh != null) {
            // Bubble mode reserves 20 and 30 per particle. The plain path reserves 4 and 6, for
            // the one billboard quad it adds per particle.
            spriteMesh.ensureCapacity(bubbleMode ? particleCount * 20 : particleCount * 4,
                    bubbleMode ? particleCount * 30 : particleCount * 6);
        }
        if (lineMesh != null) {
            lineMesh.ensureCapacity(particleCount * 32, particleCount * 32);
        }
        // The camera rotation is read once and shared by every billboard in this frame.
        Quaternionf camRot = RenderState.cameraRotation;
        for (int i = 0; i < particles.size(); i++) {
            WorldParticlesParticle particle = particles.get(i);
            float alpha = particle.alpha();
            // Particles at or below this alpha are skipped before position interpolation and color
            // lookup, so they add no geometry.
            if (alpha <= 0.003F) continue;
            Vec3 pos = particle.interpolatePos(tickDelta);
            // The color is looked up by the particle's list index, so skipped particles still take
            // up their index.
            int baseColor = colors.colorFor(particle, i);
            if (bubbleMode) {
                WorldParticlesBubble.renderParticle(bubbleShellMesh, spriteMesh, particle, pos,
                        camRot, alpha, baseColor);
                // Bubble particles skip the sprite and cube steps below.
                continue;
            }
            if (spriteMesh != null) {
                // For example, a particle alpha of 0.5 gives the sprite an alpha factor of 0.2.
                int spriteArgb = WorldParticlesGeometry.multiplyAlpha(baseColor, alpha * SPRITE_ALPHA_MULTIPLIER);
                WorldParticlesGeometry.addBillboardQuad(spriteMesh, pos.x, pos.y, pos.z,
                        particle.size() * SPRITE_SIZE_MULTIPLIER, camRot, spriteArgb);
            }
            if (lineMesh != null) {
                // The rotation is only interpolated when cube lines are drawn.
                Vec3 rotation = particle.interpolateRotation(tickDelta);
                int diagonalArgb = WorldParticlesGeometry.multiplyAlpha(baseColor, alpha * DIAGONAL_ALPHA_MULTIPLIER);
                int outlineArgb = WorldParticlesGeometry.multiplyAlpha(baseColor, alpha * OUTLINE_ALPHA_MULTIPLIER);
                WorldParticlesGeometry.addCube(lineMesh, pos, rotation, particle.size(), diagonalArgb, outlineArgb);
            }
        }
    }
}
