/*
 * Spawns a flat, growing ring at the spot where a player leaves the ground, then draws every live
 * ring each world frame. onTick checks each player, or only the local one, and records the height
 * of that player's latest grounded tick. On the first airborne tick it pushes a JumpCircle into a
 * bounded deque, and it drops circles older than the lifetime set by the speed setting.
 * onRenderWorldEngine reads the same deque, turns each circle's age into a Pose through
 * CircleAnimation, and passes it to CircleRenderer as a textured quad or as shape geometry,
 * depending on the mode. Both callbacks return early while the module is disabled or there is no
 * level or player.
 */
package dev.loki.lovisual.features.module.modules.visuals.player;

import dev.loki.lovisual.config.common.CommonSettingSchemas;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.CircleAnimation;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.CircleColorMode;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.CircleRenderer;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.JumpCircle;
import dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape.Shape;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

@ModuleInfo(id = "jumpcircles", displayName = "JumpCircles", category = ModuleCategory.VISUALS)
public class JumpCircles extends Module {
    /**
     * Added to the ground height at spawn (0.02 blocks), so the flat mesh sits just above the
     * block top rather than in its plane.
     */
    private static final double SURFACE_LIFT = 0.02;

    private final EnumValue<CircleMode> mode = enumSetting("jumpCirclesMode", "mode", CircleMode.CIRCLE);
    private final NumberValue<Float> radius = common(
            num("jumpCirclesCircleScale", "circle_scale", 1.5f, 0.5f, 5f), CommonSettingSchemas.RENDER_SCALE.commonI18nKey());
    private final NumberValue<Float> speed = num("jumpCirclesSpeed", "speed", 1.0f, 0.5f, 3f);
    private final NumberValue<Float> fadeSpeed = num("jumpCirclesFadeSpeed", "fade_speed", 1.0f, 0.5f, 3f);
    private final NumberValue<Float> rotateSpeed = num("jumpCirclesRotateSpeed", "rotate_speed", 1.0f, 0.0f, 5f);
    /**
     * Shown only when the selected mode has a Shape that reports usesThickness; texture modes have
     * no shape and hide it.
     */
    private final NumberValue<Float> thickness = visibleWhen(num("jumpCirclesThickness", "thickness", 0.25f, 0.08f, 0.5f), this::usesThickness);
    private final NumberValue<Integer> segments = visibleWhen(num("jumpCirclesSegments", "segments", 32, 12, 96), this::usesSegments);
    /**
     * Enforced in spawn by evicting the oldest circles once the deque grows past this count.
     */
    private final NumberValue<Integer> maxCircles = num("jumpCirclesMax", "max_circles", 12, 1, 32);
    private final BooleanValue onlySelf = bool("jumpCirclesOnlySelf", "only_self", false);
    private final BooleanValue depthTest = common(bool("jumpCirclesDepthTest", "depth_test", true), CommonSettingSchemas.RENDER_DEPTH_TEST.commonI18nKey());

    private final EnumValue<CircleColorMode> colorMode = enumCommon("jumpCirclesCircleColorMode", "color_mode",
            CommonSettingSchemas.RENDER_COLOR_MODE.commonI18nKey(), CircleColorMode.STATIC);
    private final NumberValue<Integer> colorSpeed = common(
            num("jumpCirclesColorSpeed", "color_speed", 18, 2, 54), CommonSettingSchemas.RENDER_COLOR_SPEED.commonI18nKey());
    private final RGBAColorValue colorValue = common(
            color("jumpCirclesColor", "color", "#FF55FFFF"), CommonSettingSchemas.RENDER_PRIMARY_COLOR.commonI18nKey());
    private final RGBAColorValue colorValue2 = visibleWhen(common(
            color("jumpCirclesColor2", "color2", "#FFFF5555"), CommonSettingSchemas.RENDER_SECONDARY_COLOR.commonI18nKey()),
            () -> AnimatedRenderColors.usesSecondary(colorMode.get().animated()));

    /**
     * Kept oldest first, because spawn appends at the tail and evicts from the head; onTick prunes
     * it and rendering iterates it.
     */
    private final Deque<JumpCircle> circles = new ArrayDeque<>();
    /**
     * Y of each tracked player's latest grounded tick. The entry is removed on takeoff, so one
     * jump spawns one circle, and it is pruned to the seen players every tick.
     */
    private final Map<UUID, Double> lastGroundY = new HashMap<>();
    /**
     * Scratch set rebuilt each tick with the UUIDs processed in that tick.
     */
    private final Set<UUID> seen = new HashSet<>();
    private final CircleRenderer circleRenderer = new CircleRenderer();

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (!this.isEnabled() || mc.level == null || mc.player == null) return;

