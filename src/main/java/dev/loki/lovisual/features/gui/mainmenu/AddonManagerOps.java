/*
 * Static helpers for the addon manager screen that turn an AddonSnapshot into an icon name,
 * localized status and count text, a status color and a one-line info string, and that size the
 * card grid of the addon list. The info string shows the first error issue if there is one, then
 * the first warning, then a restart notice, then the trimmed description. openPath creates a
 * folder, asks the platform to open it, and reports any failure on the controller's status line
 * instead of throwing.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.core.AddonIssue;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.util.Util;

final class AddonManagerOps {

    private AddonManagerOps() {
    }

    /**
     * Creating the directories first lets a folder that does not exist yet still be opened; any
     * Throwable, including one from the platform open call, becomes a status message and a false
     * result.
     */
    static boolean openPath(Path path, AddonManagerController controller) {
        try {
            Files.createDirectories(path);
            Util.getPlatform().openUri(path.toUri());
            return true;
        } catch (Throwable ignored) {
            controller.setStatus(AddonUiMetrics.tr("screen.lovisual.addon_manager.status.open_failed"));
            return false;
        }
    }

    static String addonIcon(AddonSnapshot addon) {
        return switch (addon.status()) {
            // An ACTIVE addon that is not enabled gets the plain folder icon, the same as
            // DISABLED.
            case ACTIVE -> addon.enabled() ? "folder-check" : "folder";
            case ERROR -> "folder-x";
            case DISABLED -> "folder";
            case SUSPENDED -> "folder-clock";
            case SHUTDOWN -> "folder-output";
            default -> "package";
        };
    }

    static String statusText(AddonSnapshot addon) {
        // The enabled flag wins over status: a snapshot that is not enabled always shows the short
        // disabled label, and statuses without a case fall back to their lowercase enum name.
        if (!addon.enabled()) return AddonUiMetrics.tr("screen.lovisual.addon_manager.status.disabled_short");
        return switch (addon.status()) {
            case ACTIVE -> AddonUiMetrics.tr("screen.lovisual.addon_manager.state.active");
            case ERROR -> AddonUiMetrics.tr("screen.lovisual.addon_manager.state.error");
            case DISABLED -> AddonUiMetrics.tr("screen.lovisual.addon_manager.state.disabled");
            case SUSPENDED -> AddonUiMetrics.tr("screen.lovisual.addon_manager.state.suspended");
            case SHUTDOWN -> AddonUiMetrics.tr("screen.lovisual.addon_manager.state.shutdown");
            default -> addon.status().name().toLowerCase(Locale.ROOT);
        };
    }

    static String countsText(AddonSnapshot addon) {
        // The HUD figure sums draggable and static elements, so 2 draggable plus 3 static shows as
        // "hud 5".
        int hud = addon.draggableHudElements() + addon.staticHudElements();
        return AddonUiMetrics.tr("screen.lovisual.addon_manager.metric.modules") + " " + addon.modules()
            + " · " + AddonUiMetrics.tr("screen.lovisual.addon_manager.metric.hud") + " " + hud
            + " · " + AddonUiMetrics.tr("screen.lovisual.addon_manager.metric.commands") + " " + addon.commands()
            + " · " + AddonUiMetrics.tr("screen.lovisual.addon_manager.metric.gui") + " " + addon.clickGuiSections();
    }

    static int statusColor(AddonSnapshot addon, AddonUiMetrics.PanelColors colors) {
        return switch (addon.status()) {
            case ACTIVE -> colors.accent();
            // ERROR ignores the palette and uses a fixed opaque light red.
            case ERROR -> AddonUiMetrics.withAlpha(0xFF8888, 0xFF);
            case DISABLED -> colors.muted();
            default -> colors.label();
        };
    }

    static String addonInfo(AddonSnapshot addon) {
        if (addon == null) return "";
        AddonIssue issue = primaryIssue(addon);
        if (issue != null) return issueText(issue);
        if (addon.restartRequired()) return AddonUiMetrics.tr("screen.lovisual.addon_manager.restart_required");
        return addonDescription(addon);
    }

    /**
     * Returns the first ERROR issue as soon as it is found, otherwise the first WARNING seen,
     * otherwise null; issues of any other severity never become primary.
     */
    static AddonIssue primaryIssue(AddonSnapshot addon) {
        AddonIssue fallback = null;
        for (AddonIssue issue : addon.issues()) {
            if (issue.severity() == AddonIssue.Severity.ERROR) return issue;
            if (fallback == null && issue.severity() == AddonIssue.Severity.WARNING) fallback = issue;
        }
        return fallback;
    }

    static String issueText(AddonIssue issue) {
        if (issue == null) return "";
        String title = issue.message() == null ? "" : issue.message().trim();
        String detail = issue.detail() == null ? "" : issue.detail().trim();
        // Uses the trimmed message and detail: with both present the text is "message · detail",
        // with one present it is that one, and with neither it falls back to the lowercase
        // severity name.
        String text = !title.isEmpty() ? title : detail;
        if (!title.isEmpty() && !detail.isEmpty()) text = title + " · " + detail;
        if (text.isEmpty()) text = issue.severity().name().toLowerCase(Locale.ROOT);
        return text;
    }

    static String addonDescription(AddonSnapshot addon) {
        return addon == null || addon.description() == null ? "" : addon.description().trim();
    }

    static int listColumns(int count, float listW) {
        // Two columns are used only when there is more than one addon and the list is at least 570
        // wide.
        if (count <= 1) return 1;
        return listW >= 570.0F ? 2 : 1;
    }

    static int rowsFor(int count, int columns) {
        if (count <= 0) return 0;
        // Ceiling division with columns clamped to at least 1, e.g. 5 cards in 2 columns gives (5
        // + 1) / 2 = 3 rows.
        return (count + Math.max(1, columns) - 1) / Math.max(1, columns);
    }

    static float cardWidth(float listW, int columns) {
        int safeColumns = Math.max(1, columns);
        // Takes an 11.4 gap out between each pair of neighbouring columns, e.g. width 600 in 2
        // columns gives (600 − 11.4) / 2 = 294.3 per card.
        return safeColumns == 1 ? listW : (listW - 11.4F * (safeColumns - 1)) / safeColumns;
    }
}
