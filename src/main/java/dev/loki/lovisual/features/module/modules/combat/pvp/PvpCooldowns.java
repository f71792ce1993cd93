package dev.loki.lovisual.features.module.modules.combat.pvp;

import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

/**
 * Switches the PvP cooldown system on: while it is on (and the player is in PvP or just was),
 * opponents' item uses are counted for the name tags.
 */
@ModuleInfo(id = "pvpcooldowns", displayName = "PvP Cooldowns", aliases = {"cooldowns"}, category = ModuleCategory.COMBAT)
public final class PvpCooldowns extends dev.loki.lovisual.features.module.core.Module {
    public boolean isSystemEnabled() {
        return isEnabled();
    }
}
