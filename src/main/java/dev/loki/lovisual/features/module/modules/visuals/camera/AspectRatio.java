package dev.loki.lovisual.features.module.modules.visuals.camera;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

/**
 * Stretches the world horizontally: the world projection's x scale is multiplied by the
 * multiplier (2 draws everything twice as wide).
 */
@ModuleInfo(
        id = "aspectratio",
        displayName = "AspectRatio",
        category = ModuleCategory.VISUALS
)
public class AspectRatio extends Module {
    private final NumberValue<Float> multiplier = num("aspectRatioMultiplier", "multiplier", 1.0f, 0.5f, 2.0f);

    public float getMultiplier() {
        return multiplier.get();
    }
}
