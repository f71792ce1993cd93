package dev.loki.lovisual.mixins.sodium.terrain;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;
import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainShader;
import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualModelVertexType;

import net.caffeinemc.mods.sodium.client.gl.shader.GlProgram;
import net.caffeinemc.mods.sodium.client.render.chunk.ShaderChunkRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sodium compatibility: the terrain program reads the surface flags at the binding point their
 * format enables, and the vegetation wave's clock is set once Sodium has bound the program for a pass.
 */
@Mixin(ShaderChunkRenderer.class)
public class SodiumChunkRendererMixin {
    @ModifyExpressionValue(method = "createShader", at = @At(value = "INVOKE",
            target = "Lnet/caffeinemc/mods/sodium/client/gl/shader/GlProgram;builder(Lnet/minecraft/resources/Identifier;)Lnet/caffeinemc/mods/sodium/client/gl/shader/GlProgram$Builder;"))
    private GlProgram.Builder lovisual$bindSurfaceFlags(GlProgram.Builder builder) {
        return builder.bindAttribute(LoVisualChunkMeshAttributes.SURFACE_FLAGS, LoVisualModelVertexType.SURFACE_FLAGS_BINDING);
    }

    @Inject(method = "begin", at = @At("TAIL"))
    private void lovisual$vegetationWaveTime(CallbackInfo ci) {
        LoVisualTerrainShader.uploadTime();
    }
}
