// Stand-in for Blaze3D's vertex layout: named attributes with their GPU formats, packed in order.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.GpuFormat;

import java.util.ArrayList;
import java.util.List;

public final class VertexFormat {
    private final List<VertexFormatElement> elements;
    private final int vertexSize;

    private VertexFormat(List<VertexFormatElement> elements, int vertexSize) {
        this.elements = List.copyOf(elements);
        this.vertexSize = vertexSize;
    }

    public static Builder builder(int stepRate) {
        return new Builder();
    }

    public int getVertexSize() {
        return vertexSize;
    }

    public List<VertexFormatElement> getElements() {
        return elements;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VertexFormat f && f.elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        return "VertexFormat" + elements.stream().map(VertexFormatElement::name).toList() + " (" + vertexSize + " bytes)";
    }

    public static final class Builder {
        private final List<VertexFormatElement> elements = new ArrayList<>();
        private int offset;

        public Builder addAttribute(String name, GpuFormat format) {
            elements.add(new VertexFormatElement(name, offset, format));
            offset += format.blockSize();
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat(elements, offset);
        }
    }
}
