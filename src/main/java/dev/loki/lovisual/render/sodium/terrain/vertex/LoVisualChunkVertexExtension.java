/*
 * Per-vertex surface flags: set and read an int of flags, and copy data from another instance.
 */
package dev.loki.lovisual.render.sodium.terrain.vertex;

public interface LoVisualChunkVertexExtension {
    void lovisual$setSurfaceFlags(int surfaceFlags);

    int lovisual$getSurfaceFlags();

    void lovisual$copyData(LoVisualChunkVertexExtension vertexData);
}
