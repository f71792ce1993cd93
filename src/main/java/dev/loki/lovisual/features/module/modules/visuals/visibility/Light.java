package dev.loki.lovisual.features.module.modules.visuals.visibility;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.events.impl.render.LightmapModifyEvent;
import dev.loki.lovisual.events.meta.EventHandler;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import net.minecraft.client.renderer.state.LightmapRenderState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Global color tint applied to the world-level brightness sources.
 *
 * <p>This module subscribes to {@link LightmapModifyEvent} and lerps the
 * {@code ambientColor} and {@code skyLightColor} fields on the
 * {@link LightmapRenderState} toward the configured tint via the static
 * helpers {@link #tintAmbient} and {@link #toLinear} below.
 */
@ModuleInfo(
        id = "light",
        displayName = "Light",
        category = ModuleCategory.VISUALS
)
public class Light extends Module {

    private static final String SETTING_TINT_AMBIENT = "tint_ambient";
    private static final String SETTING_TINT_SKY = "tint_sky";
    private static final String SETTING_COLOR = "color";
    private static final String SETTING_STRENGTH = "strength";

    private final BooleanValue tintAmbientSetting =
            bool("lightTintAmbient", SETTING_TINT_AMBIENT, true);

    private final BooleanValue tintSkySetting =
            bool("lightTintSky", SETTING_TINT_SKY, false);

    private final RGBColorValue color =
            colorNoAlpha("lightColor", SETTING_COLOR, "#C7D9FF");

    private final NumberValue<Integer> strength =
            num("lightStrength", SETTING_STRENGTH, 50, 0, 100);

    @EventHandler
    private void onLightmapState(LightmapModifyEvent event) {
        if (!isEnabled()) return;

        LightmapRenderState state = event.state();
        if (state == null) return;

        // Strength 0..100 maps to a 0..1 blend. At 50, each channel moves halfway to the tint.
        float mix = clamp01(strength.get() / 100.0F);
        // At zero strength the state is left untouched and not flagged for an update.
        if (mix <= 0.0F) return;

        int argb = color.getArgb();
        // The alpha byte of the colour is ignored. Only RGB feeds the tint.
        Vector3f target = toLinear(argb);

        if (tintAmbientSetting.get()) {
            state.ambientColor = tintAmbient(state.ambientColor, target, mix);
        }
        if (tintSkySetting.get()) {
            state.skyLightColor = tintAmbient(state.skyLightColor, target, mix);
        }

        // Flags the lightmap state for an update after the fields above are replaced.
        state.needsUpdate = true;
    }

    /**
     * Linearly mixes {@code target} into {@code current} by {@code mix}. The
     * Vector3f result is independent of either input — callers can assign it
     * back to the source field without aliasing bugs. A null {@code current}
     * is treated as full white.
     */
    public static Vector3f tintAmbient(Vector3fc current, Vector3f target, float mix) {
        float k = clamp01(mix);
        Vector3f base = current == null
                ? new Vector3f(1.0F, 1.0F, 1.0F)
                : new Vector3f(current.x(), current.y(), current.z());
        // With current 0.2, target 1.0 and mix 0.5, the channel becomes 0.6.
        base.x = base.x * (1.0F - k) + target.x * k;
        base.y = base.y * (1.0F - k) + target.y * k;
        base.z = base.z * (1.0F - k) + target.z * k;
        return base;
    }

    /** Convert ARGB int to an RGB Vector3f in 0..1 per channel. */
    public static Vector3f toLinear(int argb) {
        // 0xFF8000 gives roughly (1.0, 0.502, 0.0).
        return new Vector3f(
                ((argb >> 16) & 0xFF) / 255.0F,
                ((argb >> 8) & 0xFF) / 255.0F,
                (argb & 0xFF) / 255.0F);
    }

    /**
     * Values below 0 become 0, and values above 1 become 1.
     */
    private static float clamp01(float v) {
        return v < 0.0F ? 0.0F : Math.min(v, 1.0F);
    }
}
