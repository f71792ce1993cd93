/*
 * Simulates a small companion orb that bounces around the player's feet, with an optional fading
 * trail and a bounce sound. Each client tick steps the physics by a fixed 0.05-second interval
 * with the current settings and records the orb's offset in a circular trail buffer. A sound plays
 * when the physics step reports a bounce. At world render time, every stored offset plus the
 * current one is added to the player's interpolated position and drawn as a camera-facing additive
 * textured quad. onEnable and onDisable reset the physics, and the trail is cleared by zeroing its
 * count.
 */
package dev.loki.lovisual.features.module.modules.visuals.items;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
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
import dev.loki.lovisual.util.physics.TrinketPhysics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@ModuleInfo(
        id = "trinket",
        displayName = "Trinket",
        category = ModuleCategory.VISUALS,
        description = "Компаньон-шарик у ног игрока: физика прыжков, шлейф, звук отскока"
)
public final class Trinket extends dev.loki.lovisual.features.module.core.Module {
    /**
     * Fixed size of the trail ring buffer. It matches the upper bound of trail_length, so the full
     * configured length can always be stored.
     */
    private static final int TRAIL_CAPACITY = 24;
    /**
     * Physics step per tick in seconds, which is one twentieth of a second.
     */
    private static final double TICK_DT = 0.05;

    private final NumberValue<Float> gravity = num("gravity", 20f, 5f, 40f);
    private final NumberValue<Float> weight = num("weight", 1f, 0.2f, 2f);
    private final NumberValue<Float> friction = num("friction", 0.98f, 0.8f, 1f);
    private final NumberValue<Float> bounce = num("bounce", 0.7f, 0f, 1f);
    private final NumberValue<Float> groundFriction = num("ground_friction", 0.9f, 0.7f, 1f);
    private final NumberValue<Float> tetherRadius = num("tether_radius", 1.2f, 0.3f, 3f);
    private final NumberValue<Float> iconSize = num("icon_size", 0.28f, 0.1f, 0.6f);

    private final ModeValue colorMode = modeSetting(
            "colorMode", "color_mode", "Static", AnimatedColorModeOptions.OPTIONS);
    private final NumberValue<Integer> colorSpeed = num("color_speed", 18, 2, 54);
    private final RGBAColorValue colorValue = color("color", "#FF7FE0FF");
    /**
     * The second colour is shown in settings only for colour modes that blend two colours.
     */
    private final RGBAColorValue colorValue2 = visibleWhen(
            color("color2", "#FFFF9F40"), this::usesSecondaryColor);

    private final BooleanValue trailEnabled = bool("trail_enabled", true);
    private final NumberValue<Integer> trailLength = visibleWhen(num("trail_length", 15, 5, 24), trailEnabled::get);

    private final BooleanValue soundEnabled = bool("sound_enabled", true);
    private final NumberValue<Float> soundVolume = visibleWhen(num("sound_volume", 0.5f, 0f, 1.5f), soundEnabled::get);

    private final TrinketPhysics physics = new TrinketPhysics();
    /**
     * The three arrays form one ring buffer of orb offsets relative to the player, not world
     * positions, so the trail moves along with the player.
     */
    private final double[] trailX = new double[TRAIL_CAPACITY];
    private final double[] trailY = new double[TRAIL_CAPACITY];
    private final double[] trailZ = new double[TRAIL_CAPACITY];
    /**
     * trailHead is the next slot to write. trailCount is how many slots hold data, and it stays at
     * TRAIL_CAPACITY once full.
     */
    private int trailHead;
    private int trailCount;

    @Override
    public void onEnable() {
        physics.reset();
        trailHead = 0;
        trailCount = 0;
    }

    private boolean usesSecondaryColor() {
        return AnimatedRenderColors.usesSecondary(AnimatedColorModeOptions.parse(colorMode.get()));
    }

    /**
     * The colour is recomputed on every render call, so animated modes change over time at
     * colorSpeed.
     */
    private int resolveColorArgb() {
        return AnimatedRenderColors.resolve(
                AnimatedColorModeOptions.parse(colorMode.get()),
                colorSpeed.get(),
                0,
                colorValue.getArgb(),
                colorValue2.getArgb()
        );
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (!isEnabled() || player == null || mc.level == null) {
            return;
        }

        // The physics step returns whether this tick produced a bounce. That flag later gates the
        // sound.
        boolean bounced = physics.tick(
                TICK_DT,
                gravity.get(),
                weight.get(),
                friction.get(),
                bounce.get(),
                groundFriction.get(),
                tetherRadius.get()
        );

        if (trailEnabled.get()) {
            // Example: after 30 ticks, trailHead is 30 % 24 = 6 and trailCount stays at 24, so the
            // newest sample is in slot 5.
            trailX[trailHead] = physics.x();
            trailY[trailHead] = physics.y();
            trailZ[trailHead] = physics.z();
            trailHead = (trailHead + 1) % trailX.length;
            if (trailCount < trailX.length) {
                trailCount++;
            }
        }

        // A volume at or below 0.001 is treated as silent. The sound plays at the player's
        // position, not the orb's.
        if (bounced && soundEnabled.get() && soundVolume.get() > 0.001f) {
            Vec3 pos = player.position();
            mc.level.playSound(
                    player,
                    pos.x,
                    pos.y,
                    pos.z,
                    SoundEvents.SLIME_JUMP,
                    SoundSource.PLAYERS,
                    soundVolume.get(),
                    1.4f
            );
        }
    }

