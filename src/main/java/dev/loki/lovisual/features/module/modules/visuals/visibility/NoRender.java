package dev.loki.lovisual.features.module.modules.visuals.visibility;

import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import java.util.Map;

/**
 * Turns off chosen vanilla render elements: the hurt camera shake and view bobbing.
 */
@ModuleInfo(
        id = "norender",
        displayName = "NoRender",
        category = ModuleCategory.VISUALS
)
public class NoRender extends Module {
    private final BooleanMapValue elements = group("noRenderElements", "elements", Map.of(
            "camera_shake", true,
            "view_bob", false));

    /** True when the module is on and the element with this key is chosen. */
    public boolean off(String key) {
        return isEnabled() && elements.get().getOrDefault(key, false);
    }
}
