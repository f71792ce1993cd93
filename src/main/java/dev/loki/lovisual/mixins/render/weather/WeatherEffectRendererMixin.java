/*
 * Skips the vanilla weather renderer's render call for a frame whenever the Blizzard module is
 * found and says vanilla weather should be hidden.
 */
package dev.loki.lovisual.mixins.render.weather;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.Blizzard;

import net.minecraft.client.renderer.WeatherEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Vanilla rain and snow are not drawn while Blizzard draws its own weather.
 */
@Mixin(WeatherEffectRenderer.class)
public class WeatherEffectRendererMixin {

    /**
     * The handler captures none of render's arguments, only the CallbackInfo.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void lovisual$blizzard$hideVanillaWeather(CallbackInfo ci) {
        Blizzard blizzard = Modules.get(Blizzard.class);
        // If the module is missing, vanilla weather is drawn.
        if (blizzard != null && blizzard.hidesVanillaWeather()) {
            ci.cancel();
        }
    }
}
