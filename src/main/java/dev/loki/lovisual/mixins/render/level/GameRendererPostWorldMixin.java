/*
 * Hooks the level render at two points. The hand draw call is wrapped so
 * GameRendererWorldHooks.renderHand decides when the vanilla hand runs, handed over as a callback
 * carrying the original arguments. After renderLevel returns, the post-world pass runs with the
 * frame's delta tracker.
 */
package dev.loki.lovisual.mixins.render.level;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the hand between the post passes before and after it, and runs the world pass after
 * post-processing (modules of WorldPhase.AFTER_POST_PROCESS) once the level is drawn; Fabric API
 * has no callback there.
 */
@Mixin(GameRenderer.class)
public class GameRendererPostWorldMixin {
    /**
     * Descriptor of renderItemInHand taking camera state, partial tick and projection; it must
     * match the game method exactly or the wrap finds no target.
     */
    private static final String HAND = "Lnet/minecraft/client/renderer/GameRenderer;renderItemInHand("
            + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;FLorg/joml/Matrix4fc;)V";

    @WrapOperation(method = "renderLevel", at = @At(value = "INVOKE", target = HAND))
    private void lovisual$renderHand(GameRenderer renderer, CameraRenderState cameraState, float partialTick,
                                     Matrix4fc projection, Operation<Void> hand) {
        // If renderHand never invokes the callback, no hand is drawn this frame.
        GameRendererWorldHooks.renderHand(partialTick, () -> hand.call(renderer, cameraState, partialTick, projection));
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void lovisual$renderPostWorld(DeltaTracker deltaTracker, CallbackInfo ci) {
        GameRendererWorldHooks.renderPostWorld(deltaTracker);
    }
}
