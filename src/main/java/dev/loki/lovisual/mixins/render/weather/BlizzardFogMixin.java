package dev.loki.lovisual.mixins.render.weather;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.Blizzard;
import dev.loki.lovisual.features.module.modules.visuals.weather.sky.AtmoDawnFog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FogRenderer.class, priority = 1500)
public class BlizzardFogMixin {

    /**
     * RETURN lets vanilla compute its fog first, then the dawn haze and the blizzard adjust the
     * result (the haze stands aside while WorldTweaks' fog_modify is on).
     */
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void lovisual$blizzardWhiteout(Camera camera, int renderDistanceChunks,
                                           DeltaTracker deltaTracker, float partialTick,
                                           ClientLevel level, CallbackInfoReturnable<FogData> cir) {
        AtmoDawnFog.applyFog(cir.getReturnValue(), camera, level, renderDistanceChunks * 16.0F, partialTick);
        AtmoDawnFog.tintColor(cir.getReturnValue().color, camera, level);
        Blizzard blizzard = Modules.get(Blizzard.class);
        // Without the module, the blizzard leaves the fog untouched.
        if (blizzard == null) return;
        // The return value is never replaced, so any blizzard effect must come from applyFog
        // changing this FogData object.
        blizzard.applyFog(camera, cir.getReturnValue());
    }
}
