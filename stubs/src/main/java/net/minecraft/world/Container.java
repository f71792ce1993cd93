// Stand-in for the game's container: something that holds item slots.
package net.minecraft.world;

public interface Container {
}
