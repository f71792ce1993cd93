package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.LuaTables;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.PoseApi;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime.LuaSandbox;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Per-item 3D particles. Each carries lifetime physics (velocity, gravity,
 *  drag) plus an optional Lua tick callback that can rewrite the live
 *  values (position, velocity, size, alpha, colour) every tick. Rendered as
 *  camera-facing quads in the ADDITIVE pipeline. Capped to keep mad scripts safe.
 *
 *  Each particle stores two positions — previous tick and current tick — so
 *  the draw pass can lerp them on the render-frame partial. Spawn positions
 *  and velocities are given in the hand pose space and converted to world
 *  space once, using the current pose matrix and camera orientation. */
public final class HandParticles {

    private static final Logger LOG = LoggerFactory.getLogger(HandParticles.class);
    /**
     * Hard cap on live particles; addParticle drops new requests once the list holds this many.
     */
    private static final int MAX = 256;

    private static final class Particle {
        /** PREVIOUS tick world position (snapshot of x/y/z before
         *  the last advance step). Lerps with x/y/z on the render-frame
         *  partial. */
        float px, py, pz;
        /** CURRENT tick world position. */
        float x, y, z;
        /** World-space velocity (blocks per tick). */
        float vx, vy, vz;
        float size, alpha, gravity, drag;
        int age, life, color;
        LuaValue tick;
    }

    private final List<Particle> particles = new ArrayList<>();
    private final LuaSandbox sandbox;
    private final PoseApi pose;

    public HandParticles(LuaSandbox sandbox, PoseApi pose) {
        this.sandbox = sandbox;
        this.pose = pose;
    }

    public void clear() { particles.clear(); }

    public LuaTable table() {
        LuaTable t = new LuaTable();
        LuaTables.put(t, "addParticle", args -> {
            // arg(2) is the options table because this is called with method syntax. A call with a
            // full list or a non-table argument is dropped without error.
            if (particles.size() < MAX && args.arg(2).istable()) spawn(args.arg(2));
            return LuaValue.NIL;
        });
        return t;
    }

    private void spawn(LuaValue o) {
        Matrix4f m = pose.matrix();
        Minecraft mc = Minecraft.getInstance();
        // With no pose matrix or camera yet, the spawn is dropped rather than placed at a bogus
        // position.
        if (m == null || mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) return;
        /* Pose space -> view space via the pose matrix, then rotate by the
         * camera orientation to get a world offset from the camera. */
        Vector3f localPos = m.transformPosition(
                num(o, "x", 0f), num(o, "y", 0f), num(o, "z", 0f), new Vector3f());
        Vector3f worldOffset = new Quaternionf(RenderState.cameraRotation).transform(localPos);
        Vec3 cam = mc.gameRenderer.mainCamera().position();

        Particle p = new Particle();
        // Previous and current positions start equal, so the first frames do not lerp in from the
        // origin.
        p.x = p.px = (float) cam.x + worldOffset.x;
        p.y = p.py = (float) cam.y + worldOffset.y;
        p.z = p.pz = (float) cam.z + worldOffset.z;

        // Velocity is only rotated by the camera and does not go through the pose matrix, so pose
        // translation and scale never affect it.
        Vector3f worldVel = new Quaternionf(RenderState.cameraRotation).transform(
                new Vector3f(num(o, "vx", 0f), num(o, "vy", 0f), num(o, "vz", 0f)));
        p.vx = worldVel.x;
        p.vy = worldVel.y;
        p.vz = worldVel.z;

        // Lifetime is truncated to an int and clamped to 1..200 ticks. The minimum of 1 keeps the
        // age/life division in render() finite.
        p.life = Math.max(1, Math.min(200, (int) num(o, "lifetime", 20)));
        p.size = num(o, "size", 0.05f);
        p.alpha = num(o, "alpha", 1f);
        p.gravity = num(o, "gravity", 0f);
        p.drag = num(o, "drag", 0.98f);
        LuaValue c = o.get("color");
        // Colour is ARGB. Going through long keeps the low 32 bits, so 0xFFFF0000 given as the Lua
        // number 4294901760 becomes the negative int for opaque red. Nil means opaque white.
        p.color = c.isnil() ? 0xFFFFFFFF : (int) (long) c.todouble();
        LuaValue tk = o.get("tick");
        p.tick = tk.isfunction() ? tk : null;
        particles.add(p);
    }

