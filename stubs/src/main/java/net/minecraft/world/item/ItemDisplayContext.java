// Stand-in for the game's item display contexts.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI
}
