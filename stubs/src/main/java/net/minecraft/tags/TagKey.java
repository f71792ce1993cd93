// Stand-in for the game's tag key: a named group of registry entries.
package net.minecraft.tags;

public record TagKey<T>(String location) {
}
