/*
 * Blocks dropping items from locked slots of the player's own inventory, either the selected
 * hotbar slot or a slot thrown from an open container menu. Both public checks turn their input
 * into an inventory slot index and pass it to shouldBlockDrop. That method asks SlotLockPolicy
 * using the configured slot map, whether another player is nearby and the nearby-only setting.
 * When a drop is blocked, a warning is shown, limited by a shared throttle to one every 1.5
 * seconds. A true result tells the caller to block the drop.
 */
package dev.loki.lovisual.features.module.modules.player.inventory;

import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.Notifier;
import dev.loki.lovisual.util.protection.NotifyThrottle;
import dev.loki.lovisual.util.protection.SlotLockPolicy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;

@ModuleInfo(id = "lockslot", displayName = "Lock Slot", aliases = {"lockslot"}, category = ModuleCategory.PLAYER, description = "module.lockslot.description")
public final class LockSlot extends Module {

    // Stored squared so it can be compared directly with distanceToSqr, giving a 32-block radius
    // without a square root.
    private static final double NEARBY_RADIUS_SQR = 32.0 * 32.0;
    private static final long WARN_INTERVAL_MS = 1_500L;

    private final BooleanMapValue slots = group(
            "lockslot_slots", "slots", SlotLockPolicy.defaultSlotStates());

    private final BooleanValue onlyPlayersNearby = bool("lockslot_only_players_nearby", "only_players_nearby", true);

    private final NotifyThrottle warnThrottle = new NotifyThrottle(WARN_INTERVAL_MS);

    public boolean shouldBlockSelectedDrop() {
        if (!isEnabled()) {
            return false;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        // The selected slot is already an inventory index, so it needs no conversion.
        return shouldBlockDrop(player, player.getInventory().getSelectedSlot());
    }

    public boolean shouldBlockContainerThrow(Player player, int containerId, int slotId) {
        if (!isEnabled() || player == null) {
            return false;
        }
        // A throw aimed at a container id other than the open menu is not checked and is let
        // through.
        if (player.containerMenu == null || player.containerMenu.containerId != containerId) {
            return false;
        }
        // Out-of-range slot ids, negative or past the menu's end, are never blocked.
        if (slotId < 0 || slotId >= player.containerMenu.slots.size()) {
            return false;
        }
        Slot slot = player.containerMenu.slots.get(slotId);
        // Only slots backed by the player's own inventory can be locked, so throws from chest or
        // other container slots always pass.
        if (slot.container != player.getInventory()) {
            return false;
        }
        // Menu slot ids differ from inventory positions, so getContainerSlot converts to the index
        // the lock map uses.
        return shouldBlockDrop(player, slot.getContainerSlot());
    }

    private boolean shouldBlockDrop(Player player, int hotbarSlot) {
        // Computed before the policy call on every check, even when the nearby-only setting would
        // make it irrelevant.
        boolean playersNearby = hasPlayersNearby(player);
        if (!SlotLockPolicy.isDropBlocked(slots.getAll(), hotbarSlot, playersNearby, onlyPlayersNearby.get())) {
            return false;
        }
        notifyBlocked(hotbarSlot);
        return true;
    }

    private boolean hasPlayersNearby(Player self) {
        Level level = self.level();
        // With no level, no players are counted as nearby.
        if (level == null) {
            return false;
        }
        for (Player other : level.players()) {
            // The player and spectators are skipped, and the loop returns at the first player
            // within range.
            if (other == self || other.isSpectator()) {
                continue;
            }
            if (other.distanceToSqr(self) <= NEARBY_RADIUS_SQR) {
                return true;
            }
        }
        return false;
    }

    private void notifyBlocked(int hotbarSlot) {
        if (!warnThrottle.tryAcquire(Util.getMillis())) {
            return;
        }
        // The index is shown 1-based, so slot index 0 appears as "Slot 1".
        Notifier.warning("Slot " + (hotbarSlot + 1) + " is locked: drop blocked");
    }
}
