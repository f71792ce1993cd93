// Stand-in for Sodium's GL vertex format: its stride, its attributes by their generic type, and the shader bindings a draw enables, in the order they were added.
package net.caffeinemc.mods.sodium.client.gl.attribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.vertex.VertexFormatAttribute;

public class GlVertexFormat {
    private final Map<VertexFormatAttribute, GlVertexAttribute> attributesKeyed;
    private final int stride;
    private final GlVertexAttributeBinding[] bindings;

    public GlVertexFormat(Map<VertexFormatAttribute, GlVertexAttribute> attributesKeyed, GlVertexAttributeBinding[] bindings, int stride) {
        this.attributesKeyed = attributesKeyed;
        this.bindings = bindings;
        this.stride = stride;
    }

    public static Builder builder(int stride) {
        return new Builder(stride);
    }

    public GlVertexAttribute getAttribute(VertexFormatAttribute name) {
        GlVertexAttribute attribute = attributesKeyed.get(name);
        if (attribute == null) throw new NullPointerException("No attribute exists for " + name);
        return attribute;
    }

    public int getStride() {
        return stride;
    }

    public GlVertexAttributeBinding[] getShaderBindings() {
        return bindings;
    }

    public static class Builder {
        private final Map<VertexFormatAttribute, GlVertexAttribute> attributes = new LinkedHashMap<>();
        private final List<GlVertexAttributeBinding> bindings = new ArrayList<>();
        private final int stride;

        public Builder(int stride) {
            this.stride = stride;
        }

        public Builder addElement(VertexFormatAttribute attribute, int binding, int pointer) {
            GlVertexAttribute placed = new GlVertexAttribute(attribute.format(), attribute.count(), attribute.normalized(), pointer, stride, attribute.intType());
            attributes.put(attribute, placed);
            bindings.add(new GlVertexAttributeBinding(binding, placed));
            return this;
        }

        public GlVertexFormat build() {
            return new GlVertexFormat(attributes, bindings.toArray(GlVertexAttributeBinding[]::new), stride);
        }
    }
}
