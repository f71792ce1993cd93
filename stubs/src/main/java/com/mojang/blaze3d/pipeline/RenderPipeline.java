// Stand-in for Blaze3D's render pipeline description: location, shaders, bind group layouts, colour-target and depth-stencil states, vertex binding and topology.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Identifier vertexShader;
    private final Identifier fragmentShader;
    private final VertexFormat vertexFormat;
    private final PrimitiveTopology topology;
    private final List<BindGroupLayout> bindGroupLayouts;
    private final ColorTargetState[] colorTargetStates;
    private final DepthStencilState depthStencilState;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.vertexShader = b.vertexShader;
        this.fragmentShader = b.fragmentShader;
        this.vertexFormat = b.vertexFormat;
        this.topology = b.topology;
        this.bindGroupLayouts = List.copyOf(b.bindGroupLayouts);
        this.colorTargetStates = b.colorTargetState == null ? new ColorTargetState[0] : new ColorTargetState[] {b.colorTargetState};
        this.depthStencilState = b.depthStencilState;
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

    public VertexFormat getVertexFormatBinding(int binding) {
        return binding == 0 ? vertexFormat : null;
    }

    public PrimitiveTopology getPrimitiveTopology() {
        return topology;
    }

    public List<BindGroupLayout> getBindGroupLayouts() {
        return bindGroupLayouts;
    }

    public ColorTargetState[] getColorTargetStates() {
        return colorTargetStates;
    }

    /** Null for a pipeline that neither tests nor writes depth. */
    public DepthStencilState getDepthStencilState() {
        return depthStencilState;
    }

    /** A pipeline with any depth-stencil state is drawn with a depth attachment. */
    public boolean wantsDepthTexture() {
        return depthStencilState != null;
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
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;
        /**
         * The cull flag is copied between snippets and builders but never reaches the built
         * pipeline here, which has no getter for it; the game's pipeline keeps the flag and
         * reports it through isCull.
         */
        private boolean cull = true;

        private void apply(Builder o) {
            if (o.location != null) location = o.location;
            if (o.vertexShader != null) vertexShader = o.vertexShader;
            if (o.fragmentShader != null) fragmentShader = o.fragmentShader;
            if (o.vertexFormat != null) vertexFormat = o.vertexFormat;
            if (o.topology != null) topology = o.topology;
            bindGroupLayouts.addAll(o.bindGroupLayouts);
            if (o.colorTargetState != null) colorTargetState = o.colorTargetState;
            if (o.depthStencilState != null) depthStencilState = o.depthStencilState;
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

        /** The stand-in's pipelines read one vertex buffer, binding 0. */
        public Builder withVertexBinding(int binding, VertexFormat format) {
            if (binding == 0) this.vertexFormat = format;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        /** Empty takes away a depth-stencil state that a snippet gave. */
        public Builder withDepthStencilState(Optional<DepthStencilState> state) {
            this.depthStencilState = state.orElse(null);
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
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
