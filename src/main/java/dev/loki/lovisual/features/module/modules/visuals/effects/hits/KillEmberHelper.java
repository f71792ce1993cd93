/*
 * Simulates and draws bursts of glowing ember particles. spawn adds a ring of 32 embers at a
 * position, tick advances their motion once per game tick and drops the expired ones, and render
 * draws each as an additive bloom-textured square. Each square is interpolated between the ember's
 * last two tick positions.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * The "EmbersArc" kill effect: glowing embers thrown up in an arc around the body that fall with
 * gravity, cool from yellow to red and die out.
 */
final class KillEmberHelper {
    static final int COUNT = 32;
    static final int LIFE_TICKS = 40;

    private final List<Ember> embers = new ArrayList<>();

    void spawn(Vec3 pos) {
        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        for (int i = 0; i < COUNT; i++) {
            // Angles are spaced evenly, 11.25° apart; horizontal speed is 0.12–0.20 and upward
            // speed 0.25–0.40 blocks per tick, starting one block above pos.
            double angle = Math.PI * 2 * i / COUNT;
            double speed = 0.12 + rnd.nextDouble() * 0.08;
            embers.add(new Ember(pos.x, pos.y + 1.0, pos.z,
                    Math.cos(angle) * speed, 0.25 + rnd.nextDouble() * 0.15, Math.sin(angle) * speed));
        }
    }

    void tick(ClientLevel level) {
        for (Ember e : embers) {
            // The previous position is saved before the move so render can interpolate; gravity
            // and the 0.96 drag change the velocity only after the move, so the first step uses
            // the spawn speed unchanged.
            e.px = e.x;
            e.py = e.y;
            e.pz = e.z;
            e.x += e.vx;
            e.y += e.vy;
            e.z += e.vz;
            e.vy -= 0.03;
            e.vx *= 0.96;
            e.vy *= 0.96;
            e.vz *= 0.96;
            e.age++;
        }
        // An ember is removed once its age reaches 40, so render sees ages 0..39 and life stays
        // below 1.
        embers.removeIf(e -> e.age >= LIFE_TICKS);
    }

    void render(Renderer3D renderer, float tickDelta) {
        if (embers.isEmpty()) return;
        MeshBuilder mesh = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM,
                Renderer3D.DepthMode.MAIN);
        // A null batch skips drawing for this frame only; the embers stay in the list.
        if (mesh == null) return;
        for (Ember e : embers) {
            float life = (e.age + tickDelta) / LIFE_TICKS;
            int alpha = (int) (255 * Math.max(0.0f, 1.0f - life));
            // Green falls 1.5 times as fast as alpha and reaches zero at life 2/3, shifting the
            // tint towards red; at life 0.5, alpha is 127 and green is 50.
            int green = (int) (200 * Math.max(0.0f, 1.0f - life * 1.5f));
            HitRenderUtil.addBillboardQuad(mesh, e.px + (e.x - e.px) * tickDelta, e.py + (e.y - e.py) * tickDelta,
                    e.pz + (e.z - e.pz) * tickDelta, 0.25f, RenderState.cameraRotation, alpha << 24 | 0xFF0000 | green << 8 | 0x20);
        }
    }

    void clear() {
        embers.clear();
    }

    int size() {
        return embers.size();
    }

    private static final class Ember {
        double x, y, z, px, py, pz, vx, vy, vz;
        int age;

        Ember(double x, double y, double z, double vx, double vy, double vz) {
            // The previous position starts equal to the spawn point, so an ember drawn before its
            // first tick sits exactly at that point.
            this.x = px = x;
            this.y = py = y;
            this.z = pz = z;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
        }
    }
}