    private static float num(LuaValue o, String k, float def) {
        LuaValue v = o.get(k);
        return v.isnumber() ? (float) v.todouble() : def;
    }

    public void tick() {
        // Iterates backwards so remove(i) does not shift an unvisited particle into slot i.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle p = particles.get(i);
            /* Save the current position as `previous` BEFORE advancing —
             * render() lerps between this and the new position on the
             * frame's partial. Gravity pulls down along world -Y, then
             * drag damps the velocity. */
            p.px = p.x; p.py = p.y; p.pz = p.z;
            // Gravity is applied before drag and drag before the position step. With gravity 0.04
            // and drag 0.98 from rest, vy becomes -0.0392 and y drops by 0.0392 in the first tick.
            p.vy -= p.gravity;
            p.vx *= p.drag; p.vy *= p.drag; p.vz *= p.drag;
            p.x += p.vx; p.y += p.vy; p.z += p.vz;
            // The callback sees post-physics values and may overwrite them. Its changes take
            // effect before the lifetime check.
            if (p.tick != null) callTick(p);
            // A particle with life 20 is advanced 20 times and removed on the 20th tick.
            if (++p.age >= p.life) particles.remove(i);
        }
    }

    private void callTick(Particle p) {
        LuaTable t = new LuaTable();
        t.set("x", p.x); t.set("y", p.y); t.set("z", p.z);
        t.set("vx", p.vx); t.set("vy", p.vy); t.set("vz", p.vz);
        t.set("size", p.size); t.set("alpha", p.alpha);
        // Masked to an unsigned value so Lua sees 0..4294967295, the same form spawn() accepts.
        t.set("color", p.color & 0xFFFFFFFFL);
        t.set("age", p.age); t.set("life", p.life);
        sandbox.beginRun();
        try {
            p.tick.call(t);
            // Fields the script removed or set to non-numbers keep their previous values.
            p.x = num(t, "x", p.x); p.y = num(t, "y", p.y); p.z = num(t, "z", p.z);
            p.vx = num(t, "vx", p.vx); p.vy = num(t, "vy", p.vy); p.vz = num(t, "vz", p.vz);
            p.size = num(t, "size", p.size); p.alpha = num(t, "alpha", p.alpha);
            p.color = (int) (long) t.get("color").todouble();
        } catch (LuaError e) {
            LOG.warn("HoldMyItems particle tick failed: {}", e.getMessage());
            // A failing callback is disabled for this particle only. Its physics keeps running
            // until its lifetime ends.
            p.tick = null;
        }
    }

    /** Billboard: right/up from the camera basis, additive blend, fading out
     *  over the particle's life. Position is LERPED between last-tick and
     *  current tick on partialTicks. */
    public void render(Renderer3D r, float partialTicks) {
        if (r == null || particles.isEmpty()) return;
        MeshBuilder b = r.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
                TextureStorage.BLOOM, Renderer3D.DepthMode.NONE);
        if (b == null) return;
        for (Particle p : particles) {
            // prog runs from about 0 to 1 over the life, so alpha fades linearly. With age 10,
            // partial 0.5 and life 20, fade is 0.475.
            float prog = (p.age + partialTicks) / p.life;
            float fade = Math.max(0f, 1f - prog);
            int col = TargetEspRender.applyOpacity(p.color, p.alpha * fade);
            // The camera's right and up axes, scaled by size, make the quad always face the
            // viewer. Size is used as-is for both axes.
            Vector3f right = new Vector3f(1f, 0f, 0f).rotate(RenderState.cameraRotation).mul(p.size);
            Vector3f up = new Vector3f(0f, 1f, 0f).rotate(RenderState.cameraRotation).mul(p.size);
            /* Lerp between the previous tick's position and the current one
             * at the render-frame fraction. */
            float rx = p.px + (p.x - p.px) * partialTicks;
            float ry = p.py + (p.y - p.py) * partialTicks;
            float rz = p.pz + (p.z - p.pz) * partialTicks;
            TargetEspRender.addBillboardVertices(b, rx, ry, rz, right, up, col, col, col, col);
        }
    }
}
