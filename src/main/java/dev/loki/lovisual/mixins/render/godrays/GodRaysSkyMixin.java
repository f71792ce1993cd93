/*
 * At the start of each sky pass, stores the sun values that the god rays code reads later in
 * GodRaysSun static state. When the sky state is absent, the stored values are cleared instead.
 */
package dev.loki.lovisual.mixins.render.godrays;

import dev.loki.lovisual.features.module.modules.visuals.godrays.GodRaysSun;
import dev.loki.lovisual.mixins.accessors.world.LevelRendererAccessor;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures vanilla's sun angle and sunrise/sunset color for the god rays pass.
 */
@Mixin(LevelRenderer.class)
public abstract class GodRaysSkyMixin {

	@Inject(method = "addSkyPass", at = @At("HEAD"))
	private void lovisual$captureSun(CallbackInfo ci) {
		// The world render state is reached through an accessor on the level renderer rather than
		// directly.
		SkyRenderState sky = ((LevelRendererAccessor) this).lovisual$getWorldRenderState().skyRenderState;
		if (sky == null) {
			// Clearing instead of keeping the previous capture stops god rays from using a sun
			// from an earlier frame.
			GodRaysSun.invalidate();
			return;
		}
		GodRaysSun.capture(sky.sunAngle, sky.sunriseAndSunsetColor);
	}
}
