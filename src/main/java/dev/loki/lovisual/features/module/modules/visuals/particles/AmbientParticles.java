/*
 * On each world render frame, drops expired particles of the active mode and refills the list up
 * to the configured count around the player. It then steps every particle once and draws them all
 * as camera-facing quads into one additive textured batch. Motes expire by wall-clock
 * milliseconds, while fireflies count down an age in frames. Each firefly keeps a ring buffer of
 * past positions that the renderer reads newest first. Both lists are cleared on enable and
 * disable, and the list of the inactive mode is left untouched while the other mode runs.
 */
package dev.loki.lovisual.features.module.modules.visuals.particles;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.animation.AnimatedColorModeOptions;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Atmosphere particles around the player: 2D textured billboards in the world,
 * colored via {@link AnimatedRenderColors}. Two modes (enum {@code mode}):
 * <ul>
 *   <li>{@link ParticleMode#AMBIENT} — slow dust motes that fade in and out and
 *       drift with a gentle sway.</li>
 *   <li>{@link ParticleMode#FIREFLY} — erratically wandering sparks with a short
 *       trail of softer afterglow points behind them.</li>
 * </ul>
 */
@ModuleInfo(
        id = "ambientparticles",
        displayName = "AmbientParticles",
        category = ModuleCategory.VISUALS,
        description = "Атмосферные частицы мира: плывущие мошки или странствующие светлячки со шлейфом"
)
public final class AmbientParticles extends dev.loki.lovisual.features.module.core.Module {

    /**
     * Upper bound for the trail_length setting and for each firefly's ring buffer, which is
     * clamped to 1..TRAIL_CAPACITY when the firefly is built.
     */
    private static final int TRAIL_CAPACITY = 60;
    /**
     * Both the removal in onRenderWorldEngine and the sine fade in renderMotes measure mote age
     * against this lifetime.
     */
    private static final float MOTE_LIFE_MS = 6000f;

    private final EnumValue<ParticleMode> mode = enumMode("mode", ParticleMode.AMBIENT, ParticleMode.values());
    private final NumberValue<Integer> count = num("count", 60, 10, 200);
    private final NumberValue<Float> scale = num("scale", 1.0f, 0.3f, 3.0f);
    private final NumberValue<Float> spawnRadius = num("spawn_radius", 25.0f, 10f, 40f);
    private final NumberValue<Float> spawnHeight = num("spawn_height", 6.0f, 2f, 20f);
    /**
     * Read only when a firefly is created, so a change leaves existing fireflies with their old
     * buffer length until they expire.
     */
    private final NumberValue<Integer> trailLength =
            visibleWhen(num("trail_length", 20, 5, TRAIL_CAPACITY), this::isFirefly);

    private final ModeValue colorMode = modeSetting(
            "colorMode", "color_mode", "Static", AnimatedColorModeOptions.OPTIONS
    );
    private final NumberValue<Integer> colorSpeed = num("color_speed", 18, 2, 54);
    private final RGBAColorValue colorValue = color("color", "#FFFFE6A0");
    /**
     * Always passed to the color resolver, but shown only when the parsed color mode reports that
     * it uses a secondary color.
     */
    private final RGBAColorValue colorValue2 = visibleWhen(
            color("color2", "#FF89C4FF"),
            this::usesSecondaryColor
    );

    private final List<Mote> motes = new ArrayList<>();
    private final List<Firefly> fireflies = new ArrayList<>();
    private final Random random = new Random();

    private boolean isFirefly() {
        return mode.get() == ParticleMode.FIREFLY;
    }

    private boolean usesSecondaryColor() {
        return AnimatedRenderColors.usesSecondary(AnimatedColorModeOptions.parse(colorMode.get()));
    }

    /**
     * The phase offsets each particle within an animated color mode; motes pass ten times their x
     * coordinate, and fireflies pass their hash code modulo 360.
     */
    private int resolveColorArgb(int phase) {
        return AnimatedRenderColors.resolve(
                AnimatedColorModeOptions.parse(colorMode.get()),
                colorSpeed.get(),
                phase,
                colorValue.getArgb(),
                colorValue2.getArgb()
        );
    }

    @Override
    public void onEnable() {
        // Clearing on both enable and disable makes a re-enabled module spawn a fresh set around
        // the player instead of showing particles left at old positions.
        motes.clear();
        fireflies.clear();
    }

    @Override
    public void onDisable() {
        motes.clear();
        fireflies.clear();
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player or a level there is no centre to spawn around, so nothing is updated or
        // drawn.
        if (!isEnabled() || mc.player == null || mc.level == null) {
            return;
        }
        Vec3 center = mc.player.position();

        if (isFirefly()) {
            // Pruning before spawning lets expired fireflies be replaced in the same frame, which
            // keeps the list at its target; each update then ages every firefly by one frame.
            fireflies.removeIf(firefly -> firefly.age <= 0);
            spawnFireflies(center);
            for (Firefly f : fireflies) {
                f.update(random);
            }
            renderFireflies(renderer);
        } else {
            // Motes are pruned before the refill so the list returns to count; by this point their
            // fade has already reached zero.
            motes.removeIf(mote -> System.currentTimeMillis() - mote.spawnMs > MOTE_LIFE_MS);
            spawnMotes(center);
            for (Mote m : motes) {
                m.update();
            }
            renderMotes(renderer);
        }
    }

    /**
     * Uses polar coordinates, and the square root spreads points evenly over the disc's area: a
     * draw of 0.25 gives 0.5, half the radius, and a quarter of draws land inside that half
     * radius, its share of the area. Height is uniform from the player's position up to
     * spawn_height. Lowering count removes nothing; the surplus goes only as motes expire.
     */
    private void spawnMotes(Vec3 center) {
        int target = count.get();
        while (motes.size() < target) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = Math.sqrt(random.nextDouble()) * spawnRadius.get();
            double x = center.x + Math.cos(angle) * dist;
            double z = center.z + Math.sin(angle) * dist;
            double y = center.y + random.nextDouble() * spawnHeight.get();
            motes.add(new Mote(x, y, z));
        }
    }

    private void spawnFireflies(Vec3 center) {
        // Integer division halves the count and rounds down: count 60 gives 30 fireflies, count 11
        // gives 5.
        int target = count.get() / 2;
        while (fireflies.size() < target) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = Math.sqrt(random.nextDouble()) * spawnRadius.get();
            double x = center.x + Math.cos(angle) * dist;
            double z = center.z + Math.sin(angle) * dist;
            double y = center.y + random.nextDouble() * spawnHeight.get();
            fireflies.add(new Firefly(x, y, z, trailLength.get(), random));
        }
    }

    private void renderMotes(Renderer3D renderer) {
        if (motes.isEmpty()) {
            return;
        }
        // One batch serves all motes; when no mesh comes back, the frame draws nothing.
        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.FIRE_FLY, Renderer3D.DepthMode.MAIN);
        if (mesh == null) {
            return;
        }
        Quaternionf camRot = RenderState.cameraRotation;

        for (Mote m : motes) {
            float progress = (System.currentTimeMillis() - m.spawnMs) / MOTE_LIFE_MS;
            // The sine of progress times pi rises from 0 to 1 at mid-life and falls back: at 600
            // ms progress is 0.1 and fade about 0.31, and at 3000 ms fade is 1. The min caps
            // progress at 1 for a mote just past its lifetime.
            float fade = (float) Math.sin(Math.min(1.0, progress) * Math.PI);
            // Skips nearly invisible quads at the very start and end of a mote's life.
            if (fade <= 0.01f) continue;

            int argb = applyOpacity(resolveColorArgb((int) (m.x * 10.0)), fade);
            // 0.35 times scale is the half-width given to addBillboard, so a mote quad is 0.7
            // units across at scale 1.
            addBillboard(mesh, m.x, m.y, m.z, scale.get() * 0.35f, camRot, argb);
        }
    }

    private void renderFireflies(Renderer3D renderer) {
        if (fireflies.isEmpty()) {
            return;
        }
        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.FIRE_FLY, Renderer3D.DepthMode.MAIN);
        if (mesh == null) {
            return;
        }
        Quaternionf camRot = RenderState.cameraRotation;

        for (Firefly f : fireflies) {
            // Age counts down from maxAge, so the whole firefly dims linearly toward removal; for
            // example, age 50 of 200 gives 0.25.
            float bodyFade = Mth.clamp((float) f.age / f.maxAge, 0f, 1f);
            int size = f.trailSize();

            for (int i = 0; i < size; i++) {
                // trailFade falls linearly from 1 at i = 0 to 1/size at the last index. Point size
                // follows it, from 0.20 to 0.12 times scale.
                float trailFade = (size - i) / (float) size;
                float alpha = bodyFade * trailFade;
                // Multiplying both fades hides tail points first: bodyFade 0.05 and trailFade 0.3
                // give 0.015, which is below the cutoff.
                if (alpha <= 0.02f) continue;

                // The phase depends only on the firefly object, so every point of one firefly's
                // trail shares the same color.
                int argb = applyOpacity(resolveColorArgb(f.hashCode() % 360), alpha);
                // Index 0 is the newest recorded position, so the brightest, largest point sits at
                // the firefly's current spot.
                double[] p = f.trailPoint(i);
                addBillboard(mesh, p[0], p[1], p[2], scale.get() * (0.12f + 0.08f * trailFade), camRot, argb);
            }
        }
    }

    /**
     * The camera rotation turns the unit x and y axes into world-space screen-right and screen-up,
     * each scaled to size, so the quad spans 2 times size per side. Corners run counter-clockwise
     * from bottom-left with v = 1 at the bottom. ensureQuadCapacity is called before the four
     * vertices are written.
     */
    private static void addBillboard(MeshBuilder mesh, double cx, double cy, double cz,
                                     float size, Quaternionf camRot, int argb) {
        Vector3f right = new Vector3f(1, 0, 0).rotate(camRot).mul(size);
        Vector3f up = new Vector3f(0, 1, 0).rotate(camRot).mul(size);

        mesh.ensureQuadCapacity();
        int bottomLeft = mesh.vec3(cx - right.x() - up.x(), cy - right.y() - up.y(), cz - right.z() - up.z())
                .vec2(0, 1).color(new RenderColor(argb)).next();
        int bottomRight = mesh.vec3(cx + right.x() - up.x(), cy + right.y() - up.y(), cz + right.z() - up.z())
                .vec2(1, 1).color(new RenderColor(argb)).next();
        int topRight = mesh.vec3(cx + right.x() + up.x(), cy + right.y() + up.y(), cz + right.z() + up.z())
                .vec2(1, 0).color(new RenderColor(argb)).next();
        int topLeft = mesh.vec3(cx - right.x() + up.x(), cy - right.y() + up.y(), cz - right.z() + up.z())
                .vec2(0, 0).color(new RenderColor(argb)).next();
        mesh.quad(bottomLeft, bottomRight, topRight, topLeft);
    }

    /**
     * Scales only the alpha byte and keeps RGB: alpha 255 at opacity 0.5 gives 127. Opacity is
     * clamped to 0..1, and the product is truncated toward zero.
     */
    private static int applyOpacity(int argb, float opacity) {
        int alpha = (argb >>> 24) & 0xFF;
        int newAlpha = Mth.clamp((int) (alpha * Mth.clamp(opacity, 0f, 1f)), 0, 255);
        return (newAlpha << 24) | (argb & 0x00FFFFFF);
    }

    /** Slow dust motes vs. wandering sparks with a trail. */
    public enum ParticleMode implements EnumValue.IdProvider {
        AMBIENT("ambient"),
        FIREFLY("firefly");

        private final String id;

        ParticleMode(String id) {
            this.id = id;
        }

        @Override
        public String id() {
            return id;
        }
    }

    /** A slowly drifting mote: fades in and out over {@link AmbientParticles#MOTE_LIFE_MS}. */
    private static final class Mote {
        double x, y, z;
        final long spawnMs;
        /**
         * A random offset into the sway waves, so that motes do not sway in step.
         */
        final double phase;

        Mote(double x, double y, double z) {
            this.x = x; this.y = y; this.z = z;
            this.spawnMs = System.currentTimeMillis();
            this.phase = Math.random() * Math.PI * 2.0;
        }

        /**
         * Runs once per rendered frame. Each call lifts the mote 0.004 units and nudges x and z by
         * at most 0.003, driven by the elapsed seconds at two different rates, so the sideways
         * path wanders in a slow loop.
         */
        void update() {
            double t = (System.currentTimeMillis() - spawnMs) / 1000.0;
            y += 0.004;
            x += Math.sin(t * 0.6 + phase) * 0.003;
            z += Math.cos(t * 0.5 + phase) * 0.003;
        }
    }

    private static final class Firefly {
        double x, y, z;
        double vx, vy, vz;
        /**
         * Frames left to live; starts at maxAge, which ranges from 100 to 299.
         */
        int age;
        final int maxAge;

        /**
         * Three parallel ring buffers of past positions: trailHead is the next slot to write, and
         * trailCount is how many slots hold data, up to the buffer length.
         */
        private final double[] trailX;
        private final double[] trailY;
        private final double[] trailZ;
        private int trailCount;
        private int trailHead;

        Firefly(double x, double y, double z, int trailLength, Random random) {
            this.x = x;
            this.y = y;
            this.z = z;
            // Initial speed is up to 0.02 units per frame horizontally and half that vertically,
            // in either direction.
            this.vx = (random.nextDouble() * 2.0 - 1.0) * 0.02;
            this.vy = (random.nextDouble() * 2.0 - 1.0) * 0.01;
            this.vz = (random.nextDouble() * 2.0 - 1.0) * 0.02;
            this.age = 100 + random.nextInt(200);
            this.maxAge = age;

            int cap = Mth.clamp(trailLength, 1, TRAIL_CAPACITY);
            this.trailX = new double[cap];
            this.trailY = new double[cap];
            this.trailZ = new double[cap];
        }

        void update(Random random) {
            age--;
            // The position moves by the previous frame's velocity before that velocity is
            // perturbed.
            x += vx;
            y += vy;
            z += vz;
            // A random-walk nudge followed by 3% damping; the damping bounds horizontal speed near
            // 0.97 times 0.004 divided by 0.03, about 0.13 per frame, and vertical speed near
            // 0.065.
            vx += (random.nextDouble() * 2.0 - 1.0) * 0.004;
            vy += (random.nextDouble() * 2.0 - 1.0) * 0.002;
            vz += (random.nextDouble() * 2.0 - 1.0) * 0.004;
            vx *= 0.97;
            vy *= 0.97;
            vz *= 0.97;

            // Once the buffer is full, the new position overwrites the oldest slot, and trailCount
            // stops growing at the buffer length.
            trailX[trailHead] = x;
            trailY[trailHead] = y;
            trailZ[trailHead] = z;
            trailHead = (trailHead + 1) % trailX.length;
            if (trailCount < trailX.length) {
                trailCount++;
            }
        }

        int trailSize() {
            return trailCount;
        }

        /**
         * ageIndex 0 is the newest point: with length 20 and trailHead wrapped to 0, index 0 maps
         * to slot 19 and index 1 to slot 18. floorMod keeps the slot non-negative where plain %
         * would not. Valid for ageIndex from 0 to trailSize() minus 1, as renderFireflies uses it.
         */
        double[] trailPoint(int ageIndex) {
            int idx = Math.floorMod(trailHead - 1 - ageIndex, trailX.length);
            return new double[]{trailX[idx], trailY[idx], trailZ[idx]};
        }
    }
}
