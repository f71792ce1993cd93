// Stand-in for the game's resolved model state of one item stack (only named by a mixin).
package net.minecraft.client.renderer.item;

public class ItemStackRenderState {
}