    @Override
    public void onDisable() {
        physics.reset();
        // trailHead is left where it is. That is harmless because rendering only reads trailCount
        // entries backward from it.
        trailCount = 0;
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.player == null) {
            return;
        }

        // The partial-tick position keeps the orb and trail smooth between the 20-per-second
        // physics updates.
        Vec3 anchor = mc.player.getPosition(tickDelta);

        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
                TextureStorage.FIRE_FLY,
                Renderer3D.DepthMode.MAIN
        );
        // If no textured batch is available this frame, nothing is drawn.
        if (mesh == null) {
            return;
        }

        Quaternionf camRot = RenderState.cameraRotation;
        int color = resolveColorArgb();

        // A trail needs at least two samples. The visible count is the configured length capped by
        // what has been stored. Example: 24 stored and length 15 gives 15.
        if (trailEnabled.get() && trailCount > 1) {
            int visible = Math.min(trailCount, Math.max(2, trailLength.get()));
            for (int i = 0; i < visible; i++) {
                // floorMod walks backward from the newest sample and wraps negative indices.
                // Example: trailHead 0 with i 0 gives slot 23.
                int idx = Math.floorMod(trailHead - 1 - i, trailX.length);
                // Fade falls linearly from 1 for the newest sample toward 1/visible for the
                // oldest. Alpha is scaled by fade*0.6, and size by 0.4 + 0.4*fade, so the newest
                // trail dot is 0.8 times the orb's size.
                float fade = 1f - (i / (float) visible);
                if (fade <= 0.02f) {
                    continue;
                }
                int argb = applyOpacity(color, fade * 0.6f);
                double x = anchor.x + trailX[idx];
                double y = anchor.y + trailY[idx];
                double z = anchor.z + trailZ[idx];
                addBillboard(mesh, x, y, z, iconSize.get() * (0.4f + 0.4f * fade), camRot, argb);
            }
        }

        // The orb itself is drawn last, at full size and with the colour's own alpha, on top of
        // its trail.
        double x = anchor.x + physics.x();
        double y = anchor.y + physics.y();
        double z = anchor.z + physics.z();
        addBillboard(mesh, x, y, z, iconSize.get(), camRot, applyOpacity(color, 1f));
    }

    /**
     * Builds a quad that always faces the camera by rotating the world X and Y axes by the camera
     * rotation. Its corners are centre ± right ± up, so size is the half-extent and the quad is
     * 2*size across.
     */
    private static void addBillboard(MeshBuilder mesh, double cx, double cy, double cz, float size, Quaternionf camRot, int argb) {
        Vector3f right = new Vector3f(1f, 0f, 0f).rotate(camRot).mul(size);
        Vector3f up = new Vector3f(0f, 1f, 0f).rotate(camRot).mul(size);
        // Room for the quad is reserved before the four vertices and their indices are written.
        mesh.ensureQuadCapacity();
        // Corners go bottom-left, bottom-right, top-right, top-left, with V flipped so the
        // texture's top maps to the quad's top.
        int i1 = mesh.vec3(cx - right.x() - up.x(), cy - right.y() - up.y(), cz - right.z() - up.z())
                .vec2(0.0, 1.0).color(new RenderColor(argb)).next();
        int i2 = mesh.vec3(cx + right.x() - up.x(), cy + right.y() - up.y(), cz + right.z() - up.z())
                .vec2(1.0, 1.0).color(new RenderColor(argb)).next();
        int i3 = mesh.vec3(cx + right.x() + up.x(), cy + right.y() + up.y(), cz + right.z() + up.z())
                .vec2(1.0, 0.0).color(new RenderColor(argb)).next();
        int i4 = mesh.vec3(cx - right.x() + up.x(), cy - right.y() + up.y(), cz - right.z() + up.z())
                .vec2(0.0, 0.0).color(new RenderColor(argb)).next();
        mesh.quad(i1, i2, i3, i4);
    }

    /**
     * Multiplies the existing alpha by the clamped opacity and keeps RGB unchanged. Example: alpha
     * 255 with opacity 0.6 gives 153.
     */
    private static int applyOpacity(int argb, float opacity) {
        int a = (argb >>> 24) & 0xFF;
        int na = Mth.clamp((int) (a * Mth.clamp(opacity, 0f, 1f)), 0, 255);
        return (na << 24) | (argb & 0x00FFFFFF);
    }
}
