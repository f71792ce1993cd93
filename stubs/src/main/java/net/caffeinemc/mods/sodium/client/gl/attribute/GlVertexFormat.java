// Stand-in for Sodium's vertex format: its stride and its attributes in order, each with its byte offset.
package net.caffeinemc.mods.sodium.client.gl.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GlVertexFormat {
    private final int stride;
    private final Map<String, Integer> offsets;

    private GlVertexFormat(int stride, Map<String, Integer> offsets) {
        this.stride = stride;
        this.offsets = offsets;
    }

    public static Builder builder(int stride) {
        return new Builder(stride);
    }

    public int getStride() {
        return stride;
    }

    /** The attribute's byte offset in a vertex, -1 if the format has no such attribute. */
    public int getOffset(String attribute) {
        return offsets.getOrDefault(attribute, -1);
    }

    public GlVertexAttribute[] getAttributes() {
        return offsets.entrySet().stream().map(e -> new GlVertexAttribute(e.getKey(), e.getValue())).toArray(GlVertexAttribute[]::new);
    }

    public static final class Builder {
        private final int stride;
        private final Map<String, Integer> offsets = new LinkedHashMap<>();

        private Builder(int stride) {
            this.stride = stride;
        }

        public Builder addElement(String attribute, int offset) {
            offsets.put(attribute, offset);
            return this;
        }

        public GlVertexFormat build() {
            return new GlVertexFormat(stride, new LinkedHashMap<>(offsets));
        }
    }
}
