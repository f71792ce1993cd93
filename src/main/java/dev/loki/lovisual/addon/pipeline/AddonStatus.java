/*
 * States an addon may be in, from discovery through disabled, active, suspended, error and
 * shutdown.
 */
package dev.loki.lovisual.addon.pipeline;

public enum AddonStatus {
    DISCOVERED,
    DISABLED,
    ACTIVE,
    SUSPENDED,
    ERROR,
    SHUTDOWN
}
