/*
 * Draws eight sword sprites that orbit the target under spring physics and tint toward a fixed
 * hurt color while the target is hurt. Each render derives a frame step from the wall-clock gap
 * and an orbit angle from the clock modulo the period. When the target changes it re-places the
 * blades, then detects a fresh hit and advances SwordPhysics one step. It draws the bloom glow
 * first and the sword texture second. The blade array, last target, last hurt time and last
 * timestamp persist between frames on this instance.
 */
package dev.loki.lovisual.features.module.modules.combat.targetesp.sword;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.Random;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TargetEspSwords {

    /**
     * The base color is mixed toward this color by hurtPc, which is 0 when the target is not hurt.
     */
    private static final int HURT_COLOR = 0xFFFF4178;
    /**
     * Glow quads are 1.35 times the sword size; their 0.45 alpha is raised by up to 1.65 times at
     * peak hurt.
     */
    private static final float GLOW_SCALE = 1.35f;
    private static final float GLOW_ALPHA = 0.45f;

    /**
     * The blades are created once in the constructor and then mutated in place by SwordPhysics.
     */
    private final SwordPhysics.Sword[] swords = new SwordPhysics.Sword[SwordPhysics.COUNT];
    private final Random random = new Random();

    private LivingEntity lastTarget;
    private int lastHurt;
    private long lastMs;

    public TargetEspSwords() {
        for (int i = 0; i < swords.length; i++) swords[i] = new SwordPhysics.Sword();
    }

    /**
     * Clearing lastTarget makes the next render re-place the blades, and clearing lastMs makes its
     * dt zero.
     */
    public void reset() {
        lastTarget = null;
        lastHurt = 0;
        lastMs = 0;
    }

    public void render(Renderer3D renderer, LivingEntity target, float tickDelta,
                       IntFunction<Integer> colorAt, long speedMs, float radius, float size,
                       float bob, boolean glow, boolean physics) {
        if (renderer == null || target == null) return;

        long now = GameClock.millis();
        // The first frame after a reset gets a dt of 0, and any longer gap is capped at 0.1 s.
        float dt = lastMs == 0L ? 0.0f : Math.min(0.1f, (now - lastMs) / 1000.0f);
        lastMs = now;
        // Step is dt in 60 Hz frame units clamped to 0.2–2.0; at 30 fps, dt ≈ 0.033 gives 2.0, and
        // a dt of 0 gives 0.2.
        float step = Math.max(0.2f, Math.min(2.0f, dt * 60.0f));

        Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
        double centerY = pos.y + target.getBbHeight() * 0.45;
        // With a bounding width of 0.6 and a radius of 1, the orbit radius is 0.95.
        double orbitRadius = (target.getBbWidth() + 0.35) * radius;
        long period = Math.max(200L, speedMs);
        // The period is at least 200 ms; with a period of 2000 and now % 2000 = 500, the orbit
        // angle is π/2.
        double orbit = (now % period) / (double) period * Math.PI * 2.0;

        if (lastTarget != target) {
            lastTarget = target;
            // lastHurt is synced here so a hurtTime that was already running on the new target
            // does not trigger a kick.
            lastHurt = target.hurtTime;
            SwordPhysics.place(swords, pos.x, pos.z, centerY, orbitRadius, orbit);
        }

        int hurt = target.hurtTime;
        // A kick fires only on the frame where hurtTime rises to 9 or more, which is the start of
        // a hit and not the countdown.
        boolean kick = hurt > lastHurt && hurt >= 9;
        lastHurt = hurt;
        // hurtPc = sin(hurt·π/10), so a hurt of 5 gives 1.0 and a hurt of 9 gives about 0.31.
        float hurtPc = hurt > 0 ? (float) Math.sin(hurt * 0.3141592653589793) : 0.0f;

        // The camera yaw lets lean measure sideways velocity relative to the view.
        float yawRad = (float) Math.toRadians(Minecraft.getInstance().gameRenderer.mainCamera().yRot());
        SwordPhysics.step(swords, new SwordPhysics.Frame(pos.x, pos.z, centerY, orbitRadius,
                orbit, now, bob, step, kick, physics, yawRad), random);

        // At size 1 each sword quad is 0.4 wide and 0.8 tall.
        float halfW = 0.20f * size;
        float halfH = 0.40f * size;

        if (glow) {
            MeshBuilder halo = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM, Renderer3D.DepthMode.NONE);
            if (halo != null) {
                draw(halo, colorAt, hurtPc, halfW * GLOW_SCALE, halfH * GLOW_SCALE, GLOW_ALPHA * (1.0f + hurtPc * 0.65f));
            }
        }

        MeshBuilder core = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED, TextureStorage.SWORD, Renderer3D.DepthMode.NONE);
        if (core != null) {
            draw(core, colorAt, hurtPc, halfW, halfH, 1.0f);
        }
    }

    private void draw(MeshBuilder mesh, IntFunction<Integer> colorAt, float hurtPc, float halfW, float halfH, float alpha) {
        for (int i = 0; i < swords.length; i++) {
            SwordPhysics.Sword s = swords[i];
            // The index steps by 360/8 = 45 per blade.
            int base = AnimatedRenderColors.mixArgb(colorAt.apply(i * (360 / SwordPhysics.COUNT)), HURT_COLOR, hurtPc);
            int color = TargetEspRender.applyOpacity(base, alpha);
            // The quad starts from the camera rotation so it faces the viewer, then rolls about Z
            // and pitches about X by the blade's tilt in degrees.
            Quaternionf rot = new Quaternionf(RenderState.cameraRotation).rotateZ((float) Math.toRadians(s.roll)).rotateX((float) Math.toRadians(s.pitch));
            Vector3f right = new Vector3f(1.0f, 0.0f, 0.0f).rotate(rot).mul(halfW);
            Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f).rotate(rot).mul(halfH);
            TargetEspRender.addBillboardVertices(mesh, s.x, s.y, s.z, right, up, color, color, color, color);
        }
    }
}
