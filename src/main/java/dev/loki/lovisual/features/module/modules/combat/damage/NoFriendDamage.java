/*
 * Cancels the player's attacks on targets that are players marked as friends while the module is
 * enabled, and shows a warning through a throttle so repeated swings don't flood the notifier.
 */
package dev.loki.lovisual.features.module.modules.combat.damage;

import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.Notifier;
import dev.loki.lovisual.features.relations.category.CategoryService;
import dev.loki.lovisual.util.protection.NotifyThrottle;

import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

@ModuleInfo(
        id = "nofrienddamage",
        displayName = "No Friend Damage",
        aliases = {"nofrienddamage", "nfd"},
        category = ModuleCategory.COMBAT,
        description = "module.nofrienddamage.description"
)
public final class NoFriendDamage extends dev.loki.lovisual.features.module.core.Module {
    // Interval in milliseconds given to the throttle, which is later asked with Util.getMillis()
    // timestamps.
    private static final long WARN_INTERVAL_MS = 2000L;
    private final NotifyThrottle warnThrottle = new NotifyThrottle(WARN_INTERVAL_MS);

    /**
     * Returns {@code true} when the attack should be blocked entirely.
     */
    public boolean shouldBlockAttack(Entity target) {
        // A disabled module or a non-player target such as a mob never blocks the attack.
        if (!isEnabled() || !(target instanceof Player targetPlayer)) {
            return false;
        }
        if (!CategoryService.isFriend(targetPlayer)) {
            return false;
        }
        // Blocking doesn't depend on the notification; true is returned even when the throttle
        // suppresses the warning.
        notifyBlocked(targetPlayer);
        return true;
    }

    private void notifyBlocked(Player target) {
        // A refused acquire only drops the message, so rapid hits on a friend stay blocked
        // silently.
        if (!warnThrottle.tryAcquire(Util.getMillis())) {
            return;
        }
        Notifier.warning("Blocked attack on friend: " + target.getGameProfile().name());
    }
}
