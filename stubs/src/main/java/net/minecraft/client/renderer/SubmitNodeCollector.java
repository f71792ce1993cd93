// Stand-in for the game's queue of world render submissions handed to world rendering.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
