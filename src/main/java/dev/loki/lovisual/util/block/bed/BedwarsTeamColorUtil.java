package dev.loki.lovisual.util.block.bed;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Compares a player's scoreboard team colour with the local player's, as Bedwars teams are told
 * apart by colour.
 */
public final class BedwarsTeamColorUtil {
    public enum Relation { SELF, ENEMY, NONE }

    private BedwarsTeamColorUtil() {
    }

    public static Relation determineRelation(String playerName) {
        Minecraft mc = Minecraft.getInstance();
        if (playerName == null || mc == null || mc.player == null || mc.level == null) return Relation.NONE;
        Scoreboard scoreboard = mc.level.getScoreboard();
        ChatFormatting own = colorOf(scoreboard.getPlayersTeam(mc.player.getGameProfile().name()));
        ChatFormatting theirs = colorOf(scoreboard.getPlayersTeam(playerName));
        if (own == null || theirs == null) return Relation.NONE;
        return own == theirs ? Relation.SELF : Relation.ENEMY;
    }

    private static ChatFormatting colorOf(PlayerTeam team) {
        ChatFormatting color = team != null ? team.getColor() : null;
        return color == null || color == ChatFormatting.RESET ? null : color;
    }
}
