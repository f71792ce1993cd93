package dev.loki.lovisual.compat.xaero.triangulator;

import org.jetbrains.annotations.Nullable;

/**
 * The triangulator's latest stronghold estimate, as Xaero's world map shows it. Null until the
 * triangulator publishes one.
 */
public final class TriangulatorXaeroState {
    public record XaeroSnapshot(double overworldX, double overworldZ, boolean ready) {
    }

    private static volatile XaeroSnapshot current;

    private TriangulatorXaeroState() {
    }

    @Nullable
    public static XaeroSnapshot snapshot() {
        return current;
    }

    /** Publishes the estimate; null clears it. */
    public static void update(@Nullable XaeroSnapshot snapshot) {
        current = snapshot;
    }
}
