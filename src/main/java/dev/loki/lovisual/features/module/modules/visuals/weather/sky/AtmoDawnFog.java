package dev.loki.lovisual.features.module.modules.visuals.weather.sky;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.weather.WorldTweaks;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.joml.Vector4f;

/**
 * Tinted horizon haze for the overworld.
 *
 * <p>In "Dawn" and "Dusk" mode the haze only appears near the matching point of the day; "Custom"
 * keeps it at any time. In every mode it fades out between {@code scatterHeight} and
 * {@code scatterHeight + ALTITUDE_FADE} of camera height.
 */
@ModuleInfo(
        id = "atmodawnfog",
        displayName = "AtmoDawnFog",
        aliases = {"atmo", "dawnfog"},
        category = ModuleCategory.VISUALS,
        description = "module.atmodawnfog.description"
)
public final class AtmoDawnFog extends dev.loki.lovisual.features.module.core.Module {

    // Fraction of the day cycle on each side of the target. With 24000 ticks per day, 0.1 is 2400
    // ticks, so the haze spans 4800 ticks in total.
    private static final float TIME_WINDOW = 0.1F;
    // Blocks above scatterHeight over which the haze fades to zero. With scatterHeight 76 it is
    // gone by Y 108.
    private static final float ALTITUDE_FADE = 32.0F;

    private final ModeValue mode = modeSetting("atmoDawnFogMode", "mode",
            "Dawn", "Dawn", "Dusk", "Custom");
    private final NumberValue<Float> density = num("atmoDawnFogDensity", "density", 0.35F, 0.05F, 0.8F);
    private final NumberValue<Float> scatterHeight = num("atmoDawnFogScatterHeight", "scatter_height", 76.0F, 60.0F, 120.0F);
    private final NumberValue<Float> softness = num("atmoDawnFogSoftness", "softness", 0.6F, 0.0F, 1.0F);
    // Only "Custom" mode reads this color, so it is shown only then. "Dawn" and "Dusk" use the
    // fixed colors below.
    private final RGBColorValue dawnColor = visibleWhen(colorNoAlpha("atmoDawnFogColor", "dawn_color", "#FFAD7A"),
            () -> "Custom".equals(mode.get()));

    private static int dawnArgb() {
        return 0xFFFFAD7A;
    }

    private static int duskArgb() {
        return 0xFF5C6BFF;
    }

    /**
     * Haze strength for a given time of day and camera height, without looking up the module.
     *
     * @param timeOfDay the level's day-night cycle position, {@code [0, 1)}
     * @param mode      {@code "Dawn"} (around {@code 0}), {@code "Dusk"} (around {@code 0.5}) or
     *                  {@code "Custom"} (at any time)
     * @param cameraY   camera height in blocks
     * @param scatterHeight height above which the haze starts fading out
     */
    public static float strengthFor(float timeOfDay, String mode, double cameraY, float scatterHeight) {
        // "Dawn" and any unrecognized mode string both fall to the default case. Switching on a
        // null string throws, so mode must be non-null.
        float byMode = switch (mode) {
            case "Dusk" -> timeCloseness(timeOfDay, 0.5F);
            case "Custom" -> 1.0F;
            default -> timeCloseness(timeOfDay, 0);
        };
        if (byMode <= 0) {
            return 0;
        }
        // Full strength at or below scatterHeight, then a linear fade. For example, scatterHeight
        // 76 and cameraY 92 give 1 - 16/32 = 0.5.
        float altitude = 1.0F - (float) Math.max(0.0, cameraY - scatterHeight) / ALTITUDE_FADE;
        return byMode * Math.max(0.0F, Math.min(1.0F, altitude));
    }

    /** Current haze strength at the given camera height, or {@code 0} if the module is disabled. */
    public float strength(double cameraY) {
        // Settings come from the registered instance rather than from this one.
        AtmoDawnFog module = Modules.get(AtmoDawnFog.class);
        if (module == null || !module.isEnabled()) {
            return 0;
        }
        // Maps ticks to [0, 1). For example, 6000 gives 0.25. A negative tick count gives a value
        // in (-1, 0], which timeCloseness still measures correctly because it wraps the distance.
        float timeOfDay = (WorldTweaks.getServerTimeOfDay() % 24000L) / 24000.0F;
        return strengthFor(timeOfDay, module.mode.get(), cameraY, module.scatterHeight.get());
    }

