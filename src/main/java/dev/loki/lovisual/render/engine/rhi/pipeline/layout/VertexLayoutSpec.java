/*
 * Describes a vertex layout as an id, a native vertex format and a primitive topology.
 */
package dev.loki.lovisual.render.engine.rhi.pipeline.layout;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;

public record VertexLayoutSpec(String id, VertexFormat nativeFormat, PrimitiveTopology primitive) {

    /**
     * Defaults a null id to "unknown" and a null topology to TRIANGLES; a null format is kept as
     * given.
     */
    public static VertexLayoutSpec of(String id, VertexFormat format, PrimitiveTopology primitiveTopology) {
        return new VertexLayoutSpec(
                id != null ? id : "unknown",
                format,
                primitiveTopology != null ? primitiveTopology : PrimitiveTopology.TRIANGLES
        );
    }

    public String getId() {
        return id;
    }
}
