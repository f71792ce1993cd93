// Stand-in for the game's registry type (used here only as a key type).
package net.minecraft.core;

public interface Registry<T> {
}
