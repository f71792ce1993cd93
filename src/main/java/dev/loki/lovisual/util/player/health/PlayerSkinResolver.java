package dev.loki.lovisual.util.player.health;

import net.minecraft.client.player.AbstractClientPlayer;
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

    /** The skin of the profile's player in the current level, or null when that player is not here. */
    public static Identifier resolveProfileSkin(com.mojang.authlib.GameProfile profile) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (profile == null || profile.id() == null || mc == null || mc.level == null) return null;
        return mc.level.getPlayerByUUID(profile.id()) instanceof AbstractClientPlayer player ? resolvePlayerSkin(player) : null;
    }
}
