package dev.loki.lovisual.mixins.render.weather;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.weather.blizzard.Blizzard;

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

    /** RETURN lets vanilla compute its fog first, then the blizzard adjusts the result. */
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void lovisual$blizzardWhiteout(Camera camera, int renderDistanceChunks,
                                           DeltaTracker deltaTracker, float partialTick,
                                           ClientLevel level, CallbackInfoReturnable<FogData> cir) {
        Blizzard blizzard = Modules.get(Blizzard.class);
        // Without the module, vanilla fog is left untouched.
        if (blizzard == null) return;
        // The return value is never replaced, so any blizzard effect must come from applyFog
        // changing this FogData object.
        blizzard.applyFog(camera, cir.getReturnValue());
    }
}
