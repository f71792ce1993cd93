// Stand-in for the game's tab-list entry of an online player.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /** The entry's skin: the default skin of its id, as no skin is loaded from a server here. */
    public net.minecraft.world.entity.player.PlayerSkin getSkin() {
        return net.minecraft.client.resources.DefaultPlayerSkin.get(profile.id());
    }

    public int getLatency() {
        return 0;
    }

    public net.minecraft.world.level.GameType getGameMode() {
        return net.minecraft.world.level.GameType.SURVIVAL;
    }

    public int getTabListOrder() {
        return 0;
    }

    /** The name the server set for the tab list; null when it set none. */
    public net.minecraft.network.chat.Component getTabListDisplayName() {
        return null;
    }

    public net.minecraft.world.scores.PlayerTeam getTeam() {
        return null;
    }
}
