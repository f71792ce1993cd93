/*
 * Routes the local player's tick, aiStep and position-packet code through three per-instance
 * handlers for rotation, movement and network. At tick start the rotation handler caches its state
 * and the movement handler may cancel the whole tick. The tick's position send is handed to the
 * network handler, whose head and return hooks bracket sendPosition. The yaw and pitch written
 * into the packet are resolved against the network handler's active sync event, while aiStep's
 * reads are resolved without one. The last yaw and pitch fields are only stored and exposed
 * through ILocalPlayer.
 */
package dev.loki.lovisual.mixins.player;

import dev.loki.lovisual.mixinhandlers.player.LocalPlayerMovementHandler;
import dev.loki.lovisual.mixinhandlers.player.LocalPlayerNetworkHandler;
import dev.loki.lovisual.mixinhandlers.player.LocalPlayerRotationHandler;
import dev.loki.lovisual.mixininterface.entity.ILocalPlayer;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The local player's tick and movement packets: silent rotations, Freecam's freeze, the portal
 * nausea and push-out-of-blocks events, and the sync events around each position packet.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin implements ILocalPlayer {
    @Unique
    private final LocalPlayerRotationHandler lovisual$rotation = new LocalPlayerRotationHandler();
    @Unique
    private final LocalPlayerMovementHandler lovisual$movement = new LocalPlayerMovementHandler();
    @Unique
    private final LocalPlayerNetworkHandler lovisual$network = new LocalPlayerNetworkHandler();
    /**
     * Written only through the ILocalPlayer setters; no hook in this class touches it.
     */
    @Unique
    private float lovisual$lastYaw;
    @Unique
    private float lovisual$lastPitch;

    @Shadow
    protected abstract void sendPosition();

    @Override
    public float lovisual$getLastYaw() {
        return lovisual$lastYaw;
    }

    @Override
    public float lovisual$getLastPitch() {
        return lovisual$lastPitch;
    }

    @Override
    public void lovisual$setLastYaw(float yaw) {
        lovisual$lastYaw = yaw;
    }

    @Override
    public void lovisual$setLastPitch(float pitch) {
        lovisual$lastPitch = pitch;
    }

    @Unique
    private LocalPlayer lovisual$self() {
        // The cast goes through Object because the compiler sees this as the mixin type, which is
        // unrelated to LocalPlayer until Mixin merges the two.
        return (LocalPlayer) (Object) this;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void lovisual$onTickHead(CallbackInfo ci) {
        lovisual$rotation.onTickCache(lovisual$self());
        // Ordered after the rotation cache so the cache is taken even on a tick the movement
        // handler cancels; a cancelled tick skips everything else in tick, including its position
        // send.
        lovisual$movement.onFreezeTick(lovisual$self(), ci);
    }

    /** Replaces the tick's position send, so PostPlayerUpdateEvent listeners may run extra updates. */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;sendPosition()V"))
    private void lovisual$onPostPlayerUpdate(LocalPlayer self) {
        CallbackInfo ci = new CallbackInfo("sendPosition", true);
        // A false result means the network handler did not take over, so the single vanilla send
        // runs here; on true, any sending is left to the handler and the sendPosition reference it
        // was given.
        if (!lovisual$network.onPostPlayerUpdate(self, ci, this::sendPosition)) sendPosition();
    }

    @Inject(method = "handlePortalTransitionEffect", at = @At("HEAD"), cancellable = true)
    private void lovisual$onPortalNausea(boolean useConfusion, CallbackInfo ci) {
        lovisual$movement.onPortalNausea(lovisual$self(), ci);
    }

    @Inject(method = "hurtTo", at = @At("HEAD"))
    private void lovisual$onHurt(float newHealth, CallbackInfo ci) {
        lovisual$movement.onHurt(newHealth);
    }

    @Inject(method = "moveTowardsClosestSpace", at = @At("HEAD"), cancellable = true)
    private void lovisual$onPushOutOfBlocks(double x, double z, CallbackInfo ci) {
        lovisual$movement.onPushOutOfBlocks(x, z, ci);
    }

    /**
     * Cancelling here skips the packet and also the return hook below, which sits at
     * sendPosition's own returns.
     */
    @Inject(method = "sendPosition", at = @At("HEAD"), cancellable = true)
    private void lovisual$onSendPositionHead(CallbackInfo ci) {
        lovisual$network.onSendPositionHead(lovisual$self(), ci);
    }

    @Inject(method = "sendPosition", at = @At("RETURN"))
    private void lovisual$onSendPositionReturn(CallbackInfo ci) {
        lovisual$network.onSendPositionReturn();
    }

    @Redirect(method = "sendPosition", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getYRot()F"))
    private float lovisual$sendYaw(LocalPlayer self) {
        // The packet's yaw may differ from the player's own; the rotation handler picks it from
        // the live yaw and the sync event active during this send.
        return lovisual$rotation.resolveSendYaw(self, self.getYRot(), lovisual$network.getActiveSyncEvent());
    }

    @Redirect(method = "sendPosition", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getXRot()F"))
    private float lovisual$sendPitch(LocalPlayer self) {
        return lovisual$rotation.resolveSendPitch(self.getXRot(), lovisual$network.getActiveSyncEvent());
    }

    @Redirect(method = "aiStep", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getYRot()F"))
    private float lovisual$tickYaw(LocalPlayer self) {
        // aiStep's rotation reads, which drive movement, are resolved apart from the packet's and
        // without a sync event.
        return lovisual$rotation.resolveTickYaw(self, self.getYRot());
    }

    @Redirect(method = "aiStep", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;getXRot()F"))
    private float lovisual$tickPitch(LocalPlayer self) {
        return lovisual$rotation.resolveTickPitch(self.getXRot());
    }

    /** The sprint state the server is told: kept back while the sprint controller blocks it. */
    @Redirect(method = "sendIsSprintingIfNeeded", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;isSprinting()Z"))
    private boolean lovisual$sprintForNetwork(LocalPlayer self) {
        // Only the value this method compares and sends is replaced; the player's own sprint flag
        // stays unchanged.
        return lovisual$network.shouldBlockSprintNetwork(self.isSprinting());
    }
}
