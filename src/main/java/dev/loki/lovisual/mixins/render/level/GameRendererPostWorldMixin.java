package dev.loki.lovisual.mixins.render.level;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the world pass after post-processing (modules of WorldPhase.AFTER_POST_PROCESS) once the
 * level is drawn; Fabric API has no callback there.
 */
@Mixin(GameRenderer.class)
public class GameRendererPostWorldMixin {

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void lovisual$renderPostWorld(DeltaTracker deltaTracker, CallbackInfo ci) {
        GameRendererWorldHooks.renderPostWorld(deltaTracker);
    }
}
