// Stand-in for Sodium's translucent sorting behaviour (a type only here).
package net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting;

public enum SortBehavior {
}
