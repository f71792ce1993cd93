/*
 * Recolours the end crystal model and plays a shard burst when a crystal is destroyed.
 * resolveTintArgb gives the tint: opaque white in Sync mode, or an animated custom colour.
 * onCrystalDestroyed adds a fixed batch of shards with random directions and speeds to a shared
 * list. Each world render drops shards older than the shatter duration and draws the rest as
 * camera-facing additive star quads. These quads drift, fall, shrink and fade as they age, and
 * disabling the module clears the list.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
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
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@ModuleInfo(
        id = "endcrystal",
        displayName = "EndCrystal",
        category = ModuleCategory.VISUALS,
        description = "Цвет модели энд-кристалла и эффект осколков при разрушении")
public final class EndCrystal extends Module {

    /**
     * Each destruction event adds this many shards.
     */
    private static final int SHARD_COUNT = 14;
    /**
     * This is the base speed in blocks per second, which is scaled per shard by a random factor
     * from 0.5 to 1.5, so actual speeds run from 0.08 to 0.24.
     */
    private static final float SHARD_SPEED = 0.16f;

    private final ModeValue colorMode = modeSetting("colorMode", "color_mode", "Sync", "Sync", "Custom");
    private final NumberValue<Integer> colorSpeed = num("color_speed", 18, 2, 54);
    private final RGBAColorValue colorValue = visibleWhen(color("color", "#FF7FE0D8"), this::isCustomColor);
    /**
     * The second colour is shown only in Custom mode and only when the chosen animation uses a
     * secondary colour.
     */
    private final RGBAColorValue colorValue2 = visibleWhen(color("color2", "#FFB57FE0"),
            () -> isCustomColor() && usesSecondaryColor());
    private final ModeValue colorAnimation = visibleWhen(modeSetting("colorAnimation", "color_animation", "Static",
            AnimatedColorModeOptions.OPTIONS), this::isCustomColor);

    public final BooleanValue outerGlassVisible = bool("outer_glass", true);
    public final BooleanValue innerGlassVisible = bool("inner_glass", true);
    public final BooleanValue cubeVisible = bool("cube", true);

    private final BooleanValue shatterEnabled = bool("shatter_enabled", true);
    private final NumberValue<Integer> shatterDurationMs = visibleWhen(
            num("shatter_duration_ms", 600, 200, 2000),
            shatterEnabled::get);

    /**
     * Shards are added by onCrystalDestroyed and pruned in onRenderWorldEngine; onDisable empties
     * the list.
     */
    private final List<Shard> shards = new ArrayList<>();
    private final Random random = new Random();

    private boolean isCustomColor() {
        return "Custom".equals(colorMode.get());
    }

    private boolean usesSecondaryColor() {
        return AnimatedRenderColors.usesSecondary(AnimatedColorModeOptions.parse(colorAnimation.get()));
    }

    public int resolveTintArgb() {
        // Sync mode returns opaque white, so it applies no tint.
        if (!isCustomColor()) {
            return 0xFFFFFFFF;
        }
        return AnimatedRenderColors.resolve(
                AnimatedColorModeOptions.parse(colorAnimation.get()),
                colorSpeed.get(),
                0,
                colorValue.getArgb(),
                colorValue2.getArgb());
    }

    public void onCrystalDestroyed(Vec3 pos) {
        if (!isEnabled() || !shatterEnabled.get()) {
            return;
        }
        int color = resolveTintArgb();
        // Opaque white is swapped for a fixed cyan-like colour so shards stay coloured. This also
        // happens when a custom colour resolves to exactly opaque white.
        if (color == 0xFFFFFFFF) {
            color = 0xFF9CF0E8;
        }
        long now = GameClock.millis();
        for (int i = 0; i < SHARD_COUNT; i++) {
            double yaw = random.nextDouble() * Math.PI * 2D;
            // Yaw covers a full circle and pitch runs from straight down to straight up. The two
            // angles build a unit direction, which is then scaled by the speed.
            double pitch = random.nextDouble() * Math.PI - Math.PI / 2D;
            double speed = SHARD_SPEED * (0.5D + random.nextDouble());
            Vec3 velocity = new Vec3(
                    Math.cos(yaw) * Math.cos(pitch),
                    Math.sin(pitch),
                    Math.sin(yaw) * Math.cos(pitch)).scale(speed);
            // All shards from one event share the same origin, start time and colour.
            shards.add(new Shard(pos, velocity, now, color));
        }
    }

    @Override
    public void onDisable() {
        shards.clear();
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        if (!isEnabled() || shards.isEmpty()) {
            return;
        }
        // The max(1, …) keeps the division in the progress calculation from being by zero.
        long durationMs = Math.max(1, shatterDurationMs.get());
        long now = GameClock.millis();
        // Shards older than the duration are removed here, so the list cannot grow without bound
        // while the module is enabled.
        shards.removeIf(shard -> now - shard.startMs > durationMs);
        if (shards.isEmpty()) {
            return;
        }

        // Shards use the star particle texture with additive blending, depth-tested against the
        // main depth buffer.
        MeshBuilder mesh = renderer.batchTextured(
                LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
                TextureStorage.PARTICLE_STARS,
                Renderer3D.DepthMode.MAIN);
        if (mesh == null) {
            return;
        }

        Quaternionf camRot = RenderState.cameraRotation;
        for (Shard s : shards) {
            float progress = Mth.clamp((float) (now - s.startMs) / durationMs, 0f, 1f);
            float fade = 1f - progress;
            // Shards past 98 percent of their lifetime are skipped as nearly invisible but stay in
            // the list until the removeIf pass drops them.
            if (fade <= 0.02f) {
                continue;
            }
            double dt = (now - s.startMs) / 1000D;
            double x = s.origin.x + s.velocity.x * dt;
            // Position follows constant velocity plus a downward 0.35·dt² term. For example, at
            // 300 ms into a 600 ms duration, dt is 0.3 s, the drop is 0.0315, fade is 0.5 and the
            // size is 0.11.
            double y = s.origin.y + s.velocity.y * dt - 0.35D * dt * dt;
            double z = s.origin.z + s.velocity.z * dt;
            float size = 0.22f * fade;
            int argb = applyOpacity(s.colorArgb, fade);
            addBillboard(mesh, x, y, z, size, camRot, argb);
        }
    }

    /**
     * Builds a quad facing the camera by rotating the unit X and Y axes by the camera rotation.
     * The quad spans 2·size on each side of the centre.
     */
    private static void addBillboard(MeshBuilder mesh, double cx, double cy, double cz,
                                    float size, Quaternionf camRot, int argb) {
        Vector3f right = new Vector3f(1f, 0f, 0f).rotate(camRot).mul(size);
        Vector3f up = new Vector3f(0f, 1f, 0f).rotate(camRot).mul(size);
        // Space is reserved before the four vertices are written and joined into one quad.
        mesh.ensureQuadCapacity();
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
     * Scales only the alpha byte and keeps the RGB bits as they are. For example, alpha 255 at
     * opacity 0.5 becomes 127 because the cast truncates.
     */
    private static int applyOpacity(int argb, float opacity) {
        int a = (argb >>> 24) & 0xFF;
        int na = Mth.clamp((int) (a * Mth.clamp(opacity, 0f, 1f)), 0, 255);
        return (na << 24) | (argb & 0x00FFFFFF);
    }

    private record Shard(Vec3 origin, Vec3 velocity, long startMs, int colorArgb) {}
}
