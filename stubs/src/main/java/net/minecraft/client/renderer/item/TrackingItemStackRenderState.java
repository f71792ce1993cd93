// Stand-in for the game's resolved GUI item model state: which model a stack resolved to.
package net.minecraft.client.renderer.item;

public class TrackingItemStackRenderState extends ItemStackRenderState {
    Object modelIdentity;

    public boolean isEmpty() {
        return modelIdentity == null;
    }

    public Object getModelIdentity() {
        return modelIdentity;
    }
}
