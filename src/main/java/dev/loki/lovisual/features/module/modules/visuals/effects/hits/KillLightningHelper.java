/*
 * Keeps short-lived lightning bolts. add builds a fixed jagged polyline for a position and colour,
 * tick ages every bolt and drops it after 12 ticks, and render draws each bolt's 14 segments as
 * coloured world lines. Their alpha falls with age and is halved on odd ticks.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.phys.Vec3;

/**
 * The "Lightning" kill effect: a jagged bolt from 16 blocks up down to the body, in the effect
 * colour, that flickers out over {@link #LIFE_TICKS} ticks.
 */
final class KillLightningHelper {
    static final int LIFE_TICKS = 12;
    private static final int SEGMENTS = 14;

    private final List<Bolt> bolts = new ArrayList<>();

    void add(Vec3 pos, int argb) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        Vec3[] points = new Vec3[SEGMENTS + 1];
        for (int i = 0; i <= SEGMENTS; i++) {
            // t = 0 is the top point, 16 blocks above pos, and t = 1 lands on pos; the middle
            // points shift by up to ±0.45 blocks in x and z.
            double t = i / (double) SEGMENTS;
            // Both ends stay fixed; the middle points wander sideways.
            double jitter = i == 0 || i == SEGMENTS ? 0.0 : 0.9;
            points[i] = new Vec3(pos.x + (rnd.nextDouble() - 0.5) * jitter, pos.y + 16.0 * (1.0 - t),
                    pos.z + (rnd.nextDouble() - 0.5) * jitter);
        }
        bolts.add(new Bolt(points, argb));
    }

    void tick() {
        for (Bolt b : bolts) b.age++;
        bolts.removeIf(b -> b.age >= LIFE_TICKS);
    }

    void render(Renderer3D renderer) {
        if (bolts.isEmpty()) return;
        float previous = RenderState.lineWidth;
        MeshBuilder lines;
        // The 3.0 width is set only while the batch is requested; the finally block puts the old
        // global width back even if batch throws.
        try {
            RenderState.lineWidth = 3.0f;
            lines = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.MAIN);
        } finally {
            RenderState.lineWidth = previous;
        }
        if (lines == null) return;
        for (Bolt b : bolts) {
            // Flickers: every other tick at half strength, fading to zero at the end.
            float alpha = (1.0f - b.age / (float) LIFE_TICKS) * (b.age % 2 == 0 ? 1.0f : 0.5f);
            // Only the alpha byte of the bolt colour is scaled; the RGB bits are kept as they are.
            RenderColor c = new RenderColor((int) (((b.argb >>> 24) & 0xFF) * alpha) << 24 | (b.argb & 0x00FFFFFF));
            for (int i = 0; i < b.points.length - 1; i++) {
                // Each segment writes two fresh vertices instead of sharing endpoints, so a bolt
                // costs 28 vertices and 14 lines.
                lines.ensureLineCapacity();
                int a = lines.vec3(b.points[i].x, b.points[i].y, b.points[i].z).color(c).next();
                int e = lines.vec3(b.points[i + 1].x, b.points[i + 1].y, b.points[i + 1].z).color(c).next();
                lines.line(a, e);
            }
        }
    }

    void clear() {
        bolts.clear();
    }

    int size() {
        return bolts.size();
    }

    private static final class Bolt {
        final Vec3[] points;
        final int argb;
        int age;

        Bolt(Vec3[] points, int argb) {
            this.points = points;
            this.argb = argb;
        }
    }
}
