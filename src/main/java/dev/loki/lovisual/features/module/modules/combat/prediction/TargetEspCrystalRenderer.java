/*
 * Draws the crystals TargetESP effect in world space each frame. COUNT crystals orbit the target's
 * interpolated position at 1.1 times its width and bob between a quarter and three quarters of its
 * height. Each crystal is a solid bipyramid in the triangle batch with an additive glow quad in
 * the textured batch. Its colour comes from colorAt, is eased toward HIT_COLOR by hitMix and is
 * then scaled by alpha. hitMix and lastFrameMs carry over between render calls, and clear resets
 * both so the next frame starts without a red flush or a time gap.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.function.IntFunction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Crystals mode: small bipyramid crystals with a glow that circle the target and bob along its
 * body; with hit-red on they flush red while the target is hurt and fade back after.
 */
final class TargetEspCrystalRenderer {
    /**
     * Also sets the spacing: crystals sit 60° apart on the orbit and sample colorAt at 0, 60, …,
     * 300.
     */
    private static final int COUNT = 6;
    private static final int HIT_COLOR = 0xFFFF3030;
    /**
     * Tips are 0.14 above and below the centre, and the waist corners are 0.07 out from it.
     */
    private static final float HALF_WIDTH = 0.07f;
    private static final float HALF_HEIGHT = 0.14f;
    /**
     * Half-size of the glow quad, so it is 0.56 across. GLOW_ALPHA scales the crystal colour's
     * alpha for the glow.
     */
    private static final float GLOW_SIZE = 0.28f;
    private static final float GLOW_ALPHA = 0.45f;
    /** How fast the red flush follows the hurt state, per second. */
    private static final float HIT_EASE = 10f;

    /**
     * 0 means the palette colour and 1 means full HIT_COLOR.
     */
    private float hitMix;
    /**
     * -1 marks "no frame yet", so the first frame uses a dt of 0.
     */
    private long lastFrameMs = -1L;

    void clear() {
        hitMix = 0f;
        lastFrameMs = -1L;
    }

    void render(Renderer3D renderer, LivingEntity target, float tickDelta, boolean hitRed, float alpha,
                IntFunction<Integer> colorAt) {
        if (renderer == null || target == null) return;
        long now = GameClock.millis();
        // dt is in seconds and capped at 0.1. Example: at 60 fps dt is about 0.0167, so hitMix
        // closes about 17% of its remaining gap each frame. After a long gap the factor reaches 1
        // and hitMix snaps to the wanted value.
        float dt = lastFrameMs < 0L ? 0f : Math.min(0.1f, (now - lastFrameMs) / 1000f);
        lastFrameMs = now;
        // Red is wanted only while hitRed is on and hurtTime is above 0, otherwise hitMix eases
        // back to 0.
        float wanted = hitRed && target.hurtTime > 0 ? 1f : 0f;
        hitMix += (wanted - hitMix) * Math.min(1f, dt * HIT_EASE);

        Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
        // Seconds within a cycle that wraps every 100 000 ms, driving both the orbit and the bob.
        double time = (now % 100_000L) / 1000.0;
        double radius = target.getBbWidth() * 1.1;
        MeshBuilder body = renderer.tris();
        // The glow uses the bloom texture with additive blending. Either batch may be null, and
        // then that part is skipped.
        MeshBuilder glow = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM,
                Renderer3D.DepthMode.MAIN);
        for (int i = 0; i < COUNT; i++) {
            // The orbit turns at 1.2 rad/s. The bob phase is offset by i so the crystals don't
            // rise together.
            double angle = time * 1.2 + i * (2 * Math.PI / COUNT);
            double x = pos.x + Math.cos(angle) * radius;
            double y = pos.y + target.getBbHeight() * (0.5 + 0.25 * Math.sin(time * 2.0 + i));
            double z = pos.z + Math.sin(angle) * radius;
            // The palette colour is blended toward red first and then scaled by alpha. The glow
            // scales the result again: an alpha byte of 255 becomes (int)(255·0.45) = 114.
            int color = TargetEspRender.applyOpacity(mix(colorAt.apply(i * (360 / COUNT)), HIT_COLOR, hitMix), alpha);
            if (body != null) addCrystal(body, x, y, z, angle, color);
            if (glow != null) {
                TargetEspRender.addBillboardQuad(glow, x, y, z, GLOW_SIZE, TargetEspRender.applyOpacity(color, GLOW_ALPHA));
            }
        }
    }

    /** Eight triangles: a top and a bottom tip over a square waist turned with the orbit. */
    private static void addCrystal(MeshBuilder mesh, double x, double y, double z, double spin, int color) {
        // Room for 6 vertices and 24 indices, which is 8 triangles of 3.
        mesh.ensureCapacity(6, 24);
        int top = TargetEspRender.addVertex(mesh, x, y + HALF_HEIGHT, z, color);
        int bottom = TargetEspRender.addVertex(mesh, x, y - HALF_HEIGHT, z, color);
        int[] waist = new int[4];
        for (int k = 0; k < 4; k++) {
            // The waist turns with the orbit angle, so each crystal keeps the same facing toward
            // the target as it circles.
            double a = spin + k * Math.PI / 2;
            waist[k] = TargetEspRender.addVertex(mesh, x + Math.cos(a) * HALF_WIDTH, y, z + Math.sin(a) * HALF_WIDTH, color);
        }
        for (int k = 0; k < 4; k++) {
            int a = waist[k], b = waist[(k + 1) % 4];
            mesh.triangle(top, a, b);
            // The bottom fan takes the opposite vertex order from the top, so both halves wind the
            // same way when seen from outside.
            mesh.triangle(bottom, b, a);
        }
    }

    /**
     * Blends each channel linearly and truncates it to an int, so t 0 gives from and t 1 gives to.
     * Example: a red channel of 0x80 toward 0xFF at t 0.5 gives (int)(128 + 127·0.5) = 191.
     */
    private static int mix(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
