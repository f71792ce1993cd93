// Stand-in for the game's model of a block state (a type only here).
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModel {
}
