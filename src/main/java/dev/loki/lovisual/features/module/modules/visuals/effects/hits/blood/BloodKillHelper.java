/*
 * Owns the live drops and splats for the blood effect. spawn adds a burst of drops, tick advances
 * the physics and expires old splats, and render draws both. render reuses splatSeconds to time
 * each splat's fade against the same clock that tick expires them by. Both lists are capped by
 * dropping their oldest entries.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.blood;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BloodKillHelper {

    /**
     * Caps applied after every spawn and tick; new entries are appended at the end, so the oldest
     * are the ones cut.
     */
    private static final int MAX_DROPS = 900;
    private static final int MAX_SPLATS = 700;

    private final Random random = new Random();
    private final List<BloodParticles.Drop> drops = new ArrayList<>();
    private final List<BloodParticles.Splat> splats = new ArrayList<>();

    /**
     * Only the horizontal part of away is used; if it is nearly zero, +X is used. An unmatched
     * style name falls back to BURST.
     */
    public void spawn(
            Vec3 center,
            float width,
            float height,
            int count,
            float power,
            float scale,
            int color,
            String style,
            Vec3 away) {
        Vec3 flat = new Vec3(away.x, 0.0, away.z);
        Vec3 dir =
                flat.lengthSqr() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : flat.normalize();
        BloodPhysics.burst(
                drops,
                center,
                width,
                height,
                count,
                power,
                scale,
                color,
                BloodPhysics.Style.of(style),
                dir,
                random);
        trim(drops, MAX_DROPS);
    }

    /**
     * Splats expire even when no drops are in flight. splatSeconds 6 gives maxAge 6000 ms.
     */
    public void tick(ClientLevel level, Entity viewer, float splatSeconds) {
        long now = GameClock.millis();
        long maxAge = (long) (splatSeconds * 1000f);
        splats.removeIf(s -> now - s.startMs() > maxAge);
        if (drops.isEmpty()) return;
        BloodPhysics.Surface surface = surface(level, viewer);
        // Splash children are gathered separately and added after removeIf, because adding to
        // drops while it is being iterated would throw ConcurrentModificationException.
        List<BloodParticles.Drop> children = new ArrayList<>();
        drops.removeIf(d -> !BloodPhysics.step(d, surface, splats, children, now, random));
        drops.addAll(children);
        trim(drops, MAX_DROPS);
        trim(splats, MAX_SPLATS);
    }

    public void render(Renderer3D renderer, Vec3 camera, float tickDelta, float splatSeconds) {
        // Splats are drawn before drops into one depth-tested batch; nothing is drawn beyond 96
        // blocks from the camera.
        if (renderer == null || (drops.isEmpty() && splats.isEmpty())) return;
        MeshBuilder mesh = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_DEPTH, Renderer3D.DepthMode.MAIN);
        if (mesh == null) return;
        long now = GameClock.millis();
        float maxAge = splatSeconds * 1000f;
        for (BloodParticles.Splat s : splats) {
            if (s.pos().distanceToSqr(camera) <= DRAW_RANGE_SQ) {
                BloodGeometry.splat(mesh, s, now, maxAge);
            }
        }
        // tickDelta is clamped so a drop is drawn between prev and pos: 0.5 places it halfway
        // along its last step.
        float t = Math.max(0f, Math.min(1f, tickDelta));
        for (BloodParticles.Drop d : drops) {
            Vec3 at = d.prev.add(d.pos.subtract(d.prev).scale(t));
            if (at.distanceToSqr(camera) <= DRAW_RANGE_SQ) {
                BloodGeometry.drop(mesh, at, d);
            }
        }
    }

    private static final double DRAW_RANGE = 96.0;

    private static final double DRAW_RANGE_SQ = DRAW_RANGE * DRAW_RANGE;

    public void clear() {
        drops.clear();
        splats.clear();
    }

    /**
     * Ray casts use block collision shapes and any fluid, with the viewer as the context entity; a
     * miss returns null. Light maps raw brightness 0..15 to 0.3..1.0, so 15 gives 1.0 and 0 gives
     * 0.3.
     */
    private static BloodPhysics.Surface surface(ClientLevel level, Entity camera) {
        return new BloodPhysics.Surface() {
            @Override
            public BloodPhysics.Hit cast(Vec3 from, Vec3 to) {
                BlockHitResult hit = level.clip(new ClipContext(
                        from,
                        to,
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.ANY,
                        camera));
                if (hit == null || hit.getType() != HitResult.Type.BLOCK) return null;
                return new BloodPhysics.Hit(
                        hit.getLocation(),
                        hit.getDirection().getStepX(),
                        hit.getDirection().getStepY(),
                        hit.getDirection().getStepZ());
            }

            @Override
            public float light(Vec3 at) {
                return 0.3f + 0.7f * (level.getMaxLocalRawBrightness(BlockPos.containing(at)) / 15f);
            }
        };
    }

    // Drops the oldest entries so the list holds at most max elements
    private static void trim(List<?> list, int max) {
        // With 905 entries and max 900, the first five are removed.
        if (list.size() > max) list.subList(0, list.size() - max).clear();
    }
}
