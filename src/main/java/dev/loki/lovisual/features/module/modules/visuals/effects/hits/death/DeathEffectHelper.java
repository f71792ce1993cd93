/*
 * Runs the active death effects: spawn turns a dying entity into six launched body parts, plus
 * sparks for the explosion style, and render, called once per frame, advances and draws every
 * effect. spawn builds the parts with DeathBody.build and gives each one its starting motion with
 * DeathPhysics.launch. render works in seconds since spawn: it drops an effect once it passes its
 * duration, steps the physics, and then hands each part to DeathMesh. The corpse list and the
 * Random are shared by all effects, and physics only moves forward while render keeps being
 * called.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits.death;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Vector3f;

public final class DeathEffectHelper {

    /**
     * Grey used for parts that have no skin. DeathMesh keeps only the low 24 bits, so the 0xFF
     * alpha byte here has no effect.
     */
    private static final int FALLBACK_TINT = 0xFF9A9A9A;

    /**
     * Any name other than the three listed gives SHATTER, and that includes "Shatter" itself.
     */
    public static DeathPhysics.Style styleOf(String mode) {
        switch (mode) {
            case "Ascend": return DeathPhysics.Style.ASCEND;
            case "Explosion": return DeathPhysics.Style.EXPLOSION;
            case "Disintegrate": return DeathPhysics.Style.DISINTEGRATE;
            default: return DeathPhysics.Style.SHATTER;
        }
    }

    /**
     * True for exactly the four names that styleOf tells apart, so a caller can check a mode
     * before spawning.
     */
    public static boolean handles(String mode) {
        return "Shatter".equals(mode) || "Ascend".equals(mode)
            || "Explosion".equals(mode) || "Disintegrate".equals(mode);
    }

    /**
     * One running effect. The parts, the style and the timing are fixed at spawn; only the parts,
     * the sparks and last change after that.
     */
    private static final class Corpse {
        final List<DeathPhysics.Part> parts;
        final List<Spark> sparks = new ArrayList<>();
        final DeathPhysics.Style style;
        /**
         * Spawn time in GameClock milliseconds. Both the fade time t and removal are measured from
         * it.
         */
        final long start;
        final float duration;
        /**
         * The entity's Y at death. Ballistic parts land on this height.
         */
        final float groundY;
        final boolean bounce;
        /**
         * Player skin, or null for any other entity. It chooses between the textured and the flat
         * pipeline.
         */
        final Identifier skin;
        final int sparkColor;
        /**
         * The burst center as {x, y, z}, reused as the origin of the explosion flash.
         */
        final float[] center;
        /**
         * Time of the previous advance, so each frame integrates only the time that has passed
         * since then.
         */
        long last;

        Corpse(List<DeathPhysics.Part> parts, DeathPhysics.Style style, long start,
               float duration, float groundY, boolean bounce, Identifier skin, int sparkColor, float[] center) {
            this.parts = parts;
            this.style = style;
            this.start = start;
            this.last = start;
            this.duration = duration;
            this.groundY = groundY;
            this.bounce = bounce;
            this.skin = skin;
            this.sparkColor = sparkColor;
            this.center = center;
        }
    }

    private static final class Spark {
        float x, y, z, vx, vy, vz;
    }

    /**
     * Sparks fade linearly from full opacity at spawn to zero after this many seconds.
     */
    private static final float SPARK_LIFE = 0.9f;
    /**
     * The central flash grows and fades over this many seconds.
     */
    private static final float FLASH_LIFE = 0.45f;

    private final List<Corpse> corpses = new ArrayList<>();
    private final Random random = new Random();

    public void clear() {
        corpses.clear();
    }

    /**
     * Spawns a flying corpse for an entity at its death position. {@code style}
     * selects the physics + animation; {@code duration} is the effect lifetime,
     * {@code sparks} the radial-burst particle count.
     */
    public void spawn(LivingEntity e, DeathPhysics.Style style, float power, float duration,
                      float spin, boolean bounce, int sparks, int sparkColor) {
        float height = DeathBody.height(e);
        List<DeathPhysics.Part> parts = DeathBody.build(e.getX(), e.getY(), e.getZ(), e.yBodyRot, height);

        float cx = (float) e.getX();
        // Parts are launched away from a point at 60% of the hitbox height. For a 1.8-tall player
        // that is 1.08 above the feet, so the head flies up and the legs are pushed downward.
        float cy = (float) e.getY() + height * 0.6f;
        float cz = (float) e.getZ();
        for (DeathPhysics.Part p : parts) {
            DeathPhysics.launch(p, style, power, spin, duration, cx, cy, cz, random);
        }

        // Skins are only looked up for client players; every other entity is drawn in
        // FALLBACK_TINT.
        Identifier skin = e instanceof AbstractClientPlayer player ? PlayerSkinResolver.resolvePlayerSkin(player) : null;
        Corpse c = new Corpse(parts, style, GameClock.millis(), duration,
            (float) e.getY(), bounce, skin, sparkColor, new float[]{cx, cy, cz});
        // Sparks are created only for EXPLOSION, and render draws them only for that style.
        if (style == DeathPhysics.Style.EXPLOSION) {
            for (int i = 0; i < sparks; i++) {
                c.sparks.add(spark(cx, cy, cz, power));
            }
        }
        corpses.add(c);
    }

    private Spark spark(float cx, float cy, float cz, float power) {
        Spark s = new Spark();
        s.x = cx;
        s.y = cy;
        s.z = cz;
        // Random heading around the vertical axis. up lies in [-0.6, 1.4), so most sparks rise.
        float theta = random.nextFloat() * 6.2831853f;
        float up = random.nextFloat() * 2.0f - 0.6f;
        float speed = (2.0f + random.nextFloat() * 5.0f) * power;
        // The horizontal share shrinks as up grows. For up = 1.4 it is sqrt(1 - 0.49) ≈ 0.71, so
        // the velocity is not a unit direction scaled by speed.
        float horiz = (float) Math.sqrt(Math.max(0, 1 - up * up * 0.25));
        s.vx = (float) Math.cos(theta) * horiz * speed;
        s.vz = (float) Math.sin(theta) * horiz * speed;
        s.vy = up * speed;
        return s;
    }

    public void render(Renderer3D renderer, float tickDelta) {
        if (corpses.isEmpty() || renderer == null) {
            return;
        }
        long now = GameClock.millis();
        Iterator<Corpse> it = corpses.iterator();
        while (it.hasNext()) {
            Corpse c = it.next();
            // Elapsed seconds since spawn. It drives both the fade and the style timers.
            float t = (now - c.start) / 1000.0f;
            // The 0.2 s margin lets the fades finish before the effect is removed. The iterator
            // allows removal during the loop.
            if (t > c.duration + 0.2f) {
                it.remove();
                continue;
            }
            advance(c, now, t);
            drawParts(renderer, c, t);
            if (c.style == DeathPhysics.Style.EXPLOSION) {
                drawSparks(renderer, c, t);
            }
        }
    }

    private void advance(Corpse c, long now, float t) {
        // Capped at 0.1 s, so a frame hitch cannot throw parts through the floor in one jump.
        float dt = Math.min(0.1f, (now - c.last) / 1000.0f);
        c.last = now;
        // Substeps of at most 0.02 s. For example, dt = 0.05 gives ceil(2.5) = 3 steps of about
        // 0.0167 s. A zero dt still runs one zero-length step.
        int steps = Math.max(1, (int) Math.ceil(dt / 0.02f));
        float h = dt / steps;
        for (int i = 0; i < steps; i++) {
            for (DeathPhysics.Part p : c.parts) {
                DeathPhysics.step(p, c.style, h, t, c.groundY, c.bounce);
            }
        }
        // Sparks take one step per frame with gravity 9 and no ground check, so they fall through
        // the floor.
        for (Spark s : c.sparks) {
            s.vy -= 9.0f * dt;
            s.x += s.vx * dt;
            s.y += s.vy * dt;
            s.z += s.vz * dt;
        }
    }

    private void drawParts(Renderer3D renderer, Corpse c, float t) {
        boolean textured = c.skin != null;
        // Each corpse gets its own batch, because the texture differs per skin.
        MeshBuilder mesh = textured
            ? renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_DEPTH, c.skin, Renderer3D.DepthMode.MAIN)
            : renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_DEPTH, Renderer3D.DepthMode.MAIN);
        if (mesh == null) {
            return;
        }
        for (DeathPhysics.Part p : c.parts) {
            // Alpha comes from the style's fade window. Parts that are almost invisible are
            // skipped to avoid emitting quads for them.
            float a = DeathPhysics.alpha(p, c.style, t, c.duration);
            if (a <= 0.01f) {
                continue;
            }
            // A white tint keeps the skin colors unchanged; untextured parts use the grey instead.
            DeathMesh.draw(mesh, p, DeathBody.layout(p.kind), textured ? 0xFFFFFF : FALLBACK_TINT, a, textured);
        }
    }

    private void drawSparks(Renderer3D renderer, Corpse c, float t) {
        MeshBuilder glow = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
            TextureStorage.BLOOM, Renderer3D.DepthMode.NONE);
        if (glow == null) {
            return;
        }
        // Camera-facing axes, so each billboard faces the viewer.
        Vector3f right = new Vector3f(1, 0, 0).rotate(RenderState.cameraRotation);
        Vector3f up = new Vector3f(0, 1, 0).rotate(RenderState.cameraRotation);

        if (t < FLASH_LIFE) {
            // Over the flash life the size grows from 0.6 to 3.8 and opacity falls as (1-k)². At t
            // = 0.225, k = 0.5 gives size 2.2 and opacity 0.25.
            float k = t / FLASH_LIFE;
            float size = 0.6f + k * 3.2f;
            int col = TargetEspRender.applyOpacity(c.sparkColor, (1 - k) * (1 - k));
            TargetEspRender.addBillboardVertices(glow, c.center[0], c.center[1], c.center[2],
                new Vector3f(right).mul(size), new Vector3f(up).mul(size), col, col, col, col);
        }

        // Linear fade: 1 at spawn and 0 from 0.9 s on, which ends spark drawing before the corpse
        // itself expires.
        float fade = Math.max(0, 1 - t / SPARK_LIFE);
        if (fade <= 0) {
            return;
        }
        int col = TargetEspRender.applyOpacity(c.sparkColor, fade);
        Vector3f r = new Vector3f(right).mul(0.07f);
        Vector3f u = new Vector3f(up).mul(0.07f);
        for (Spark s : c.sparks) {
            TargetEspRender.addBillboardVertices(glow, s.x, s.y, s.z, r, u, col, col, col, col);
        }
    }
}
