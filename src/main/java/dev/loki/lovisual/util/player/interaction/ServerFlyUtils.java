package dev.loki.lovisual.util.player.interaction;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Abilities;

/**
 * Small, null-safe checks for server-granted flight.
 */
public enum ServerFlyUtils {
    ;

    /**
     * Returns true when the local player may fly or is a spectator.
     */
    public static boolean hasServerCreativeFly(LocalPlayer player) {
        if (player == null) {
            return false;
        }

        Abilities abilities = player.getAbilities();
        // Missing abilities are treated like a missing player: no flight.
        if (abilities == null) {
            return false;
        }

        // Spectators count even when mayfly is not set.
        return abilities.mayfly || player.isSpectator();
    }

    /**
     * Returns true when the player may fly while not in creative/spectator.
     */
    public static boolean hasServerGrantedFlyInSurvivalLike(LocalPlayer player) {
        if (player == null) {
            return false;
        }

        Abilities abilities = player.getAbilities();
        if (abilities == null) {
            return false;
        }

        // Instabuild or spectator players are excluded even with mayfly set, leaving only flight
        // granted in other modes.
        if (abilities.instabuild || player.isSpectator()) {
            return false;
        }

        return abilities.mayfly;
    }
}
