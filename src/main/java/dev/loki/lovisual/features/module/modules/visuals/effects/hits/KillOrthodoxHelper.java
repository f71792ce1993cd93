package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * The "Orthodox" kill effect: an eight-pointed cross that appears over the body, drifts up or
 * down with the vertical speed and fades out.
 */
final class KillOrthodoxHelper {
    static final long LIFE_MS = 3000L;

    private final List<Cross> crosses = new ArrayList<>();

    void add(Vec3 pos, long nowMs) {
        crosses.add(new Cross(pos, nowMs));
    }

    void tick(long nowMs) {
        crosses.removeIf(c -> nowMs - c.startMs > LIFE_MS);
    }

    /** ySpeed −10..10 moves the cross by 0.1 block per second per step. */
    void render(Renderer3D renderer, int colorArgb, int ySpeed) {
        if (crosses.isEmpty()) return;
        MeshBuilder mesh = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED, Renderer3D.DepthMode.MAIN);
        if (mesh == null) return;
        // Upright, turned to the camera about the vertical axis only.
        Vector3f right = new Vector3f(1, 0, 0).rotate(RenderState.cameraRotation);
        right.y = 0;
        if (right.lengthSquared() < 1.0E-6f) right.set(1, 0, 0);
        right.normalize();
        Vector3f up = new Vector3f(0, 1, 0);
        long now = GameClock.millis();
        for (Cross c : crosses) {
            float age = (now - c.startMs) / 1000.0f;
            float life = age * 1000.0f / LIFE_MS;
            // Fades in over the first 10 % and out over the last 30 %.
            float alpha = Math.min(1.0f, Math.min(life / 0.1f, (1.0f - life) / 0.3f));
            if (alpha <= 0.0f) continue;
            int argb = ((int) (((colorArgb >>> 24) & 0xFF) * alpha) << 24) | (colorArgb & 0x00FFFFFF);
            double y = c.pos.y + 1.2 + ySpeed * 0.1 * age;
            float w = 0.06f;
            HitRenderUtil.addPlaneRect(mesh, c.pos.x, y, c.pos.z, right, up, -w, -0.8f, w, 0.8f, argb);
            HitRenderUtil.addPlaneRect(mesh, c.pos.x, y, c.pos.z, right, up, -0.2f, 0.45f, 0.2f, 0.45f + 2 * w, argb);
            HitRenderUtil.addPlaneRect(mesh, c.pos.x, y, c.pos.z, right, up, -0.4f, 0.15f, 0.4f, 0.15f + 2 * w, argb);
            // The lower bar is slanted: left end up, right end down.
            Vector3f slant = new Vector3f(right).add(0, -0.45f, 0);
            HitRenderUtil.addPlaneRect(mesh, c.pos.x, y - 0.45, c.pos.z, slant, up, -0.25f, -w, 0.25f, w, argb);
        }
    }

    void clear() {
        crosses.clear();
    }

    private record Cross(Vec3 pos, long startMs) {
    }
}
