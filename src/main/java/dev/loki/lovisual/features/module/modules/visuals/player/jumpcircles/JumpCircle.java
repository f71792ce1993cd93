/*
 * Spawn position and spawn time, in GameClock milliseconds, of one circle.
 */
package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles;

public record JumpCircle(double x, double y, double z, long spawnMs) {
}
