/*
 * Before vanilla's frustum test, entities farther than FpsOptimizer's cull distance from the
 * camera are reported as not to be rendered. With the module absent, culling off, or for the
 * camera entity, vanilla's check decides as usual.
 */
package dev.loki.lovisual.mixins.render.optimization;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.optimization.FpsOptimizer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * FPS Optimizer: with entity culling on, entities farther from the camera than the cull distance
 * are not rendered (the camera's own entity always is).
 */
@Mixin(EntityRenderer.class)
public class EntityCullingMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void lovisual$cullFarEntities(Entity entity, Frustum frustum, double camX, double camY, double camZ,
                                          CallbackInfoReturnable<Boolean> cir) {
        FpsOptimizer optimizer = Modules.get(FpsOptimizer.class);
        if (optimizer == null || !optimizer.isEntityCullingEnabled() || entity == Minecraft.getInstance().getCameraEntity()) return;
        double distance = optimizer.entityCullDistance();
        // Squared distances are compared to avoid a square root: with a cull distance of 64, an
        // entity 70 blocks away gives 4900 > 4096 and is culled.
        if (entity.distanceToSqr(camX, camY, camZ) > distance * distance) cir.setReturnValue(false);
    }
}
