/*
 * Owns the native vertex and index memory of a MeshBuilder. allocateDirect and freeDirect wrap
 * LWJGL's memAlloc and memFree, reserve sizes both buffers to a requested count, and ensure grows
 * them before a write that would overflow. Both growth paths follow the same steps: allocate a new
 * block, copy only the bytes already written, repoint the builder's raw address fields at the new
 * block, and only then free the old one. Any address or view taken before growth must not be used
 * after it.
 */
package dev.loki.lovisual.render.engine.uniform;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

final class MeshBufferGrowth {

    /**
     * These are counts of vertices and indices, not bytes, and can be overridden through the named
     * system properties; reserve multiplies them by the stride or by 4.
     */
    static final int DEFAULT_VERTEX_CAPACITY = Integer.getInteger("lovisual.render.mesh.defaultVertices", 4096);
    static final int DEFAULT_INDEX_CAPACITY = Integer.getInteger("lovisual.render.mesh.defaultIndices", 8192);
    /**
     * Upper bound for a single request; larger sizes are reported as OutOfMemoryError instead of
     * reaching the allocator.
     */
    private static final int MAX_BUFFER_BYTES = Integer.MAX_VALUE - 8;

    private MeshBufferGrowth() {}

    static ByteBuffer allocateDirect(int bytes) {
        // Zero is rejected too, which is why reserve clamps its counts to at least 1.
        if (bytes <= 0) {
            throw new IllegalArgumentException("MeshBuilder buffer size must be positive: " + bytes);
        }
        if (bytes > MAX_BUFFER_BYTES) {
            throw new OutOfMemoryError("MeshBuilder buffer request is too large: " + bytes);
        }
        return MemoryUtil.memAlloc(bytes);
    }

    static void freeDirect(ByteBuffer buffer) {
        if (buffer != null) MemoryUtil.memFree(buffer);
    }

    /**
     * Called before appending addVertices vertices and addIndices indices. Without buffers it
     * delegates to reserve with at least the default capacities. Otherwise each buffer grows to
     * the larger of double its capacity or capacity plus the new bytes. Example: with a 4096-byte
     * vertex buffer, stride 16 and 250 vertices written, adding 10 needs 4160 bytes, so the buffer
     * grows to max(8192, 4256) = 8192.
     */
    static void ensure(MeshBuilder m, int addVertices, int addIndices) {
        if (MeshDebugChecks.DEBUG && addIndices % m.primitiveIndicesCount != 0) {
            throw new IllegalArgumentException("Unexpected amount of indices written to MeshBuilder.");
        }

        if (m.vertices == null || m.indices == null) {
            reserve(m,
                    Math.max(DEFAULT_VERTEX_CAPACITY, m.vertexI + addVertices),
                    Math.max(DEFAULT_INDEX_CAPACITY, m.indicesCount + addIndices));
            return;
        }

        int vNeedBytes = (m.vertexI + addVertices) * m.vertexStride;
        if (vNeedBytes > m.vertices.capacity()) {
            // Captured before the swap because it is both the number of written bytes to copy and
            // the cursor distance to restore in the new block.
            int offset = m.getVerticesOffset();
            int newSize = Math.max(m.vertices.capacity() * 2, m.vertices.capacity() + addVertices * m.vertexStride);

            ByteBuffer oldVertices = m.vertices;
            ByteBuffer newVertices = allocateDirect(newSize);
            MemoryUtil.memCopy(MemoryUtil.memAddress0(oldVertices), MemoryUtil.memAddress0(newVertices), offset);
            m.vertices = newVertices;
            m.verticesPtrStart = MemoryUtil.memAddress0(m.vertices);
            m.verticesPtr = m.verticesPtrStart + offset;
            // Freed only after the copy above has read from it and the pointers no longer refer to
            // it.
            freeDirect(oldVertices);
        }

        int iNeedBytes = (m.indicesCount + addIndices) * 4;
        if (iNeedBytes > m.indices.capacity()) {
            int newSize = Math.max(m.indices.capacity() * 2, m.indices.capacity() + addIndices * 4);

            ByteBuffer oldIndices = m.indices;
            ByteBuffer newIndices = allocateDirect(newSize);
            MemoryUtil.memCopy(MemoryUtil.memAddress0(oldIndices), MemoryUtil.memAddress0(newIndices), (long) m.indicesCount * 4);
            m.indices = newIndices;
            m.indicesPtr = MemoryUtil.memAddress0(m.indices);
            freeDirect(oldIndices);
        }
    }

    /**
     * Grows, never shrinks, each buffer to hold the given counts and keeps the content already
     * written; counts below 1 are treated as 1 so the allocation is never zero bytes.
     */
    static void reserve(MeshBuilder m, int vertexCount, int indexCount) {
        int vertexBytes = m.vertexStride * Math.max(1, vertexCount);
        int indexBytes = Math.max(1, indexCount) * 4;

        if (m.vertices == null || vertexBytes > m.vertices.capacity()) {
            int offset = m.vertices != null ? m.getVerticesOffset() : 0;
            ByteBuffer oldVertices = m.vertices;
            ByteBuffer newVertices = allocateDirect(vertexBytes);
            if (oldVertices != null && offset > 0) {
                MemoryUtil.memCopy(MemoryUtil.memAddress0(oldVertices), MemoryUtil.memAddress0(newVertices), offset);
            }
            m.vertices = newVertices;
            m.verticesPtrStart = MemoryUtil.memAddress0(m.vertices);
            m.verticesPtr = m.verticesPtrStart + offset;
            freeDirect(oldVertices);
        }

        if (m.indices == null || indexBytes > m.indices.capacity()) {
            // Indices have no separate cursor pointer, so the bytes to keep come from indicesCount
            // times 4.
            long offset = m.indices != null ? (long) m.indicesCount * 4 : 0L;
            ByteBuffer oldIndices = m.indices;
            ByteBuffer newIndices = allocateDirect(indexBytes);
            if (oldIndices != null && offset > 0) {
                MemoryUtil.memCopy(MemoryUtil.memAddress0(oldIndices), MemoryUtil.memAddress0(newIndices), offset);
            }
            m.indices = newIndices;
            m.indicesPtr = MemoryUtil.memAddress0(m.indices);
            freeDirect(oldIndices);
        }
    }
}