    /** {@code 1} at {@code timeOfDay = target}, {@code 0} once {@code TIME_WINDOW} away (wrapping). */
    private static float timeCloseness(float timeOfDay, float target) {
        float delta = Math.abs(timeOfDay - target);
        // For example, timeOfDay 0.95 and target 0 give a raw delta of 0.95, which wraps to 0.05
        // and yields a closeness of 0.5.
        delta = Math.min(delta, 1.0F - delta); // distance around the wrap
        return Math.max(0.0F, 1.0F - delta / TIME_WINDOW);
    }

    /**
     * Pulls the fog distances in according to the haze strength. Returns {@code false} and writes
     * nothing outside the overworld, inside fluids, while WorldTweaks modifies fog, or when the
     * strength is zero.
     */
    public static boolean applyFog(FogData data, Camera camera, ClientLevel world, float viewDistance, float tickDelta) {
        AtmoDawnFog module = Modules.get(AtmoDawnFog.class);
        if (module == null || !module.isEnabled() || data == null || world == null) {
            return false;
        }
        if (world.dimension() != Level.OVERWORLD || camera.getFluidInCamera() != FogType.NONE) {
            // Overworld sky only, and not while the camera is inside a fluid.
            return false;
        }
        // WorldTweaks' fog modify takes precedence.
        WorldTweaks tweaks = Modules.get(WorldTweaks.class);
        if (tweaks != null && tweaks.isFogModifyEnabled()) {
            return false;
        }
        // Always in [0, 1], because both the time factor and the altitude factor are clamped to
        // that range.
        float strength = module.strength(camera.position().y);
        if (strength <= 0) {
            return false;
        }
        float density = module.density.get();
        // With viewDistance 256, density 0.35 and strength 1, far is 256 * 0.7375 = 188.8. With
        // density at most 0.8 the factor stays at or above 0.4, so the 15% floor only binds for
        // values outside the setting ranges.
        float far = Math.max(viewDistance * (1.0F - 0.75F * density * strength), viewDistance * 0.15F);
        // The 0.05 floor keeps start above zero even at softness 0, so the fog never begins right
        // at the camera.
        float start = far * Math.max(0.05F, module.softness.get());
        // Every fog kind, including sky and clouds, ends at the same far distance so the haze
        // reads as one layer.
        data.environmentalStart = start;
        data.environmentalEnd = far;
        data.renderDistanceStart = start;
        data.renderDistanceEnd = far;
        data.skyEnd = far;
        data.cloudEnd = far;
        return true;
    }

    /** Blends the fog color toward the mode's haze color; alpha is kept. */
    public static boolean tintColor(Vector4f color, Camera camera, ClientLevel world) {
        AtmoDawnFog module = Modules.get(AtmoDawnFog.class);
        if (module == null || !module.isEnabled() || color == null || world == null) {
            return false;
        }
        if (world.dimension() != Level.OVERWORLD
                || camera.getFluidInCamera() != FogType.NONE) {
            // Overworld sky only, and not while the camera is inside a fluid.
            return false;
        }
        WorldTweaks tweaks = Modules.get(WorldTweaks.class);
        if (tweaks != null && tweaks.isFogModifyEnabled()) {
            return false;
        }
        // The 0.8 cap means the fog color never becomes entirely the haze color.
        float strength = module.strength(camera.position().y) * 0.8F;
        if (strength <= 0) {
            return false;
        }
        int hazeArgb;
        switch (module.mode.get()) {
            case "Dusk" -> hazeArgb = duskArgb();
            case "Custom" -> hazeArgb = module.dawnColor.getArgb();
            default -> hazeArgb = dawnArgb();
        }
        // The alpha byte of the haze color is ignored. color.w is passed through unchanged.
        float r = ((hazeArgb >> 16) & 0xFF) / 255.0F;
        float g = ((hazeArgb >> 8) & 0xFF) / 255.0F;
        float b = (hazeArgb & 0xFF) / 255.0F;
        // Linear blend per channel. For example, strength 0.4, color.x 0.5 and r 1.0 give 0.7.
        color.set(color.x + (r - color.x) * strength, color.y + (g - color.y) * strength,
                color.z + (b - color.z) * strength, color.w);
        return true;
    }
}