        // Cleared first so it holds only this tick's players when it is used to prune lastGroundY
        // below.
        seen.clear();
        for (Player pl : mc.level.players()) {
            // Skipped players are never added to seen, so their stored heights are pruned below.
            if (onlySelf.get() && pl != mc.player) continue;
            UUID id = pl.getUUID();
            seen.add(id);

            // Refreshed on every grounded tick, so the spawn height is that of the last tick on
            // the ground, even after walking off a ledge.
            if (pl.onGround()) {
                lastGroundY.put(id, pl.getY());
            } else {
                // First airborne tick after standing: spawn at the last ground height.
                Double groundY = lastGroundY.remove(id);
                // Null when the player was already airborne last tick or was never seen grounded,
                // for example after joining mid-air, so no circle appears.
                if (groundY != null) {
                    spawn(pl.getX(), groundY, pl.getZ());
                }
            }
        }
        // Drops heights for players who left the level or are now filtered out by onlySelf, which
        // keeps the map bounded.
        lastGroundY.keySet().retainAll(seen);

        long now = GameClock.millis();
        float lifetime = CircleAnimation.lifetimeMs(speed.get());
        // With speed 2 the lifetime is 1200 ms, so a circle spawned at 10,000 ms is removed on the
        // first tick at or after 11,200 ms.
        circles.removeIf(c -> now - c.spawnMs() >= lifetime);
    }

    @Override
    public void onDisable() {
        // seen needs no clearing here, because onTick clears it before use.
        circles.clear();
        lastGroundY.clear();
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // An empty deque returns before any mesh is opened.
        if (!this.isEnabled() || mc.level == null || mc.player == null || circles.isEmpty()) return;

        CircleMode circleMode = mode.get();
        Shape shape = circleMode.shape;
        MeshBuilder mesh = circleRenderer.openMesh(renderer, shape, circleMode.texture, depthTest.get());
        if (mesh == null) return;

        // Adds the partial tick as milliseconds at 50 ms per tick, so animation runs smoothly
        // between ticks.
        float nowMs = GameClock.millis() + tickDelta * 50f;
        float lifetime = CircleAnimation.lifetimeMs(speed.get());
        IntUnaryOperator palette = this::colorAt;

        for (JumpCircle c : circles) {
            // Clamped so a negative age cannot run progress or rotation backwards.
            float age = Math.max(0f, nowMs - c.spawnMs());
            float progress = CircleAnimation.progress(age, lifetime);
            float alpha = CircleAnimation.alpha(progress, fadeSpeed.get());
            // Expired circles can stay in the deque until the next tick's removal, so they are
            // skipped here, as are fully transparent ones.
            if (progress >= 1f || alpha <= 0f) continue;

            CircleRenderer.Pose pose = new CircleRenderer.Pose(
                    c.x(), c.y(), c.z(),
                    CircleAnimation.radius(progress, radius.get()),
                    CircleAnimation.angle(age / 1000f, rotateSpeed.get(), progress),
                    alpha, CircleAnimation.wavePhase(age / 1000f));

            // Texture modes carry no Shape and draw one quad with the mode's texture instead.
            if (shape == null) {
                circleRenderer.texturedQuad(mesh, pose, palette);
            } else {
                circleRenderer.shape(mesh, pose, shape, segments.get(), thickness.get(), palette);
            }
        }
    }

    private void spawn(double x, double groundY, double z) {
        // spawnMs uses the same GameClock as the tick removal and the render-time age.
        circles.addLast(new JumpCircle(x, groundY + SURFACE_LIFT, z, GameClock.millis()));
        // A loop rather than a single removal, so lowering the max setting trims several old
        // circles at the next spawn. For example, a max of 12 makes the 13th circle evict the
        // oldest.
        while (circles.size() > maxCircles.get()) {
            circles.removeFirst();
        }
    }

    private boolean usesThickness() {
        return mode.get().shape != null && mode.get().shape.usesThickness();
    }

    private boolean usesSegments() {
        return mode.get().shape != null && mode.get().shape.usesSegments();
    }

    /**
     * Maps a phase chosen by CircleRenderer, such as 0, 90, 180 or 270 for quad corners, to an
     * ARGB color from the selected color mode and both colors.
     */
    private int colorAt(int phase) {
        return AnimatedRenderColors.resolve(colorMode.get().animated(), colorSpeed.get(), phase,
                colorValue.getArgb(), colorValue2.getArgb());
    }

    /**
     * Each mode sets exactly one of texture and shape. That choice selects the pipeline in
     * openMesh and the quad or shape path in rendering.
     */
    private enum CircleMode implements EnumValue.AliasProvider {
        CIRCLE(TextureStorage.DEFAULT_CIRCLE, null),
        RING(TextureStorage.JUMP_CIRCLE, null),
        BUBBLE(TextureStorage.BUBBLE, null),
        STAR(null, Shape.STAR),
        DIAMOND(null, Shape.DIAMOND),
        SPIRAL(null, Shape.SPIRAL),
        HEXAGON(null, Shape.HEXAGON),
        WAVE(null, Shape.WAVE),
        CROSS(null, Shape.CROSS),
        PETALS(null, Shape.PETALS);

        private final Identifier texture;
        private final Shape shape;

        CircleMode(Identifier texture, Shape shape) {
            this.texture = texture;
            this.shape = shape;
        }

        @Override
        public List<String> aliases() {
            return switch (this) {
                case CIRCLE -> List.of("Default");
                case RING -> List.of("Pulse");
                default -> List.of();
            };
        }
    }
}
