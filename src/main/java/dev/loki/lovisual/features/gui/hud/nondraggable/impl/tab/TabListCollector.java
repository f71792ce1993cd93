/*
 * Builds the immutable tab-list snapshot that the HUD draws. collect reads the connection's listed
 * players, sorts them and measures names and scores, then buildSnapshot lays the entries out in
 * columns of at most 13 rows and stacks header, rows and footer vertically. refreshDynamic works
 * on a snapshot that already exists: it rebuilds only the entries whose latency or score text
 * changed and keeps the layout as it was. Both paths get ping and score widths from entryMetrics,
 * so refreshed entries are sized the same way as collected ones.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import com.mojang.authlib.GameProfile;

import dev.loki.lovisual.features.relations.category.CategoryService;
import dev.loki.lovisual.features.relations.category.CategoryType;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.Objective;

final class TabListCollector {
    private TabListCollector() {
    }

    /**
     * Returns an empty snapshot when there is no connection. Header and footer wrap at screenW -
     * 50, but never below 40; for example, screenW 854 wraps at 804.
     */
    static TabListModel.Snapshot collect(Minecraft mc, int screenW) {
        if (mc == null || mc.getConnection() == null) return TabListModel.Snapshot.empty();

        PlayerTabOverlay overlay = mc.gui != null && mc.gui.hud != null ? mc.gui.hud.getTabList() : null;
        Component header = TabListReader.tabText(overlay, true);
        Component footer = TabListReader.tabText(overlay, false);
        List<Component> headerLines = TabListTextSplitter.split(mc, header, Math.max(40, screenW - 50));
        List<Component> footerLines = TabListTextSplitter.split(mc, footer, Math.max(40, screenW - 50));
        Objective listObjective = TabListReader.listObjective(mc);

        List<TabListModel.Entry> entries = new ArrayList<>();
        List<PlayerInfo> players = new ArrayList<>(mc.getConnection().getListedOnlinePlayers());
        // The tab order is negated so higher values sort first. Because false sorts before true,
        // non-spectators come before spectators. Ties are then broken by the lowercased team name
        // and after that by the profile name.
        players.sort(Comparator.comparingInt((PlayerInfo info) -> -info.getTabListOrder())
                .thenComparing(info -> info.getGameMode() == GameType.SPECTATOR)
                .thenComparing(info -> TabListReader.teamName(info).toLowerCase(Locale.ROOT))
                .thenComparing(info -> TabListReader.profileName(info).toLowerCase(Locale.ROOT), String.CASE_INSENSITIVE_ORDER));

        int maxNameVanillaWidth = 0;
        int maxScoreVanillaWidth = 0;
        Set<UUID> visibleIds = new HashSet<>();
        // At most 80 players are read. Players without a profile or id are skipped, so there can
        // be fewer entries than limit.
        int limit = Math.min(players.size(), 80);
        for (int i = 0; i < limit; i++) {
            PlayerInfo info = players.get(i);
            GameProfile profile = info.getProfile();
            if (profile == null || profile.id() == null) continue;

            UUID id = profile.id();
            // A null profile name becomes "" so the category lookups and the display-name fallback
            // always get a string.
            String name = profile.name() != null ? profile.name() : "";
            Component display = TabListReader.displayName(mc, info, name);
            Component scoreText = TabListReader.scoreText(mc, profile, listObjective);
            CategoryType relation = CategoryService.get(name);
            // A relationColor of 0 marks a player in the DEFAULT category, which has no relation
            // tint.
            int relationColor = relation == CategoryType.DEFAULT ? 0 : CategoryService.getColor(name);
            Identifier skin = PlayerSkinResolver.resolveProfileSkin(profile);
            // Widths are in vanilla font units. Without a font both maxima stay 0, so the
            // name-driven width is only its constant part and no score width is added.
            if (mc.font != null) {
                maxNameVanillaWidth = Math.max(maxNameVanillaWidth, mc.font.width(display));
                if (scoreText != null) maxScoreVanillaWidth = Math.max(maxScoreVanillaWidth, mc.font.width(scoreText));
            }

            int latency = info.getLatency();
            EntryMetrics m = entryMetrics(scoreText, latency);

            entries.add(new TabListModel.Entry(id, name, display, skin, relation, relationColor, latency,
                    m.pingText(), m.pingTextWidth(), m.pingChipWidth(),
                    info.getGameMode() == GameType.SPECTATOR, scoreText, m.scoreWidth(), m.scoreBoxWidth()));
            visibleIds.add(id);
        }

        return buildSnapshot(entries, visibleIds, header, footer, headerLines, footerLines,
                maxNameVanillaWidth, maxScoreVanillaWidth, screenW);
    }

    /**
     * If any earlier entry's player has left, or has no profile, this returns previous unchanged
     * and leaves roster changes to a full collect.
     */
    static TabListModel.Snapshot refreshDynamic(Minecraft mc, TabListModel.Snapshot previous) {
        if (mc == null || mc.getConnection() == null || previous == null || previous.entries().isEmpty()) {
            return previous;
        }

        Objective listObjective = TabListReader.listObjective(mc);
        List<TabListModel.Entry> entries = new ArrayList<>(previous.entries().size());
        boolean changed = false;
        for (TabListModel.Entry entry : previous.entries()) {
            PlayerInfo info = mc.getConnection().getPlayerInfo(entry.id());
            if (info == null || info.getProfile() == null) {
                return previous;
            }

            Component scoreText = TabListReader.scoreText(mc, info.getProfile(), listObjective);
            int latency = info.getLatency();
            TabListModel.Entry next = withDynamic(entry, latency, scoreText);
            // withDynamic returns the same instance when nothing changed, so an identity check is
            // enough to detect a change. If no entry changed, previous is returned as it is.
            changed |= next != entry;
            entries.add(next);
        }
        return changed ? previous.withEntries(entries) : previous;
    }

    private static TabListModel.Snapshot buildSnapshot(List<TabListModel.Entry> entries, Set<UUID> visibleIds,
                                                       Component header, Component footer,
                                                       List<Component> headerLines, List<Component> footerLines,
                                                       int maxNameVanillaWidth, int maxScoreVanillaWidth, int screenW) {
        int count = entries.size();
        // Example: 30 entries gives ceil(30/13) = 3 columns and 13 rows. With 0 entries both
        // values are clamped to 1.
        int columns = Math.max(1, (int) Math.ceil(count / 13.0F));
        int rows = Math.max(1, Math.min(13, count));

        // Vanilla widths are scaled into this layout's units. Example: name width 60 gives 72 +
        // 163.3 = 235.3 and score width 20 gives 45.6 + 18 = 63.6, so the wanted column width is
        // 235.3 + 63.6 + 82 = 380.9.
        float nameDrivenWidth = 72.0F + maxNameVanillaWidth * 2.7222223F;
        float scoreDrivenWidth = maxScoreVanillaWidth > 0 ? maxScoreVanillaWidth * 2.2777777F + 18.0F : 0.0F;
        float wantedColumnWidth = nameDrivenWidth + scoreDrivenWidth + 82.0F;
        // Usable width removes the side margins and the column gaps. Each column is clamped to the
        // range 322 to 482, and the lower bound wins on narrow screens. Example: screenW 1000 with
        // 3 columns gives 892 / 3 = 297.3, which is raised to 322.
        float maxUsableWidth = Math.max(322.0F, screenW - 58.0F - (columns - 1) * 11.0F - 28.0F);
        float columnWidth = Math.max(322.0F, Math.min(482.0F, Math.min(wantedColumnWidth, maxUsableWidth / Math.max(1, columns))));
        float columnGap = columns > 1 ? 11.0F : 0.0F;
        float contentWidth = columns * columnWidth + (columns - 1) * columnGap;
        float headerWidth = TabListReader.maxVanillaLineWidth(headerLines, 2.6666667F);
        float footerWidth = TabListReader.maxVanillaLineWidth(footerLines, 2.2777777F);
        // The panel is as wide as the wider of the grid and the longest header or footer line,
        // plus 28 of padding.
        float width = Math.max(contentWidth, Math.max(headerWidth, footerWidth)) + 28.0F;

        float headerTop = 16.0F;
        // Example: 2 header lines, 13 rows and no footer give headerHeight 74, rowTop 16 + 74 + 4
        // = 94, footerTop 94 + 617.5 = 711.5, and height 726.5.
        float headerHeight = headerLines.isEmpty() ? 0.0F : headerLines.size() * 29.0F + 16.0F;
        float rowTop = headerTop + (headerLines.isEmpty() ? 0.0F : headerHeight + 4.0F);
        float footerTop = rowTop + rows * 47.5F + (footerLines.isEmpty() ? 0.0F : 4.0F);
        float footerHeight = footerLines.isEmpty() ? 0.0F : footerLines.size() * 25.0F + 14.0F;
        float height = footerTop + footerHeight + 15.0F;

        // Entries and ids are copied so that later changes to these working collections cannot
        // reach the snapshot.
        return new TabListModel.Snapshot(List.copyOf(entries), Set.copyOf(visibleIds), header, footer, headerLines, footerLines,
                columns, rows, columnWidth, 47.5F, columnGap, rowTop, headerTop, headerHeight,
                footerTop, footerHeight, width, height);
    }

    private static TabListModel.Entry withDynamic(TabListModel.Entry entry, int latency, Component scoreText) {
        // The unchanged entry itself is returned so that refreshDynamic's identity check sees no
        // change.
        if (entry.latency() == latency && TabListReader.sameText(entry.scoreText(), scoreText)) return entry;
        EntryMetrics m = entryMetrics(scoreText, latency);
        return new TabListModel.Entry(entry.id(), entry.name(), entry.displayName(), entry.skin(), entry.relation(),
                entry.relationColor(), latency, m.pingText(), m.pingTextWidth(), m.pingChipWidth(),
                entry.spectator(), scoreText, m.scoreWidth(), m.scoreBoxWidth());
    }

    private static EntryMetrics entryMetrics(Component scoreText, int latency) {
        // A negative latency is shown as "?". The ping chip is at least 43 wide, or else the text
        // width plus 24.
        String pingText = latency < 0 ? "?" : String.valueOf(latency);
        float pingWidth = TabRichTextRenderer.widthPlain(pingText, 17.5F);
        float pingChipWidth = Math.max(43.0F, pingWidth + 24.0F);
        // The score width is capped at 64 and its box adds 16. A null score makes both widths 0.
        float scoreWidth = scoreText != null ? Math.min(64.0F, TabRichTextRenderer.width(scoreText, 20.5F)) : 0.0F;
        float scoreBoxWidth = scoreWidth > 0.0F ? scoreWidth + 16.0F : 0.0F;
        return new EntryMetrics(pingText, pingWidth, pingChipWidth, scoreWidth, scoreBoxWidth);
    }

    /**
     * Bundles the per-entry ping and score measurements so that collect and withDynamic build
     * entries the same way.
     */
    record EntryMetrics(String pingText, float pingTextWidth, float pingChipWidth, float scoreWidth,
                        float scoreBoxWidth) {
    }
}
