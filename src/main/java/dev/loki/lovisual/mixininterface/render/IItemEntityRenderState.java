package dev.loki.lovisual.mixininterface.render;

/**
 * Extension interface for {@link net.minecraft.client.renderer.entity.state.ItemEntityRenderState}.
 * Adds an {@code onGround} flag carrying the entity's onGround state.
 */
public interface IItemEntityRenderState {
    /**
     * Returns whatever lovisual$setOnGround last stored. Nothing in this interface updates it on
     * its own.
     */
    boolean lovisual$isOnGround();

    void lovisual$setOnGround(boolean onGround);
}
