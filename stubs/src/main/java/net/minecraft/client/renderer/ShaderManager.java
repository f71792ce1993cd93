// Stand-in for the game's shader manager, with the shader sources and post chains it loaded and the cache every pipeline reads its shader sources from (the stand-in loads none).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.ShaderType;

import java.util.Map;
import net.minecraft.resources.Identifier;

public class ShaderManager {
    private class CompilationCache {
        public String getShaderSource(Identifier id, ShaderType type) {
            return null;
        }
    }

    public record Configs(Map<?, String> shaderSources, Map<Identifier, PostChainConfig> postChains) {
    }
}
