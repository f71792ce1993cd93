/*
 * Keeps a list of short-lived kill beams, each with a position, ARGB color, creation time and
 * kind, and draws them as shader-driven quads. add() stamps each beam with GameClock.millis(), and
 * tick() drops beams older than BEAM_LIFE_MS. render() makes one pass per kind, each with its own
 * pipeline. Before each beam is batched, the shared KillEffectBeamUniforms are updated with that
 * beam's elapsed time, progress, color and the caller's intensity and size.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.Renderer3DBatchBindings;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.world.KillEffectBeamUniforms;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

final class KillBeamHelper {
    /**
     * Lifetime of a beam. Progress reaches 1.0 at this age, and tick() removes a beam only once
     * its age is strictly greater than this.
     */
    private static final long BEAM_LIFE_MS = 2500L;

    enum BeamKind {
        PORTAL,
        TORNADO
    }

    private final List<BeamEffect> beamEffects = new ArrayList<>();

    void add(Vec3 pos, int colorArgb, BeamKind kind) {
        beamEffects.add(new BeamEffect(pos, colorArgb, GameClock.millis(), kind));
    }

    void tick() {
        if (beamEffects.isEmpty()) {
            return;
        }
        long now = GameClock.millis();
        // A beam created at 1000 ms is still kept at 3500 ms, because an age of 2500 is not
        // greater than the lifetime; it is removed at 3501 ms.
        beamEffects.removeIf(b -> now - b.createdAtMs > BEAM_LIFE_MS);
    }

    /**
     * Portal beams are drawn first, then tornado beams. Each pass walks the whole list and skips
     * beams of the other kind.
     */
    void render(Renderer3D renderer, Minecraft mc, float beamIntensity, float beamSize) {
        renderBeams(renderer, mc, BeamKind.PORTAL, LoVisualRenderPipelines.WORLD_KILL_EFFECT_PORTAL, beamIntensity, beamSize);
        renderBeams(renderer, mc, BeamKind.TORNADO, LoVisualRenderPipelines.WORLD_KILL_EFFECT_TORNADO, beamIntensity, beamSize);
    }

    void clear() {
        beamEffects.clear();
    }

    boolean isEmpty() {
        return beamEffects.isEmpty();
    }

    private void renderBeams(Renderer3D renderer, Minecraft mc, BeamKind kind, RenderPipeline pipeline,
            float beamIntensity, float beamSize) {
        if (beamEffects.isEmpty()) return;

        Vec3 camPos = mc.gameRenderer.mainCamera().position();
        Quaternionf camRot = RenderState.cameraRotation;
        long now = GameClock.millis();

        for (BeamEffect beam : beamEffects) {
            if (beam.kind != kind) continue;
            // Progress is age over lifetime, capped at 1.0; a beam aged 1250 ms gets 0.5. The time
            // value is the same age in seconds and is not capped.
            float progress = Math.min(1.0f, (now - beam.createdAtMs) / (float) BEAM_LIFE_MS);
            float time = (now - beam.createdAtMs) / 1000.0f;
            int argb = beam.colorArgb;
            // Unpacks the ARGB int into 0..1 floats; 0xFFFF9600 gives r 1.0, g 150/255 ≈ 0.588, b
            // 0.0, a 1.0.
            float cr = ((argb >> 16) & 0xFF) / 255.0f;
            float cg = ((argb >> 8) & 0xFF) / 255.0f;
            float cb = (argb & 0xFF) / 255.0f;
            float ca = ((argb >> 24) & 0xFF) / 255.0f;
            // The update runs right before the bindings and the batch are built, so each beam's
            // batch is set up just after its own values are written.
            KillEffectBeamUniforms.update(time, progress, beamIntensity, beamSize, cr, cg, cb, ca);
            Renderer3DBatchBindings bindings = Renderer3DBatchBindings.none()
                    .withUniform("KillEffectBeam", KillEffectBeamUniforms.get());
            // Beams are batched with depth mode NONE. A null mesh skips only this beam.
            MeshBuilder mesh = renderer.batch(pipeline, Renderer3D.DepthMode.NONE, bindings);
            if (mesh == null) continue;

            if (kind == BeamKind.PORTAL) {
                // The portal is a camera-facing billboard centred one block above the stored
                // position. Its vertex color is opaque white, so the beam color reaches the
                // pipeline only through the uniform.
                HitRenderUtil.addBillboardQuad(mesh, beam.pos.x, beam.pos.y + 1.0, beam.pos.z, beamSize, camRot, 0xFFFFFFFF);
            } else {
                // A tornado quad is twice as tall as it is wide, so a beamSize of 2.0 gives a quad
                // 2 wide and 4 tall standing on the stored position.
                addVerticalQuad(mesh, beam.pos, beamSize, beamSize * 2.0f, camPos, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Builds an upright quad whose bottom edge is centred on basePos. The quad turns only around
     * the vertical axis to face the camera, and its UVs run 0..1 from the bottom-left corner
     * counter-clockwise.
     */
    private static void addVerticalQuad(MeshBuilder mesh, Vec3 basePos, float width, float height,
            Vec3 cameraPos, int argb) {
        Vec3 toCam = new Vec3(cameraPos.x - basePos.x, 0.0, cameraPos.z - basePos.z);
        // When the camera is straight above or below the base, the horizontal vector is near zero
        // and cannot be normalized, so the X axis is used instead.
        if (toCam.lengthSqr() < 0.000001) {
            toCam = new Vec3(1.0, 0.0, 0.0);
        }
        Vec3 forward = toCam.normalize();
        // Turns forward 90° in the XZ plane; forward (1,0,0) gives right (0,0,1).
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x);
        double halfWidth = width / 2.0;
        Vec3 p1 = basePos.add(right.scale(-halfWidth));
        Vec3 p2 = basePos.add(right.scale(halfWidth));
        Vec3 p3 = p2.add(0.0, height, 0.0);
        Vec3 p4 = p1.add(0.0, height, 0.0);

        mesh.ensureQuadCapacity();
        int i1 = mesh.vec3(p1.x, p1.y, p1.z).vec2(0.0, 0.0).color(new RenderColor(argb)).next();
        int i2 = mesh.vec3(p2.x, p2.y, p2.z).vec2(1.0, 0.0).color(new RenderColor(argb)).next();
        int i3 = mesh.vec3(p3.x, p3.y, p3.z).vec2(1.0, 1.0).color(new RenderColor(argb)).next();
        int i4 = mesh.vec3(p4.x, p4.y, p4.z).vec2(0.0, 1.0).color(new RenderColor(argb)).next();
        mesh.quad(i1, i2, i3, i4);
    }

    /**
     * Immutable entry; createdAtMs is the GameClock time at which the beam was added.
     */
    private record BeamEffect(Vec3 pos, int colorArgb, long createdAtMs, BeamKind kind) {}
}
