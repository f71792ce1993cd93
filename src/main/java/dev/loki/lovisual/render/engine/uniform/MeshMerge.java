/*
 * Appends one finished mesh onto another that is still building. Vertex bytes are copied verbatim,
 * and each source index is shifted by the destination's vertex count from before the append, so it
 * still points at its copied vertex. Example: if the destination already holds 10 vertices, source
 * index 2 is written as 12.
 */
package dev.loki.lovisual.render.engine.uniform;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

final class MeshMerge {

    private MeshMerge() {}

    static void append(MeshBuilder dst, MeshBuilder source) {
        // A null or empty source is a no-op, and in that case the destination is not checked for
        // building.
        if (source == null || source.getVertexCount() <= 0 || source.getIndicesCount() <= 0) return;
        if (source.isBuilding()) source.end();
        if (!dst.building) {
            throw new IllegalStateException("appendMesh() requires destination mesh to be building.");
        }
        if (dst.vertexStride != source.vertexStride || !dst.format.equals(source.format)) {
            throw new IllegalArgumentException("Cannot append mesh with different vertex format/stride.");
        }

        int sourceVertices = source.getVertexCount();
        int sourceIndices = source.getIndicesCount();
        int baseVertex = dst.vertexI;
        // Must run before verticesPtr and indicesPtr are read below, because growth can move the
        // destination buffers.
        dst.ensureCapacity(sourceVertices, sourceIndices);

        ByteBuffer vertexSource = source.vertexBufferView();
        long vertexBytes = source.getVertexBytes();
        MemoryUtil.memCopy(MemoryUtil.memAddress0(vertexSource), dst.verticesPtr, vertexBytes);
        dst.verticesPtr += vertexBytes;
        dst.vertexI += sourceVertices;

        ByteBuffer indexSource = source.indexBufferView();
        long indexIn = MemoryUtil.memAddress0(indexSource);
        long indexOut = dst.indicesPtr + (long) dst.indicesCount * Integer.BYTES;
        for (int i = 0; i < sourceIndices; i++) {
            int index = MemoryUtil.memGetInt(indexIn + (long) i * Integer.BYTES);
            MemoryUtil.memPutInt(indexOut + (long) i * Integer.BYTES, index + baseVertex);
        }
        dst.indicesCount += sourceIndices;
    }
}
