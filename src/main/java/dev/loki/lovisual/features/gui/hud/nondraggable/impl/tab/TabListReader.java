/*
 * Static helpers that read the game's tab-list data. Header and footer prefer the values captured
 * by ClientPacketListenerPvpHandler and fall back to the overlay accessor. The rest cover teams,
 * profile and display names through NameProtect, list-objective scores, line widths in the game
 * font, and text comparison.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import com.mojang.authlib.GameProfile;

import dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler;
import dev.loki.lovisual.mixins.accessors.hud.PlayerTabOverlayAccessor;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ReadOnlyScoreInfo;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;

/**
 * Reads what the game's tab list knows: header and footer, teams, names and list scores.
 */
final class TabListReader {
    private TabListReader() {
    }

    /** The header or footer the server sent last (else the game's); the footer ends with the server TPS when the header shows one. */
    static Component tabText(PlayerTabOverlay overlay, boolean header) {
        // The captured packet value wins; the overlay's own fields are read only when it is null.
        Component text = header ? ClientPacketListenerPvpHandler.tabHeader() : ClientPacketListenerPvpHandler.tabFooter();
        if (text == null && overlay instanceof PlayerTabOverlayAccessor accessor) {
            text = header ? accessor.lovisual$getHeader() : accessor.lovisual$getFooter();
        }
        Float tps = ClientPacketListenerPvpHandler.tabTps();
        // The TPS line is only ever appended to the footer, never to the header.
        if (header || tps == null) return text;
        // Locale.ROOT keeps a decimal point: 19.96 gives "TPS: 20.0".
        String line = String.format(Locale.ROOT, "TPS: %.1f", tps);
        // A null or blank footer becomes just the TPS line. Otherwise a copy gets the line
        // appended, so the stored component is not changed.
        return text == null || text.getString().isBlank() ? Component.literal(line) : text.copy().append("\n" + line);
    }

    static Objective listObjective(Minecraft mc) {
        Scoreboard board = scoreboard(mc);
        // Null without a level or when no objective is shown in the list slot.
        return board != null ? board.getDisplayObjective(DisplaySlot.LIST) : null;
    }

    static String teamName(PlayerInfo info) {
        PlayerTeam team = info.getTeam();
        // Empty string for a player without a team.
        return team != null ? team.getName() : "";
    }

    static String profileName(PlayerInfo info) {
        GameProfile profile = info.getProfile();
        return profile != null && profile.name() != null ? profile.name() : "";
    }

    static Component displayName(Minecraft mc, PlayerInfo info, String name) {
        Component display = info.getTabListDisplayName();
        // The tab-list display name is used if present, else the plain name. Either one passes
        // through NameProtect.protect.
        return dev.loki.lovisual.features.module.modules.misc.protect.NameProtect.protect(display != null ? display : Component.literal(name));
    }

    /** The player's score in the list objective, or null without an objective or a score. */
    static Component scoreText(Minecraft mc, GameProfile profile, Objective objective) {
        Scoreboard board = scoreboard(mc);
        if (objective == null || board == null || profile == null) return null;
        // The score is looked up by the profile's score holder in the given objective.
        ReadOnlyScoreInfo score = board.getPlayerScoreInfo(ScoreHolder.fromGameProfile(profile), objective);
        return score != null ? Component.literal(String.valueOf(score.value())) : null;
    }

    /** The widest line at the game font's width times scale. */
    static float maxVanillaLineWidth(List<Component> lines, float scale) {
        Minecraft mc = Minecraft.getInstance();
        float max = 0f;
        if (mc == null || mc.font == null) return max;
        // Width in the game font scaled by scale. With no lines, the result is 0.
        for (Component line : lines) max = Math.max(max, mc.font.width(line) * scale);
        return max;
    }

    static boolean sameText(Component a, Component b) {
        // Compares plain strings, so styling differences are ignored and two nulls count as equal.
        return Objects.equals(a != null ? a.getString() : null, b != null ? b.getString() : null);
    }

    private static Scoreboard scoreboard(Minecraft mc) {
        // Null when there is no client or no level.
        return mc != null && mc.level != null ? mc.level.getScoreboard() : null;
    }
}
