/*
 * Hooks the client's packet listener so that chat, tab-list, entity, player-info, sound, particle,
 * mob-effect, time and entity-event packets are forwarded to the mod's PvP, staff and sound
 * handlers and to WorldTweaks. HEAD hooks see a packet before vanilla handles it, and only those
 * marked cancellable can stop vanilla from running. TAIL hooks see the state after vanilla has
 * applied the packet, and they run only if the handler reaches its final return. The hooks share
 * no state of their own; each one passes its packet straight to a static handler method.
 */
package dev.loki.lovisual.mixins.network.game;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin merges these injector methods into ClientPacketListener. The class is abstract because it
 * is never instantiated on its own.
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin
{
    @org.spongepowered.asm.mixin.injection.Inject(method = "handlePlayerAbilities", at = @At("HEAD"), cancellable = true)
    private void lovisual$flightAbilities(net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleTabListCustomisation", at = @At("TAIL"))
    private void lovisual$captureTab(net.minecraft.network.protocol.game.ClientboundTabListPacket packet, CallbackInfo ci) {
        // This is one of two TAIL hooks on the same tab-list handler. This one receives the whole
        // packet, while the hook further down receives only its header.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler.captureTab(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSystemChat", at = @At("HEAD"))
    private void onChat(net.minecraft.network.protocol.game.ClientboundSystemChatPacket packet, CallbackInfo ci) {
        // The hook is not cancellable, so the handler can only observe system chat. Vanilla still
        // shows the message afterwards.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler.onSystemChat(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEvent", at = @At("HEAD"))
    private void lovisual$onChorus(net.minecraft.network.protocol.game.ClientboundSoundPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handlePlayerChat", at = @At("HEAD"))
    private void lovisual$pvpChatMessage(net.minecraft.network.protocol.game.ClientboundPlayerChatPacket packet, CallbackInfo ci) {
        // The handler runs before vanilla processes the player chat packet, and it has no callback
        // through which to suppress it.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler.onPlayerChat(packet);
    }

    /**
     * Forwards entity removals to the staff handler after vanilla has processed them.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handleRemoveEntities", at = @At("TAIL"))
    private void lovisual$onEntitiesDestroy(net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket packet, CallbackInfo ci) {
        // At TAIL the removed entities have already left the client level when the handler runs.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerStaffHandler.onEntitiesDestroy(packet);
    }

    /**
     * Forwards entity spawns to the staff handler after vanilla has processed them.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handleAddEntity", at = @At("TAIL"))
    private void lovisual$onEntitySpawn(net.minecraft.network.protocol.game.ClientboundAddEntityPacket packet, CallbackInfo ci) {
        // At TAIL the new entity already exists in the client level, so the handler can look it up
        // by the packet's id.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerStaffHandler.onEntitySpawn(packet);
    }

    /**
     * Downgrades the two-argument {@code warn} calls vanilla makes while handling player info
     * updates to {@code debug}, so the messages stay available without cluttering the log.
     */
    @org.spongepowered.asm.mixin.injection.Redirect(
        method = "handlePlayerInfoUpdate",
        at = @At(value = "INVOKE",
                 target = "Lorg/slf4j/Logger;warn(Ljava/lang/String;Ljava/lang/Object;Ljava/lang/Object;)V"))
    private void lovisual$silenceUnknownPlayerWarn(org.slf4j.Logger instance, String format, Object firstArg, Object secondArg) {
        // The arguments are passed on unchanged, so the text is formatted exactly as before. Only
        // calls matching this three-parameter warn descriptor are redirected; warn calls with any
        // other signature in that method still log at warn level.
        instance.debug(format, firstArg, secondArg);
    }

    /**
     * Forwards player-info updates to the staff handler after vanilla has processed them.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handlePlayerInfoUpdate", at = @At("TAIL"))
    private void lovisual$onPlayerList(net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket packet, CallbackInfo ci) {
        // At TAIL vanilla's player-info map already contains the packet's entries.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerStaffHandler.onPlayerList(packet);
    }

    /** Forwards player-info removals to the staff handler. */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handlePlayerInfoRemove", at = @At("TAIL"))
    private void lovisual$onPlayerRemove(net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket packet, CallbackInfo ci) {
        // At TAIL the removed profiles are already gone from vanilla's player-info map.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerStaffHandler.onPlayerRemove(packet);
    }

    /**
     * Mirrors the server's time of day into WorldTweaks once vanilla has applied the packet's clock
     * updates; vanilla still processes the packet itself.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSetTime", at = @At("TAIL"))
    private void lovisual$captureServerTime(net.minecraft.network.protocol.game.ClientboundSetTimePacket packet, CallbackInfo ci) {
        // The cast through Object is the usual Mixin way to reach the target's own methods. The
        // value is read from the level, which has just been updated, rather than from the packet
        // fields.
        dev.loki.lovisual.features.module.modules.visuals.weather.WorldTweaks.setServerTimeOfDay(((ClientPacketListener) (Object) this).getLevel().getDefaultClockTime());
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleTabListCustomisation", at = @At("TAIL"))
    private void lovisual$onTab(net.minecraft.network.protocol.game.ClientboundTabListPacket packet, CallbackInfo ci) {
        // This passes only the tab-list header to a separate metric parser. The full packet was
        // already given to captureTab above.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler.parseTabMetrics(packet.header());
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleContainerSetSlot", at = @At("HEAD"))
    private void lovisual$debugSlotUpdate(net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleContainerContent", at = @At("HEAD"))
    private void lovisual$debugFullInventory(net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEvent", at = @At("HEAD"), cancellable = true)
    private void lovisual$filterSound(net.minecraft.network.protocol.game.ClientboundSoundPacket packet, CallbackInfo ci) {
        // The callback is handed over so the handler can decide whether to cancel. That is why
        // cancellable = true is set, since cancelling a non-cancellable callback throws. A cancel
        // here skips vanilla playback of the sound.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.filterSound(packet, ci);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEntityEvent", at = @At("HEAD"), cancellable = true)
    private void lovisual$filterSoundFromEntity(net.minecraft.network.protocol.game.ClientboundSoundEntityPacket packet, CallbackInfo ci) {
        // This works like filterSound, but for sounds attached to an entity. Cancelling stops
        // vanilla from playing it.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.filterSoundFromEntity(packet, ci);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleParticleEvent", at = @At("HEAD"))
    private void lovisual$heuristicParticle(net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket packet, CallbackInfo ci) {
        // The hook is not cancellable, so the handler only inspects particle packets and vanilla
        // still spawns the particles.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.heuristicParticle(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEvent", at = @At("HEAD"))
    private void lovisual$onPearl(net.minecraft.network.protocol.game.ClientboundSoundPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEvent", at = @At("HEAD"))
    private void lovisual$onPlaySound(net.minecraft.network.protocol.game.ClientboundSoundPacket packet, CallbackInfo ci) {
        // This is one of several HEAD injectors on handleSoundEvent. If filterSound cancels first,
        // callbacks injected after it at the same point do not run.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.onPlaySound(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEntityEvent", at = @At("HEAD"))
    private void lovisual$onPlaySoundFromEntity(net.minecraft.network.protocol.game.ClientboundSoundEntityPacket packet, CallbackInfo ci) {
        // Like onPlaySound, this receives entity-bound sounds at HEAD, alongside the cancellable
        // filter on the same method.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.onPlaySoundFromEntity(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleUpdateMobEffect", at = @At("HEAD"))
    private void lovisual$logStatusEffect(net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket packet, CallbackInfo ci) {
        // The handler sees the effect packet before vanilla applies it to the entity.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.logStatusEffect(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleRemoveMobEffect", at = @At("HEAD"))
    private void lovisual$logRemove(net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket packet, CallbackInfo ci) {
        // The handler receives the removal before vanilla clears the effect from the entity.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerSoundHandler.logRemove(packet);
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "handleSoundEvent", at = @At("HEAD"))
    private void lovisual$onTotemSound(net.minecraft.network.protocol.game.ClientboundSoundPacket packet, CallbackInfo ci) {
        // No-op hook.
    }

    /**
     * Forwards every entity event to the PvP handler for totem-pop detection. The packet is
     * still delivered downstream (not cancelled).
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "handleEntityEvent", at = @At("HEAD"))
    private void lovisual$onTotemStatus(net.minecraft.network.protocol.game.ClientboundEntityEventPacket packet, CallbackInfo ci) {
        // The listener itself is passed in, cast as in captureServerTime, so the handler can reach
        // the client level that this packet refers to.
        dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler.onTotemStatus(packet, (ClientPacketListener) (Object) this);
    }

}
