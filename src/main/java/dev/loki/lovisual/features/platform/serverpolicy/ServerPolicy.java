/*
 * Immutable server rule naming modules to deny, in LOCK or SUGGEST mode; the compact constructor
 * turns null fields into LOCK, empty strings and an empty unmodifiable list.
 */
package dev.loki.lovisual.features.platform.serverpolicy;

import java.util.List;

public record ServerPolicy(Mode mode, String reason, List<String> deny, String server) {

    public enum Mode { LOCK, SUGGEST }

    public ServerPolicy {
        mode = mode == null ? Mode.LOCK : mode;
        reason = reason == null ? "" : reason;
        deny = deny == null ? List.of() : List.copyOf(deny);
        server = server == null ? "" : server;
    }

    public boolean isLocked() { return mode == Mode.LOCK; }

    public boolean denies(String moduleId) {
        return moduleId != null && deny.contains(moduleId);
    }
}
