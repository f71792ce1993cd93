/*
 * Immutable snapshot of three long counters: scheduled terrain updates, scheduled rebuilds and
 * interop errors.
 */
package dev.loki.lovisual.render.sodium.interop;

public record SodiumTerrainInteropStatsSnapshot(
        long terrainUpdatesScheduled,
        long rebuildsScheduled,
        long interopErrors) {
    public static final SodiumTerrainInteropStatsSnapshot EMPTY = new SodiumTerrainInteropStatsSnapshot(0L, 0L, 0L);
}
