// Stand-in for the layer that draws the items an entity holds in third person (only the target of a mixin).
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer {
}
