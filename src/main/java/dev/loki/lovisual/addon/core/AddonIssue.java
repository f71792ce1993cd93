/*
 * Record of one addon problem: the addon, its severity, a message and a detail.
 */
package dev.loki.lovisual.addon.core;

public record AddonIssue(String addonId, AddonIssue.Severity severity, String message, String detail) {

    public enum Severity {
        INFO,
        WARNING,
        ERROR
    }
}
