package dev.loki.lovisual.mixins.network.game;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.player.inventory.LockSlot;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops {@code MultiPlayerGameMode.handleContainerInput(.., THROW, ..)} from running when
 * {@code LockSlot} reports the clicked slot as locked. Other ContainerInput types
 * (PICKUP, QUICK_MOVE, SWAP, etc.) pass through untouched.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeThrowMixin {

    @Inject(method = "handleContainerInput", at = @At("HEAD"), cancellable = true)
    private void lovisual$lockSlot$blockThrowClick(int containerId, int slotIndex, int buttonNum, ContainerInput input, Player player, CallbackInfo ci) {
        // Only THROW is checked, so other input types on a locked slot still go through.
        if (input != ContainerInput.THROW) return;
        LockSlot lock = Modules.get(LockSlot.class);
        // When no LockSlot module is registered, the click is allowed.
        if (lock == null) return;
        if (lock.shouldBlockContainerThrow(player, containerId, slotIndex)) {
            // Cancelling at HEAD skips the whole vanilla method for this click.
            ci.cancel();
        }
    }
}
