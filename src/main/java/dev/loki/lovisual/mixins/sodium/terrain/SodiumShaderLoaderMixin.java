package dev.loki.lovisual.mixins.sodium.terrain;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainShader;

import net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sodium compatibility: the terrain vertex shader's source, as Sodium loads it, gets the vegetation
 * wave that reads the surface flags of the terrain's vertices.
 */
@Mixin(ShaderLoader.class)
public abstract class SodiumShaderLoaderMixin {
    @ModifyReturnValue(method = "getShaderSource", at = @At("RETURN"))
    private static String lovisual$vegetationWave(String source, @Local(argsOnly = true) Identifier name) {
        return LoVisualTerrainShader.withVegetationWave(name, source);
    }
}
