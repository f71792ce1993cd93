// Stand-in for the game's shader manager, with the shader sources and post chains it loaded.
package net.minecraft.client.renderer;

import java.util.Map;
import net.minecraft.resources.Identifier;

public class ShaderManager {
    public record Configs(Map<?, String> shaderSources, Map<Identifier, PostChainConfig> postChains) {
    }
}
