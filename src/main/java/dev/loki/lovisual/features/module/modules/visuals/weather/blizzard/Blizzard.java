/*
 * Runs a snowstorm effect that follows the current weather. Each world frame it eases a storm
 * strength toward a weather-based target, tracks whether the camera stands above the ground
 * surface, advances the flake simulation and hands the flakes to BlizzardRenderer. The fog hook
 * and the HUD pass only read the strength and exposure fields that the world pass writes, so both
 * stay at zero until a world frame has run. Enabling and disabling both reset this smoothed state
 * and drop every flake, so the storm always fades in again from nothing.
 */
package dev.loki.lovisual.features.module.modules.visuals.weather.blizzard;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.view.BlizzardFog;
import dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.view.BlizzardOverlay;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

@ModuleInfo(id = "blizzard", displayName = "Blizzard", category = ModuleCategory.VISUALS, description = "High-altitude snowstorm with wind-driven flakes, whiteout fog and frosted edges")
public final class Blizzard extends dev.loki.lovisual.features.module.core.Module {

    private final NumberValue<Float> intensity = num("blizzardIntensity", "intensity", 0.85f, 0.1f, 1.0f);
    private final NumberValue<Float> density = num("blizzardDensity", "density", 1.0f, 0.2f, 3.0f);
    private final NumberValue<Float> wind = num("blizzardWind", "wind", 0.7f, 0.0f, 1.0f);
    private final NumberValue<Float> turbulence = num("blizzardTurbulence", "turbulence", 0.6f, 0.0f, 1.0f);
    private final NumberValue<Float> flakeSize = num("blizzardFlakeSize", "flake_size", 1.0f, 0.5f, 2.5f);
    /**
     * Horizontal radius in blocks of the disc around the camera where flakes spawn; flakes are
     * recycled beyond 1.25 times this distance.
     */
    private final NumberValue<Float> radius = num("blizzardRadius", "radius", 12f, 6f, 24f);
    private final NumberValue<Float> opacity = num("blizzardOpacity", "opacity", 0.8f, 0.1f, 1.0f);
    private final BooleanValue whiteout =
            bool("blizzardWhiteout", "whiteout", true);
    /**
     * Visibility distance passed to BlizzardFog; the setting is shown only while whiteout is on.
     */
    private final NumberValue<Float> visibility =
            visibleWhen(num("blizzardVisibility", "visibility", 28f, 8f, 128f), whiteout::get);
    private final BooleanValue frost =
            bool("blizzardFrost", "frost", true);
    private final BooleanValue onlyWhenSnowing =
            bool("blizzardOnlyWhenSnowing", "only_when_snowing", false);
    private final BooleanValue hideVanilla =
            bool("blizzardHideVanilla", "hide_vanilla", true);
    private final RGBAColorValue tint =
            color("blizzardTint", "tint", "#FFFFFFFF");

