package dev.loki.lovisual.mixins.sodium.terrain;

import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainShader;

import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sodium compatibility: the vegetation wave's clock, set once Sodium has bound its terrain program for a pass. */
@Mixin(ShaderChunkRenderer.class)
public abstract class SodiumChunkRendererMixin {
    @Inject(method = "begin", at = @At("TAIL"))
    private void lovisual$vegetationWaveTime(CallbackInfo ci) {
        LoVisualTerrainShader.uploadTime();
    }
}
