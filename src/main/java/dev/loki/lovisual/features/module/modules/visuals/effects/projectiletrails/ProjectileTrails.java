/*
 * Draws fading trails behind flying projectiles in the world-render pass. Each frame it walks the
 * rendered entities, passes projectiles of an enabled kind to a TrailStore that records their
 * interpolated positions, then ages out the tracks of projectiles that have left the level. The
 * surviving tracks go to TrailRibbon together with the width, fill, line and depth settings. A
 * per-point callback supplies the colour, animated by player tick time and spread along the trail.
 * The store is the only state kept between frames, and disabling the module empties it.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.projectiletrails;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.effects.ribbon.TrailRibbon;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.util.time.GameClock;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(id = "projectiletrails", displayName = "ProjectileTrails", category = ModuleCategory.VISUALS, description = "Draws fading trails behind arrows, pearls and other projectiles")
public class ProjectileTrails extends Module {
    /**
     * Keeps every projectile's sampled path between frames; it is filled and pruned only inside
     * onRenderWorldEngine and emptied on disable.
     */
    private final TrailStore store = new TrailStore();

    /**
     * Trail lifetime in milliseconds (100 to 2000); samples older than this are trimmed, and the
     * same value drives the fade passed to the renderer.
     */
    private final NumberValue<Integer> duration = num("projectileTrailsDuration", "duration", 500, 100, 2000);
    private final NumberValue<Float> width = num("projectileTrailsWidth", "width", 0.15f, 0.05f, 1.5f);

    private final BooleanValue fill = bool("projectileTrailsFill", "fill", true);
    private final ModeValue fillType = visibleWhen(modeSetting("projectileTrailsFillType", "fill_type", "Solid", "Solid", "Glow"), fill::get);
    private final BooleanValue lines = bool("projectileTrailsLines", "lines", true);
    private final NumberValue<Float> lineWidth = visibleWhen(num("projectileTrailsLineWidth", "line_width", 2.0f, 1.0f, 5.0f), lines::get);
    private final BooleanValue depthTest = bool("projectileTrailsDepth", "depth_test", true);

    private final ModeValue colorMode = modeSetting("projectileTrailsColorMode", "color_mode", "Theme",
            "Static", "Rainbow", "LightRainbow", "Sky", "Fade", "DoubleColor", "Analogous", "Theme");
    private final RGBAColorValue color = color("projectileTrailsColor", "color", "#CCFF55FF");
    private final RGBAColorValue color2 = color("projectileTrailsColor2", "color2", "#CC55FFFF");
    private final NumberValue<Integer> colorSpeed = num("projectileTrailsColorSpeed", "color_speed", 18, 2, 54);

    /**
     * Toggles per projectile kind; the keys must match the strings returned by
     * TrailStore.kindOfPath, because that result is looked up here for each entity.
     */
    private final BooleanMapValue kinds = group("projectileTrailsKinds", "projectiles", Map.of(
            "arrow", true, "trident", true, "pearl", true, "snowball", true, "egg", true,
            "potion", true, "fireball", true, "wind_charge", true, "firework", false));

    @Override
    public dev.loki.lovisual.features.module.phase.WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onDisable() {
        // Drops all tracks so that re-enabling the module does not draw stale trails from before.
        store.clear();
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level or a camera there is nothing to sample and no camera position for the
        // ribbon.
        if (!isEnabled() || mc.level == null || mc.gameRenderer.mainCamera() == null) {
            return;
        }
        long now = GameClock.millis();
        long life = duration.get();

        for (Entity e : mc.level.entitiesForRendering()) {
            String kind = TrailStore.kindOf(e);
            // Dead projectiles stop adding points, so their existing trail only fades out instead
            // of growing.
            if (kind != null && kinds.get(kind) && e.isAlive()) {
                store.sample(e, tickDelta, now, life);
            }
        }
        // Only tracks whose entity id no longer resolves in the level are aged here; live
        // projectiles are trimmed as they are sampled.
        store.prune(now, life, id -> mc.level.getEntity(id) != null);
        if (store.tracks().isEmpty()) {
            return;
        }

        // Colour phase advances four steps per game tick, e.g. tickCount 100 with tickDelta 0.5
        // gives 402; it falls back to 0 when there is no player.
        int phase = Math.round((mc.player == null ? 0f : mc.player.tickCount + tickDelta) * 4f);
        final AnimatedRenderColors.Mode mode = AnimatedRenderColors.modeOf(colorMode.get());
        final int primary = color.getArgb();
        final int secondary = color2.getArgb();
        final int speed = colorSpeed.get();
        net.minecraft.world.phys.Vec3 cam = mc.gameRenderer.mainCamera().position();
        // The colour callback offsets the phase by up to 180 along a trail of n points, e.g. n = 5
        // and i = 2 gives phase + 90; Math.max keeps n = 1 from dividing by zero.
        TrailRibbon.render(renderer, store.tracks().values(), now, life, width.get(), fill.get(),
                "Glow".equals(fillType.get()), lines.get(), lineWidth.get(), depthTest.get(), cam,
                (i, n) -> AnimatedRenderColors.resolve(mode, speed,
                        phase + Math.round(i / (float) Math.max(1, n - 1) * 180f), primary, secondary, true));
    }
}