    private final SnowFlakes flakes = new SnowFlakes();
    private long lastFrameNanos;
    /**
     * Smoothed storm strength, moved toward targetStrength by SnowFlakes.ramp in each world frame.
     */
    private float strength;
    /**
     * Smoothed 0..1 value: it heads to 0 while the camera is below the motion-blocking height of
     * its column and to 1 otherwise, so fog and overlay fade out under cover.
     */
    private float exposure;
    /**
     * Whether the last world frame ended with strength above 0.01; cleared when the frame could
     * not run.
     */
    private boolean frameActive;

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.AFTER_SUBTITLES;
    }

    @Override
    public WorldPhase getWorldPhase() {
        return WorldPhase.END_MAIN;
    }

    @Override
    public void onEnable() {
        reset();
    }

    @Override
    public void onDisable() {
        reset();
    }

    private void reset() {
        lastFrameNanos = 0L;
        strength = 0f;
        exposure = 0f;
        frameActive = false;
        flakes.clear();
    }

    /**
     * True only while enabled, while the last world frame had a visible storm and while
     * hide_vanilla is set.
     */
    public boolean hidesVanillaWeather() {
        return isEnabled() && frameActive && hideVanilla.get();
    }

    public void applyFog(Camera camera, FogData fog) {
        if (!isEnabled() || !whiteout.get() || camera == null || fog == null) return;
        FogType cameraFluid = camera.getFluidInCamera();
        // Water, lava and other fluid fog are left as they are; only open-air fog is changed.
        if (cameraFluid != FogType.NONE
                && cameraFluid != FogType.ATMOSPHERIC) {
            return;
        }

        // Fog scales with both strength and exposure, so it thins out as the camera goes under
        // cover.
        float fogAmount = strength * exposure;
        if (!BlizzardFog.active(fogAmount)) return;

        float end = BlizzardFog.endDistance(visibility.get(), fogAmount);
        float start = BlizzardFog.startDistance(visibility.get(), fogAmount);

        // Each distance is passed to BlizzardFog.limit together with the value already there.
        fog.environmentalStart = BlizzardFog.limit(fog.environmentalStart, start);

        fog.environmentalEnd = BlizzardFog.limit(fog.environmentalEnd, end);

        fog.renderDistanceStart = BlizzardFog.limit(fog.renderDistanceStart, start);

        fog.renderDistanceEnd = BlizzardFog.limit(fog.renderDistanceEnd, end);

        // Sky fog ends at 60% of the storm end distance.
        fog.skyEnd = BlizzardFog.limit(fog.skyEnd, end * 0.6f);

        fog.cloudEnd = BlizzardFog.limit(fog.cloudEnd, end);

        // The tint channels are pulled from ARGB bits into 0..1; for the default #FFFFFFFF each
        // one is 1.0.
        int argb = tint.getArgb();
        float lum = BlizzardFog.brightness(fog.color.x, fog.color.y, fog.color.z);
        fog.color.x = BlizzardFog.blend(fog.color.x, ((argb >> 16) & 0xFF) / 255f, lum, fogAmount);

        fog.color.y = BlizzardFog.blend(fog.color.y, ((argb >> 8) & 0xFF) / 255f, lum, fogAmount);

        fog.color.z = BlizzardFog.blend(fog.color.z, (argb & 0xFF) / 255f, lum, fogAmount);
    }

    /**
     * Seconds since the previous call. After a reset the first call returns 0, and stalls are
     * capped at 0.1 s, so a 2 s hitch moves flakes and smoothing by only 0.1 s.
     */
    private float frameDeltaSeconds() {
        long now = System.nanoTime();
        if (lastFrameNanos == 0L) lastFrameNanos = now;
        float dt = (float) ((now - lastFrameNanos) / 1_000_000_000.0);

        lastFrameNanos = now;
        return Mth.clamp(dt, 0f, 0.1f);
    }

    /**
     * Reads the rain level and whether the biome at the player's block gives snow, then lets
     * SnowFlakes decide the target.
     */
    private float targetStrength(Minecraft mc) {
        float rain = mc.level.getRainLevel(1f);
        BlockPos pos = mc.player.blockPosition();
        boolean snowBiome = mc.level.getBiome(pos).value()
                .getPrecipitationAt(pos, mc.level.getSeaLevel()) == Biome.Precipitation.SNOW;

        return SnowFlakes.targetStrength(intensity.get(), onlyWhenSnowing.get(), rain, snowBiome);
    }

    @Override
    public void onRenderWorldEngine(Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player, level or camera, no storm is drawn and vanilla weather is not hidden.
        if (!isEnabled() || mc.player == null || mc.level == null
                || mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) {

            frameActive = false;
            return;
        }

        float dt = frameDeltaSeconds();
        Vec3 cam = mc.gameRenderer.mainCamera().position();

        ClientLevel level = mc.level;
        // Flakes land on the motion-blocking heightmap of the column they are in.
        SnowFlakes.Ground ground = (x, z) -> level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

        strength = SnowFlakes.ramp(strength, targetStrength(mc), dt);
        float open = SnowFlakes.exposureTarget(cam.y, ground.height(Mth.floor(cam.x), Mth.floor(cam.z)));
        exposure = SnowFlakes.approach(exposure, open, SnowFlakes.EXPOSURE_PER_SECOND, dt);
        frameActive = strength > 0.01f;

        // Once strength has fallen to 0.01 or below, the target is 0 and the update call drops
        // every flake, so later frames exit here.
        if (!frameActive && flakes.count == 0) return;

        // Wall-clock seconds that wrap every ten minutes; wind and wobble phases are derived from
        // this value.
        double seconds = (System.currentTimeMillis() % 600_000L) / 1000.0;
        SnowFlakes.Wind windValue = SnowFlakes.wind(seconds, wind.get(), strength);

        int target = frameActive
                ? SnowFlakes.targetCount(radius.get(), density.get(), strength) : 0;

        flakes.update(dt, cam.x, cam.y, cam.z, radius.get(), windValue,
                SnowFlakes.turbulence(turbulence.get()), target, seconds, ground);

        if (flakes.count == 0) return;

        MeshBuilder mesh = renderer.batch(
                LoVisualRenderPipelines.WORLD_COLORED_DEPTH, Renderer3D.DepthMode.MAIN);
        if (mesh == null) return;

        // Flakes are stored in world coordinates; the camera position is passed so that the
        // renderer emits camera-relative vertices.
        BlizzardRenderer.render(mesh, flakes, RenderState.cameraRotation,
                cam.x, cam.y, cam.z, tint.getArgb(), strength, intensity.get(),
                flakeSize.get(), opacity.get());
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer,
                                  GuiGraphicsExtractor ctx, float tickDelta) {
        if (!isEnabled()) return;

        // The overlay uses the same strength-times-exposure product as the fog, scaled again by
        // intensity.
        float current = strength * exposure * intensity.get();
        BlizzardOverlay.render(ctx, current, frost.get(), tint.getArgb());
    }
}
