// Stand-in for Blaze3D's vertex layout: named elements with their GPU formats, packed in order.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.GpuFormat;

import java.util.ArrayList;
import java.util.List;

public final class VertexFormat {
    private final List<String> names;
    private final List<GpuFormat> formats;
    private final int vertexSize;

    private VertexFormat(List<String> names, List<GpuFormat> formats) {
        this.names = List.copyOf(names);
        this.formats = List.copyOf(formats);
        this.vertexSize = formats.stream().mapToInt(GpuFormat::size).sum();
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getVertexSize() {
        return vertexSize;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VertexFormat f && f.names.equals(names) && f.formats.equals(formats);
    }

    @Override
    public int hashCode() {
        return names.hashCode() * 31 + formats.hashCode();
    }

    @Override
    public String toString() {
        return "VertexFormat" + names + " (" + vertexSize + " bytes)";
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<GpuFormat> formats = new ArrayList<>();

        public Builder add(String name, GpuFormat format) {
            names.add(name);
            formats.add(format);
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat(names, formats);
        }
    }
}
