// Stand-in for Sodium's staging buffer for uploads into a buffer arena (a type only here).
package net.caffeinemc.mods.sodium.client.gpu.arena.staging;

public interface StagingBuffer {
}
