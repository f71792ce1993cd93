package dev.loki.lovisual.mixins.sodium.terrain;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.shaders.ShaderType;

import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainShader;

import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Sodium compatibility: the terrain pipeline's vertex shader source, as the game reads it for
 * compilation, gets the vegetation wave that reads the surface flags of the terrain's vertices.
 */
@Mixin(targets = "net.minecraft.client.renderer.ShaderManager$CompilationCache")
public class SodiumTerrainShaderSourceMixin {
    @ModifyReturnValue(method = "getShaderSource", at = @At("RETURN"))
    private String lovisual$vegetationWave(String source, @Local(argsOnly = true) Identifier id, @Local(argsOnly = true) ShaderType type) {
        return LoVisualTerrainShader.withVegetationWave(id, type, source);
    }
}
