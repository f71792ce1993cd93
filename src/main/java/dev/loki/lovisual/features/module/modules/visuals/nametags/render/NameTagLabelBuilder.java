/*
 * Builds the text data for a player's nametag label: the display name, an optional "[PVP] "
 * prefix, ping text, and health text with its color, or "GM" for creative players. The name comes
 * from the tab list or the profile name and is then passed through NameProtect. Ping and tab-name
 * display come from the nameplateExtras toggles. The rest are color helpers that map health and
 * ping onto red-green-cyan and green-yellow-red gradients.
 */
package dev.loki.lovisual.features.module.modules.visuals.nametags.render;

import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.features.relations.PlayerRelations;
import dev.loki.lovisual.util.player.health.PlayerHealthResolver;
import dev.loki.lovisual.util.pvp.state.PvpTargetState;
import dev.loki.lovisual.util.text.format.LegacyTextUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public final class NameTagLabelBuilder {
    private static final int HP_GREEN = 0xFF55FF55;
    private static final int HP_CYAN = 0xFF55FFFF;
    private static final int HP_RED = 0xFFFF5555;

    private NameTagLabelBuilder() {}

    public static NameTagModel.LabelInfo buildLabelInfo(NameTags tags, Player player) {
        // If NameProtect returns null, the plain name is empty rather than null.
        Component styledName = dev.loki.lovisual.features.module.modules.misc.protect.NameProtect.protect(resolveNameplateText(tags, player));
        String name = styledName == null ? "" : styledName.getString();

        String prefix = "";
        if (tags.pvpPrefix.get() && PvpTargetState.isTargetInPvp(player.getUUID())) {
            prefix = "[PVP] ";
        }

        int ping = getPlayerPing(tags, player);
        // A ping of -1 means no tab entry was found, so the ping text stays empty.
        String pingText = shouldShowPingText(tags) && ping >= 0 ? ping + "ms" : "";

        // Creative players skip health entirely and show "GM" in the staff color.
        if (isCreative(tags, player)) {
            return new NameTagModel.LabelInfo(prefix, styledName, name, ping, pingText, "GM", PlayerRelations.get().colorStaff());
        }

        PlayerHealthResolver.HealthSnapshot health = PlayerHealthResolver.resolve(player);
        String hp = formatHealth(tags, health.totalHealth());
        int color = resolveHealthColor(tags, health.totalHealth(), health.maxHealth());
        return new NameTagModel.LabelInfo(prefix, styledName, name, ping, pingText, hp, color);
    }

    /**
     * Falls back to the profile name when tab names are off, there is no connection, there is no
     * tab entry, there is no display name, or the converted display name is blank.
     */
    static Component resolveNameplateText(NameTags tags, Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (player == null) return Component.empty();

        String fallback = player.getGameProfile().name();
        if (!shouldUseTabNames(tags)) return Component.literal(fallback);

        ClientPacketListener handler = mc.getConnection();
        if (handler == null) return Component.literal(fallback);

        PlayerInfo entry = handler.getPlayerInfo(player.getUUID());
        if (entry == null) return Component.literal(fallback);

        Component displayName = entry.getTabListDisplayName();
        if (displayName == null) return Component.literal(fallback);

        Component parsed = LegacyTextUtil.convertLegacyCodes(displayName);
        if (parsed == null || parsed.getString().isBlank()) return Component.literal(fallback);
        return parsed;
    }

    static String formatHealth(NameTags tags, float hp) {
        if (tags.hpDecimals.get()) return formatTenths(hp);
        // Integer mode rounds up, so 0.4 HP still shows "1" instead of "0".
        return String.valueOf((int) Math.ceil(hp));
    }

    public static String formatNameplateHp(String hp) {
        return hp == null ? "" : hp;
    }

    private static String formatTenths(float value) {
        // Rounds to tenths: 7.25 becomes 72.5, which rounds to 73 and gives "7.3".
        int tenth = Math.round(value * 10f);
        int whole = tenth / 10;
        int frac = Math.abs(tenth % 10);
        return whole + "." + frac;
    }

    static int resolveHealthColor(NameTags tags, float current, float max) {
        // Health above max gives cyan; "Static" mode always gives green, and otherwise the
        // gradient applies.
        if (current > max) return HP_CYAN;
        if ("Static".equalsIgnoreCase(tags.hpColorMode.get())) return HP_GREEN;
        return gradientHealthColor(current, max);
    }

    /**
     * With max 20 or less, color goes red to green across 0..max. With a larger max, the first 20
     * HP go red to green and the rest go green to cyan; max 40 and current 30 gives t = 0.5,
     * halfway from green to cyan.
     */
    private static int gradientHealthColor(float current, float max) {
        if (max <= 0f) return HP_RED;

        float clamped = Mth.clamp(current, 0f, max);
        if (max <= 20f) {
            float t = clamped / max;
            return lerpColor(HP_RED, HP_GREEN, t);
        }

        if (clamped <= 20f) {
            float t = clamped / 20f;
            return lerpColor(HP_RED, HP_GREEN, t);
        }

        float t = (clamped - 20f) / (max - 20f);
        return lerpColor(HP_GREEN, HP_CYAN, Mth.clamp(t, 0f, 1f));
    }

    /**
     * Counts as creative if either the entity reports creative or its tab-list entry's game mode
     * is creative.
     */
    static boolean isCreative(NameTags tags, Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (player.isCreative()) return true;
        ClientPacketListener handler = mc.getConnection();
        if (handler == null) return false;
        PlayerInfo entry = handler.getPlayerInfo(player.getUUID());
        if (entry == null) return false;
        return entry.getGameMode() == GameType.CREATIVE;
    }

    static boolean shouldUseTabNames(NameTags tags) {
        // The extras map is keyed by the option's label text.
        return tags.nameplateExtras.get("Tab names");
    }

    static boolean shouldShowPingText(NameTags tags) {
        return tags.nameplateExtras.get("Ping");
    }

    /**
     * Returns -1 when there is no player, client, connection or tab entry.
     */
    static int getPlayerPing(NameTags tags, Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (player == null || mc == null || mc.getConnection() == null) return -1;
        PlayerInfo entry = mc.getConnection().getPlayerInfo(player.getUUID());
        return entry != null ? entry.getLatency() : -1;
    }

    /**
     * Unknown ping is grey; up to 70 is green and 200 or more is red. Between them it blends green
     * to yellow up to 135, then yellow to red; 100 ms gives t = 30/65 ≈ 0.46.
     */
    static int resolvePingColor(int ping) {
        final int green = 0xFF55FF55;
        final int yellow = 0xFFFFFF55;
        final int red = 0xFFFF5555;
        if (ping < 0) return 0xFFD0D0D0;
        if (ping <= 70) return green;
        if (ping >= 200) return red;
        if (ping <= 135) {
            float t = (ping - 70f) / 65f;
            return mixColor(green, yellow, t);
        }
        float t = (ping - 135f) / 65f;
        return mixColor(yellow, red, t);
    }

    private static int mixColor(int start, int end, float t) {
        // t is clamped, and each channel rounds by adding 0.5 before truncating.
        t = Mth.clamp(t, 0f, 1f);
        int sa = (start >>> 24) & 0xFF;
        int sr = (start >>> 16) & 0xFF;
        int sg = (start >>> 8) & 0xFF;
        int sb = start & 0xFF;
        int ea = (end >>> 24) & 0xFF;
        int er = (end >>> 16) & 0xFF;
        int eg = (end >>> 8) & 0xFF;
        int eb = end & 0xFF;
        int a = (int) (sa + (ea - sa) * t + 0.5f);
        int r = (int) (sr + (er - sr) * t + 0.5f);
        int g = (int) (sg + (eg - sg) * t + 0.5f);
        int b = (int) (sb + (eb - sb) * t + 0.5f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Unlike mixColor, t is not clamped here, so callers keep it in 0..1, as gradientHealthColor
     * does with its clamps.
     */
    private static int lerpColor(int start, int end, float t) {
        int aA = (start >>> 24) & 0xFF;
        int aR = (start >>> 16) & 0xFF;
        int aG = (start >>> 8) & 0xFF;
        int aB = start & 0xFF;

        int bA = (end >>> 24) & 0xFF;
        int bR = (end >>> 16) & 0xFF;
        int bG = (end >>> 8) & 0xFF;
        int bB = end & 0xFF;

        int oA = Math.round(lerp(aA, bA, t));
        int oR = Math.round(lerp(aR, bR, t));
        int oG = Math.round(lerp(aG, bG, t));
        int oB = Math.round(lerp(aB, bB, t));
        return (oA << 24) | (oR << 16) | (oG << 8) | oB;
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
