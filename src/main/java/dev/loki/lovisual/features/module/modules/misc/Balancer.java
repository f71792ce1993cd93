package dev.loki.lovisual.features.module.modules.misc;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.util.mctiers.MCTiersCache;
import dev.loki.lovisual.util.mctiers.MCTiersTier;

/**
 * Looks up players' mctiers.com tiers for the selected game mode.
 */
@ModuleInfo(
        id = "balancer",
        displayName = "Balancer",
        category = ModuleCategory.MISC,
        description = "Тиры игроков с mctiers.com по выбранному игровому режиму"
)
public final class Balancer extends dev.loki.lovisual.features.module.core.Module {

    /**
     * The chosen display name itself goes to modeApiKey, so renaming an option here changes which
     * API key is looked up.
     */
    private final ModeValue fixType = modeSetting("fixType", "fix_type", "Vanilla", "Vanilla", "UHC", "Pot", "NethOP", "SMP", "Sword", "Axe", "Mace");

    /** Chosen game mode display name (e.g. {@code "Vanilla"}); {@link MCTiersTier#modeApiKey} maps it to the API key. */
    public String fixType() {
        return fixType.get();
    }

    /** Tier for a player on the chosen mode. */
    public MCTiersTier tierFor(String playerName) {
        // The mode is mapped to an API key on every call, so a mode change affects the next lookup
        // with no cached state here.
        return MCTiersCache.getTier(playerName, MCTiersTier.modeApiKey(fixType.get()));
    }
}
