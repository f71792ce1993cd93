// Stand-in for the game's client play connection: custom payloads go to the server end the launcher gives it.
package net.minecraft.client.multiplayer;

import io.netty.buffer.ByteBuf;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.network.protocol.game.*;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

public class ClientPacketListener {
    private final BiConsumer<Identifier, ByteBuf> serverEnd;

    public ClientPacketListener(BiConsumer<Identifier, ByteBuf> serverEnd) {
        this.serverEnd = serverEnd;
    }

    public ClientLevel getLevel() {
        return Minecraft.getInstance().level;
    }

    /** The tab list: every player in the client's level. */
    public Collection<PlayerInfo> getListedOnlinePlayers() {
        List<PlayerInfo> out = new ArrayList<>();
        for (Entity e : Minecraft.getInstance().level.entitiesForRendering()) {
            if (e instanceof Player p) out.add(new PlayerInfo(p.getGameProfile()));
        }
        return out;
    }

    /** The tab-list entry of the player with this id, or null. */
    public PlayerInfo getPlayerInfo(java.util.UUID id) {
        for (PlayerInfo info : getListedOnlinePlayers()) {
            if (info.getProfile().id().equals(id)) return info;
        }
        return null;
    }

    /** The root commands of the command tree the server sent (the launcher's input word "commands"). */
    public final List<String> serverCommands = new ArrayList<>();

    private final net.minecraft.client.waypoints.ClientWaypointManager waypoints = new net.minecraft.client.waypoints.ClientWaypointManager();

    public net.minecraft.client.waypoints.ClientWaypointManager getWaypointManager() {
        return waypoints;
    }

    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(ClientPacketListener.class);

    /** A system message of the server: mods see it, then the chat shows it. */
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(packet.content(), packet.overlay());
        Minecraft.getInstance().gui.hud.getChat().addMessage(packet.content());
    }

    /** A player's chat message: mods see it with the sender's profile, then the chat shows it. */
    public void handlePlayerChat(ClientboundPlayerChatPacket packet) {
        Player sender = getLevel().getPlayerByUUID(packet.sender());
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(packet.unsignedContent(), null,
                sender == null ? null : sender.getGameProfile(), null, java.time.Instant.now());
        Minecraft.getInstance().gui.hud.getChat().addMessage(packet.unsignedContent());
    }

    /** An entity the server sent joins the level. */
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
        if (packet.getEntity() != null) getLevel().addEntity(packet.getEntity());
    }

    public void handleRemoveEntities(ClientboundRemoveEntitiesPacket packet) {
        packet.getEntityIds().forEach(id -> getLevel().removeEntity(id));
    }

    /** Tab-list entries; the stand-in's tab list shows the players in the level, so an entry is only checked for a profile. */
    public void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet) {
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
            if (entry.profile() == null) LOGGER.warn("Ignoring player info update for unknown player {} ({})", entry.profileId(), entry.listed());
        }
    }

    public void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet) {
    }

    /** An effect the server gave an entity. */
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (getLevel().getEntity(packet.getEntityId()) instanceof LivingEntity living) living.addEffect(packet.effect());
    }

    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
    }

    /** A sound the server plays at a place. */
    public void handleSoundEvent(ClientboundSoundPacket packet) {
        getLevel().playSound(Minecraft.getInstance().player, packet.getX(), packet.getY(), packet.getZ(), packet.getSound().value(),
                net.minecraft.sounds.SoundSource.MASTER, 1.0F, 1.0F);
    }

    /** A sound the server plays at an entity. */
    public void handleSoundEntityEvent(ClientboundSoundEntityPacket packet) {
        Entity entity = getLevel().getEntity(packet.getId());
        if (entity != null) {
            getLevel().playSound(Minecraft.getInstance().player, entity.getX(), entity.getY(), entity.getZ(), packet.getSound().value(),
                    net.minecraft.sounds.SoundSource.MASTER, 1.0F, 1.0F);
        }
    }

    // Packets the stand-in server never sends: abilities, tab-list header, time, containers, particles, entity events.
    public void handlePlayerAbilities(ClientboundPlayerAbilitiesPacket packet) {
    }

    public void handleTabListCustomisation(ClientboundTabListPacket packet) {
    }

    public void handleSetTime(ClientboundSetTimePacket packet) {
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
    }

    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
    }

    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
    }

    /** Sends an encoded custom payload to the server. */
    public void sendCustomPayload(Identifier channel, ByteBuf data) {
        serverEnd.accept(channel, data);
    }
}
