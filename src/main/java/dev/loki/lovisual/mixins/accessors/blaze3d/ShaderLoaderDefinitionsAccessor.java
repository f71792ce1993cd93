/*
 * Mixin accessor onto ShaderManager.Configs that reads its shader source map and its post-chain
 * config map by casting a Configs instance to this interface.
 */
package dev.loki.lovisual.mixins.accessors.blaze3d;

import java.util.Map;

import net.minecraft.client.renderer.PostChainConfig;
import net.minecraft.client.renderer.ShaderManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ShaderManager.Configs.class)
public interface ShaderLoaderDefinitionsAccessor {

    /**
     * The key type is a wildcard, so callers can read the source strings but cannot add new
     * entries through this map.
     */
    @Accessor("shaderSources")
    Map<?, String> lovisual$getShaderSources();

    @Accessor("postChains")
    Map<Identifier, PostChainConfig> lovisual$getPostChains();
}
