package dev.loki.lovisual.util.player.health;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;

/**
 * Looks up players' skin textures.
 */
public final class PlayerSkinResolver {
    private PlayerSkinResolver() {
    }

    /** The texture id of the player's current skin, or null when it has none. */
    public static Identifier resolvePlayerSkin(AbstractClientPlayer player) {
        if (player == null || player.getSkin() == null || player.getSkin().body() == null) return null;
        return player.getSkin().body().texturePath();
    }

    /**
     * The skin of the profile's player in the current level; for a player not loaded here, that of
     * their player-list entry, else the profile's default skin.
     */
    public static Identifier resolveProfileSkin(com.mojang.authlib.GameProfile profile) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (profile == null || profile.id() == null) return null;
        Identifier skin = mc != null && mc.level != null && mc.level.getPlayerByUUID(profile.id()) instanceof AbstractClientPlayer player
                ? resolvePlayerSkin(player) : null;
        PlayerInfo info = skin == null && mc != null && mc.getConnection() != null ? mc.getConnection().getPlayerInfo(profile.id()) : null;
        if (info != null && info.getSkin() != null && info.getSkin().body() != null) skin = info.getSkin().body().texturePath();
        return skin != null ? skin : DefaultPlayerSkin.get(profile.id()).body().texturePath();
    }
}
