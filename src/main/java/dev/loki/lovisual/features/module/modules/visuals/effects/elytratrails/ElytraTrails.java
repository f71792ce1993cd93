/*
 * Builds elytra wing-tip trails during world rendering. Each frame it samples the left and right
 * wing-tip positions of qualifying gliding players into a WingTrailStore, then prunes points older
 * than the duration. It then passes a snapshot of the remaining tracks to TrailRibbon with a style
 * and a color function built from the current settings. The store keeps state across frames and is
 * cleared when the module is disabled.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails.pose.ElytraPoses;
import dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails.pose.WingTipLocator;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.RibbonShape;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrackBuffer;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrailRibbon;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.util.time.GameClock;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(
        id = "elytratrails",
        displayName = "ElytraTrails",
        category = ModuleCategory.VISUALS,
        description = "Glowing trails streaming from elytra wing tips while gliding"
)
public class ElytraTrails extends Module {

    private final WingTrailStore store = new WingTrailStore();
    /**
     * This is 128 blocks squared, compared against distanceToSqr so no square root is needed.
     */
    private static final double MAX_TRACK_DISTANCE_SQ = 128.0 * 128.0;

    private final BooleanValue own = bool("elytraTrailsOwn", "own", true);
    private final BooleanValue others = bool("elytraTrailsOthers", "others", true);
    /**
     * The duration is in milliseconds. It is used as the point lifetime for sampling, pruning and
     * rendering.
     */
    private final NumberValue<Integer> duration = num("elytraTrailsDuration", "duration", 1200, 200, 4000);
    private final NumberValue<Float> width = num("elytraTrailsWidth", "width", 0.22f, 0.02f, 1.5f);

    private final ModeValue taper = modeSetting("elytraTrailsTaper", "taper", "Grow",
            "Uniform", "Grow", "Shrink");
    /**
     * The taper amount is hidden when the taper mode is Uniform.
     */
    private final NumberValue<Float> taperAmount = visibleWhen(
            num("elytraTrailsTaperAmount", "taper_amount", 1.8f, 1.25f, 8.0f),
            () -> !"Uniform".equals(taper.get()));

    private final ModeValue motion = modeSetting("elytraTrailsMotion", "motion", "Straight",
            "Straight", "Wave", "Helix");
    /**
     * The wave settings are only shown for the Wave and Helix motions.
     */
    private final NumberValue<Float> waveSize = visibleWhen(
            num("elytraTrailsWaveSize", "wave_size", 0.35f, 0.05f, 2.0f), () -> !"Straight".equals(motion.get()));
    private final NumberValue<Float> waveSpeed = visibleWhen(
            num("elytraTrailsWaveSpeed", "wave_speed", 3.0f, 0.5f, 12.0f), () -> !"Straight".equals(motion.get()));

    private final BooleanValue fadeStart = bool("elytraTrailsFadeStart", "fade_start", true);
    private final BooleanValue speedReactive = bool("elytraTrailsSpeedReactive", "speed_reactive", true);
    private final BooleanValue glow = bool("elytraTrailsGlow", "glow", true);
    private final BooleanValue softEdges = bool("elytraTrailsSoftEdges", "soft_edges", true);
    private final BooleanValue fill = bool("elytraTrailsFill", "fill", true);
    private final BooleanValue lines = bool("elytraTrailsLines", "lines", false);
    private final NumberValue<Float> lineWidth = visibleWhen(
            num("elytraTrailsLineWidth", "line_width", 2.0f, 1.0f, 5.0f), lines::get);
    private final BooleanValue depthTest = bool("elytraTrailsDepth", "depth_test", true);

    private final ModeValue colorMode = modeSetting("elytraTrailsColorMode", "color_mode", "DoubleColor",
            "Static", "Rainbow", "LightRainbow", "Sky", "Fade", "DoubleColor", "Analogous", "Theme");
    private final RGBAColorValue color = color("elytraTrailsColor", "color", "#88FF66CC");
    private final RGBAColorValue color2 = color("elytraTrailsColor2", "color2", "#6688FFFF");
    private final NumberValue<Integer> colorSpeed = num("elytraTrailsColorSpeed", "color_speed", 18, 2, 54);
    private final NumberValue<Integer> colorPhase = num("elytraTrailsColorPhase", "color_phase", 0, 0, 360);

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onDisable() {
        // Clearing the store stops old trails from reappearing when the module is enabled again.
        store.clear();
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.level == null || mc.gameRenderer.mainCamera() == null) return;
        // One timestamp is shared by sampling, pruning and rendering so all three agree on each
        // point's age.
        long now = GameClock.millis();
        long life = duration.get();
        Vec3 cam = mc.gameRenderer.mainCamera().position();

        for (Player player : mc.level.players()) {
            if (!(player instanceof AbstractClientPlayer wearer)) continue;
            // Only gliding, visible, living players are sampled. Tracks of players who stop
            // gliding stop growing and age out through prune.
            if (!wearer.isFallFlying() || wearer.isInvisible() || !wearer.isAlive()) continue;
            // The local player is gated by own and everyone else by others.
            if (wearer == mc.player ? !own.get() : !others.get()) continue;
            // Players farther than 128 blocks from the camera are not sampled, though their
            // existing points remain until pruned.
            if (wearer.distanceToSqr(cam) > MAX_TRACK_DISTANCE_SQ) continue;
            // The tips come from the pose interpolated at tickDelta, so samples follow the
            // rendered model rather than the last tick.
            WingTipLocator.Tips tips = WingTipLocator.tips(ElytraPoses.of(wearer, tickDelta));
            float speed = ElytraPoses.speed(wearer);
            // Both sides use the same timestamp and speed, keyed by the player's UUID.
            store.sample(wearer.getUUID(), WingTrailStore.LEFT, tips.left().x, tips.left().y, tips.left().z, now, life, speed);
            store.sample(wearer.getUUID(), WingTrailStore.RIGHT, tips.right().x, tips.right().y, tips.right().z, now, life, speed);
        }
        // Pruning runs every frame, including for players who were not sampled this frame.
        store.prune(now, life);

        List<TrackBuffer> tracks = store.snapshot();
        if (tracks.isEmpty()) return;

        // For example, tickCount 100, tickDelta 0.5 and colorPhase 0 give (100.5 * 4) + 0 = 402.
        // Without a local player the base is 0.
        int phase = Math.round((mc.player == null ? 0.0f : mc.player.tickCount + tickDelta) * 4.0f) + colorPhase.get();
        int primary = color.getArgb();
        int secondary = color2.getArgb();
        int speed = colorSpeed.get();
        AnimatedRenderColors.Mode mode = AnimatedRenderColors.modeOf(colorMode.get());

        // The style is rebuilt every frame so setting changes apply at once.
        ElytraRibbonStyle style = new ElytraRibbonStyle(RibbonShape.Taper.of(taper.get()), taperAmount.get(),
                RibbonShape.Motion.of(motion.get()), waveSize.get(), waveSpeed.get(),
                speedReactive.get(), fadeStart.get(), softEdges.get(), glow.get());

        // Each point's color phase is offset by i / (n - 1) * 180 along the track. With n = 5,
        // point i = 2 gets +90. The Math.max(1, n - 1) keeps a one-point track from dividing by
        // zero.
        TrailRibbon.render(renderer, tracks, now, life, width.get(), fill.get(), false,
                lines.get(), lineWidth.get(), depthTest.get(), cam,
                (i, n) -> AnimatedRenderColors.resolve(mode, speed,
                        phase + Math.round((i / (float) Math.max(1, n - 1)) * 180.0f),
                        primary, secondary, true),
                style);
    }
}
