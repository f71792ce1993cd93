// Stand-in for Blaze3D's render pipeline description: location, shaders, vertex layout, bindings and state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Identifier vertexShader;
    private final Identifier fragmentShader;
    private final VertexFormat vertexFormat;
    private final PrimitiveTopology topology;
    private final List<UniformDescription> uniforms;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.vertexFormat = b.vertexFormat;
        this.topology = b.topology;
        this.uniforms = b.uniforms.entrySet().stream().map(e -> new UniformDescription(e.getKey(), e.getValue())).toList();
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) b.apply(s.values);
        return b;
    }

    public Identifier getLocation() {
        return location;
    }

    public Identifier getVertexShader() {
        return vertexShader;
    }

    public Identifier getFragmentShader() {
        return fragmentShader;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public VertexFormat getVertexFormatBinding(int binding) {
        return binding == 0 ? vertexFormat : null;
    }

    public PrimitiveTopology getPrimitiveTopology() {
        return topology;
    }

    public List<UniformDescription> getUniforms() {
        return uniforms;
    }

    /** A uniform block the pipeline's shaders take, by name. */
    public record UniformDescription(String name, UniformType type) {
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    /** A partial pipeline description that builders start from. */
    public static final class Snippet {
        private final Builder values;

        private Snippet(Builder values) {
            this.values = values;
        }
    }

    public static final class Builder {
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private VertexFormat vertexFormat;
        private PrimitiveTopology topology;
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, UniformType> uniforms = new LinkedHashMap<>();
        private BlendFunction blend;
        private CompareOp depthTest = CompareOp.LESS_THAN_OR_EQUAL;
        private boolean depthWrite = true;
        private boolean cull = true;

        private void apply(Builder o) {
            if (o.location != null) location = o.location;
            if (o.vertexShader != null) vertexShader = o.vertexShader;
            if (o.fragmentShader != null) fragmentShader = o.fragmentShader;
            if (o.vertexFormat != null) {
                vertexFormat = o.vertexFormat;
                topology = o.topology;
            }
            samplers.addAll(o.samplers);
            uniforms.putAll(o.uniforms);
            if (o.blend != null) blend = o.blend;
            depthTest = o.depthTest;
            depthWrite = o.depthWrite;
            cull = o.cull;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier id) {
            this.vertexShader = id;
            return this;
        }

        public Builder withFragmentShader(Identifier id) {
            this.fragmentShader = id;
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, PrimitiveTopology topology) {
            this.vertexFormat = format;
            this.topology = topology;
            return this;
        }

        public Builder withSampler(String name) {
            samplers.add(name);
            return this;
        }

        public Builder withUniform(String name, UniformType type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withDepthTest(CompareOp op) {
            this.depthTest = op;
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            this.depthWrite = write;
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Snippet buildSnippet() {
            Builder copy = new Builder();
            copy.apply(this);
            return new Snippet(copy);
        }

        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("Pipeline has no location");
            return new RenderPipeline(this);
        }
    }
}
