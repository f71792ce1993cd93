/*
 * Once the camera has filled its render state, GameRendererWorldHooks.applyAspect adjusts that
 * state, so the level render that reads it afterwards sees the changed projection; the fov
 * argument is not used here.
 */
package dev.loki.lovisual.mixins.render.level;

import dev.loki.lovisual.render.gamerenderer.GameRendererWorldHooks;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** AspectRatio stretches the projection the camera hands to the level render. */
@Mixin(Camera.class)
public class CameraAspectMixin {
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void lovisual$applyAspect(CameraRenderState state, float fov, CallbackInfo ci) {
        GameRendererWorldHooks.applyAspect(state);
    }
}
