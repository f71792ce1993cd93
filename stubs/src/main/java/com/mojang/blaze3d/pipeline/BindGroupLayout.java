// Stand-in for Blaze3D's bind group layout: the uniform blocks and samplers a pipeline's shaders take, by name.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;

import java.util.ArrayList;
import java.util.List;

public class BindGroupLayout {
    private final List<String> samplers;
    private final List<UniformDescription> uniforms;

    private BindGroupLayout(List<String> samplers, List<UniformDescription> uniforms) {
        this.samplers = List.copyOf(samplers);
        this.uniforms = List.copyOf(uniforms);
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<UniformDescription> getUniforms() {
        return uniforms;
    }

    /** A uniform block the layout declares, by name. */
    public record UniformDescription(String name, UniformType type) {
    }

    public static class Builder {
        private final List<String> samplers = new ArrayList<>();
        private final List<UniformDescription> uniforms = new ArrayList<>();

        public Builder withSampler(String name) {
            samplers.add(name);
            return this;
        }

        public Builder withUniform(String name, UniformType type) {
            uniforms.add(new UniformDescription(name, type));
            return this;
        }

        public BindGroupLayout build() {
            return new BindGroupLayout(samplers, uniforms);
        }
    }
}
