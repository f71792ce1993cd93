/*
 * While NoServerPack wants it, answers a server resource pack push with DECLINED and tells the
 * module, instead of letting vanilla handle the push.
 */
package dev.loki.lovisual.mixins.network.common;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.protect.NoServerPack;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * NoServerPack: a server resource pack push is answered DECLINED before vanilla prompts for it.
 */
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ResourcePackPushMixin {
    @Shadow
    public abstract void send(Packet<?> packet);

    @Inject(method = "handleResourcePackPush", at = @At("HEAD"), cancellable = true)
    private void lovisual$noServerPack$decline(ClientboundResourcePackPushPacket packet, CallbackInfo ci) {
        NoServerPack module = Modules.get(NoServerPack.class);
        // Without the module, or when it does not want to decline, vanilla handles the push as
        // usual.
        if (module == null || !module.shouldDeclinePush()) return;
        // The reply carries the pushed pack's id, so the server knows which pack was declined.
        this.send(new ServerboundResourcePackPacket(packet.id(), ServerboundResourcePackPacket.Action.DECLINED));
        // The module is told after the reply has been sent.
        module.onPackDeclined(packet.id());
        // Cancelling stops vanilla's own handling, so no prompt is shown for this pack.
        ci.cancel();
    }
}
