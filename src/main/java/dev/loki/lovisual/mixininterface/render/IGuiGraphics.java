/*
 * Declares extra drawing operations, prefixed lovisual$, that an implementing graphics object
 * provides: running code unscaled or inside an offset and rotation, drawing item bars and cooldown
 * overlays, and queuing deferred HUD layer markers.
 */
package dev.loki.lovisual.mixininterface.render;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import net.minecraft.world.item.ItemStack;

public interface IGuiGraphics {

    void lovisual$runUnscaled(Runnable runnable);

    void lovisual$withTransform(float offsetX, float offsetY, float degrees, Runnable action);

    void lovisual$drawItemBar(ItemStack stack, int x, int y);

    void lovisual$drawCooldownProgress(ItemStack stack, int x, int y);

    void lovisual$addDeferredHudMarker(Renderer2D.Deferred2DLayer tier);
}
