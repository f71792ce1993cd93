/*
 * Cancels the local player's drop at its start, making it return false, whenever the LockSlot
 * module is present and reports that the selected slot's drop must be blocked; fullStack is not
 * consulted, so single items and whole stacks are held back alike.
 */
package dev.loki.lovisual.mixins.player;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.player.inventory.LockSlot;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The drop key: a locked selected slot is not dropped (LockSlot).
 */
@Mixin(LocalPlayer.class)
public class LocalPlayerDropMixin {

    @Inject(method = "drop", at = @At("HEAD"), cancellable = true)
    private void lovisual$lockSlot$blockDrop(boolean fullStack, CallbackInfoReturnable<Boolean> cir) {
        LockSlot lock = Modules.get(LockSlot.class);
        if (lock != null && lock.shouldBlockSelectedDrop()) {
            cir.setReturnValue(false);
        }
    }
}
