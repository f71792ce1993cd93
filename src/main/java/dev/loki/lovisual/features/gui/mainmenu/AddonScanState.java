/*
 * Keeps the issues from the latest addon scan and a short-lived status message. scan replaces the
 * issue list and shows a count message for 1600 ms, or clears the status when there are no issues.
 * The status counts as visible while it is non-blank and not past its deadline; tickStatusExpiry
 * empties it once the deadline passes.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.core.AddonIssue;
import dev.loki.lovisual.addon.core.AddonManager;

import java.util.List;

import net.minecraft.util.Util;

final class AddonScanState {

    private List<AddonIssue> scanIssues = List.of();
    private String status = "";
    private long statusUntilMillis;

    List<AddonIssue> scanIssues() {
        return scanIssues;
    }

    String status() {
        return status;
    }

    boolean statusVisible() {
        // A deadline of 0 or less means the message never expires.
        return !status.isBlank()
                && (statusUntilMillis <= 0L || Util.getMillis() <= statusUntilMillis);
    }

    void setStatus(String text) {
        // Null or blank text clears both the message and the deadline.
        if (text == null || text.isBlank()) {
            status = "";
            statusUntilMillis = 0L;
            return;
        }
        status = text;
        statusUntilMillis = Util.getMillis() + 1600L;
    }

    void tickStatusExpiry() {
        if (!status.isBlank() && statusUntilMillis > 0L && Util.getMillis() > statusUntilMillis) {
            status = "";
            statusUntilMillis = 0L;
        }
    }

    void scan() {
        scanIssues = AddonManager.scan();
        if (scanIssues.isEmpty()) {
            setStatus("");
        } else {
            setStatus(AddonUiMetrics.tr("screen.lovisual.addon_manager.status.scanned", scanIssues.size()));
        }
    }

    void clearIssues() {
        scanIssues = List.of();
    }
}
