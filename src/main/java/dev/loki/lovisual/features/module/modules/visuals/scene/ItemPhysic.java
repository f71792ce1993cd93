/*
 * Holds four boolean settings registered through bool, each with its own key and label, and gives
 * one query per setting. Each query answers true only while the module is enabled and that setting
 * is on, so callers need no separate enabled check.
 */
package dev.loki.lovisual.features.module.modules.visuals.scene;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

@ModuleInfo(
        id = "itemphysic",
        displayName = "Item Physic",
        aliases = {"itemphysic", "physics"},
        category = ModuleCategory.VISUALS,
        description = "module.itemphysic.description"
)
public final class ItemPhysic extends Module {

    // Only reduceSize starts off; the other three settings default to on.
    private final BooleanValue reduceSize = bool("itemphysicReduceSize", "reduce_size", false);
    private final BooleanValue layFlat = bool("itemphysicLayFlat", "lay_flat", true);
    private final BooleanValue spinInAir = bool("itemphysicSpinInAir", "spin_in_air", true);
    private final BooleanValue noBob = bool("itemphysicNoBob", "no_bob", true);

    // isEnabled is checked first, so a disabled module reports false even when the stored setting
    // is true.
    public boolean shouldReduceSize() {
        return isEnabled() && reduceSize.get();
    }

    public boolean shouldLayFlat() {
        return isEnabled() && layFlat.get();
    }

    public boolean shouldSpinInAir() {
        return isEnabled() && spinInAir.get();
    }

    public boolean shouldCancelBob() {
        return isEnabled() && noBob.get();
    }

}
