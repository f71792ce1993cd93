// Stand-in for Sodium's GL shader program and its builder, which binds attribute names to locations and links (no GL here: the builder keeps nothing).
package net.caffeinemc.mods.sodium.client.gl.shader;

import java.util.function.Function;

import net.caffeinemc.mods.sodium.client.render.chunk.shader.ShaderBindingContext;
import net.minecraft.resources.Identifier;

public class GlProgram<T> {
    public static Builder builder(Identifier name) {
        return new Builder(name);
    }

    public static class Builder {
        public Builder(Identifier name) {
        }

        public <U> GlProgram<U> link(Function<ShaderBindingContext, U> factory) {
            return new GlProgram<>();
        }

        public Builder bindAttribute(String name, int index) {
            return this;
        }
    }
}
