// Stand-in for the game's first-person held item renderer (only named by the project's mixin).
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
