/*
 * Validates MeshBuilder state by reading its buffers, cursors and counters directly. The per-write
 * checks (vertexWrite, completedVertex, indexWrite and validateIndices) return at once unless
 * DEBUG is set. validateComplete always runs its structural checks, and when DEBUG is off it
 * repairs a partial primitive instead of throwing. Failures throw IllegalStateException,
 * IllegalArgumentException or IndexOutOfBoundsException, with the builder's counters and format in
 * the message.
 */
package dev.loki.lovisual.render.engine.uniform;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/// Dev-only CPU vertex/index write validation for [MeshBuilder]. Release runs
/// keep a single-branch early-out via [#DEBUG].
final class MeshDebugChecks {
    /**
     * Named after MeshBuilder so these warnings appear under that class's logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(MeshBuilder.class);

    /// Enabled in the development environment or via the
    /// `lovisual.render.debug` system property.
    static final boolean DEBUG = FabricLoader.getInstance().isDevelopmentEnvironment()
            || Boolean.getBoolean("lovisual.render.debug");

    private MeshDebugChecks() {}

    /**
     * Runs regardless of DEBUG; the other checks call it before dereferencing vertices or indices.
     */
    static void hasBuffers(MeshBuilder m, String owner) {
        if (m.vertices == null || m.indices == null) {
            throw new IllegalStateException(owner + ": MeshBuilder has no CPU buffers; call begin()/reserve() before writing.");
        }
    }

    /// Dev-only CPU write validation: current vertex is active, stride is not
    /// overrun, and the backing buffer has capacity.
    static void vertexWrite(MeshBuilder m, int bytes, String attribute) {
        if (!DEBUG) return;
        hasBuffers(m, "MeshBuilder." + attribute);
        if (!m.building) {
            throw new IllegalStateException("MeshBuilder." + attribute + " write outside begin()/end(): format=" + m.format);
        }
        if (bytes <= 0) {
            throw new IllegalArgumentException("MeshBuilder." + attribute + " invalid write size: " + bytes);
        }

        // Byte offset of the write cursor from the start of the vertex buffer.
        int vertexBytes = m.getVerticesOffset();
        // Bytes already written into the vertex being built. Example: with stride 24, vertexI 2
        // and a cursor at 56, this gives 8. A 12-byte write then reaches 20 and passes, while a
        // 20-byte write reaches 28 and fails the stride check below.
        int currentVertexBytes = vertexBytes - m.vertexI * m.vertexStride;
        // Negative means the cursor sits behind the current vertex; above the stride means an
        // earlier write spilled past the end of it.
        if (currentVertexBytes < 0 || currentVertexBytes > m.vertexStride) {
            throw new IllegalStateException("MeshBuilder." + attribute + " cursor is not inside current vertex: vertex="
                    + m.vertexI + ", cursorBytes=" + vertexBytes + ", currentVertexBytes="
                    + currentVertexBytes + ", stride=" + m.vertexStride + ", format=" + m.format);
        }
        if (currentVertexBytes + bytes > m.vertexStride) {
            throw new IllegalStateException("MeshBuilder." + attribute + " overruns vertex stride: vertex="
                    + m.vertexI + ", currentVertexBytes=" + currentVertexBytes + ", writeBytes="
                    + bytes + ", stride=" + m.vertexStride + ", format=" + m.format);
        }
        // Checked on its own because the stride checks alone do not prove the buffer was grown for
        // this vertex.
        if (vertexBytes + bytes > m.vertices.capacity()) {
            throw new IndexOutOfBoundsException("MeshBuilder." + attribute + " write exceeds vertex CPU buffer: vertex="
                    + m.vertexI + ", cursorBytes=" + vertexBytes + ", writeBytes=" + bytes
                    + ", capacity=" + m.vertices.capacity() + ", format=" + m.format);
        }
    }

    /// Dev-only: confirm the just-finished vertex filled exactly one stride.
    static void completedVertex(MeshBuilder m) {
        // next() increments vertexI only after this check, so the expected offset includes the
        // vertex being finished: with stride 24 and vertexI 2, exactly 72 bytes must have been
        // written.
        if (!DEBUG) return;
        hasBuffers(m, "MeshBuilder.next");
        int vertexBytes = m.getVerticesOffset();
        int expected = (m.vertexI + 1) * m.vertexStride;
        if (vertexBytes != expected) {
            throw new IllegalStateException("MeshBuilder.next() called with incomplete/overwritten vertex: vertex="
                    + m.vertexI + ", expectedBytes=" + expected + ", actualBytes=" + vertexBytes
                    + ", stride=" + m.vertexStride + ", format=" + m.format);
        }
    }

    /// Dev-only CPU index write validation: append fits inside the backing
    /// buffer and the batch has a sane size.
    static void indexWrite(MeshBuilder m, int addIndices, String primitive) {
        if (!DEBUG) return;
        hasBuffers(m, "MeshBuilder." + primitive);
        if (!m.building) {
            throw new IllegalStateException("MeshBuilder." + primitive + " index write outside begin()/end(): format=" + m.format);
        }
        if (addIndices <= 0) {
            throw new IllegalArgumentException("MeshBuilder." + primitive + " invalid index count: " + addIndices);
        }

        // Each index is a 4-byte int.
        int indexBytes = m.indicesCount * 4;
        int writeBytes = addIndices * 4;
        if (indexBytes + writeBytes > m.indices.capacity()) {
            throw new IndexOutOfBoundsException("MeshBuilder." + primitive + " write exceeds index CPU buffer: indices="
                    + m.indicesCount + ", add=" + addIndices + ", capacityBytes=" + m.indices.capacity() + ", format=" + m.format);
        }
    }

    /// Dev-only: scan the committed index buffer and reject indices that
    /// reference vertices not yet written.
    static void validateIndices(MeshBuilder m, String owner) {
        // Reads every committed index back from native memory, so the cost grows with
        // indicesCount. Only vertices already committed by next(), meaning ordinals below vertexI,
        // may be referenced.
        if (!DEBUG || m.indicesCount <= 0) return;
        long p = m.indicesPtr;
        for (int i = 0; i < m.indicesCount; i++) {
            int index = MemoryUtil.memGetInt(p + (long) i * 4);
            if (index < 0 || index >= m.vertexI) {
                throw new IndexOutOfBoundsException(owner + ": MeshBuilder index references missing vertex: indexOrdinal="
                        + i + ", index=" + index + ", vertexCount=" + m.vertexI
                        + ", indicesCount=" + m.indicesCount + ", format=" + m.format);
            }
        }
    }

    /// Always-on structural integrity check: vertex bytes match whole strides,
    /// both ranges fit their CPU buffers, and the index count covers whole
    /// primitives.
    static void validateComplete(MeshBuilder m, String owner) {
        // Unlike the other checks this one is not gated by DEBUG, so these comparisons run on
        // every view request.
        hasBuffers(m, owner);
        int vertexBytes = m.getVerticesOffset();
        // A cursor that is not exactly vertexI strides means a vertex was started but not finished
        // with next(), or was overwritten.
        int expectedVertexBytes = m.vertexI * m.vertexStride;
        if (vertexBytes != expectedVertexBytes) {
            throw new IllegalStateException(owner + ": MeshBuilder vertex stride mismatch: vertexCount="
                    + m.vertexI + ", expectedVertexBytes=" + expectedVertexBytes
                    + ", actualVertexBytes=" + vertexBytes + ", stride=" + m.vertexStride
                    + ", format=" + m.format);
        }
        if (vertexBytes < 0 || vertexBytes > m.vertices.capacity()) {
            throw new IndexOutOfBoundsException(owner + ": MeshBuilder vertex range outside CPU buffer: bytes=" + vertexBytes
                    + ", capacity=" + m.vertices.capacity() + ", format=" + m.format);
        }

        int indexBytes = m.indicesCount * 4;
        if (indexBytes < 0 || indexBytes > m.indices.capacity()) {
            throw new IndexOutOfBoundsException(owner + ": MeshBuilder index range outside CPU buffer: bytes=" + indexBytes
                    + ", capacity=" + m.indices.capacity() + ", format=" + m.format);
        }

        // Skipped when primitiveIndicesCount is zero or negative, which also keeps the division
        // below from dividing by zero.
        if (m.primitiveIndicesCount > 0 && m.indicesCount % m.primitiveIndicesCount != 0) {
            if (DEBUG) {
                throw new IllegalStateException(owner + ": MeshBuilder incomplete primitive payload: indices="
                        + m.indicesCount + ", primitiveLength=" + m.primitiveIndicesCount + ", format=" + m.format);
            }
            // Release: trim the partial primitive so the index count stays a
            // whole number of primitives.
            int trimmed = (m.indicesCount / m.primitiveIndicesCount) * m.primitiveIndicesCount;
            LOG.warn("{}: trimming incomplete primitive payload: indices={} -> {} (primitiveLength={}, format={})",
                    owner, m.indicesCount, trimmed, m.primitiveIndicesCount, m.format);
            // This changes the builder itself, so every caller sees the trimmed count afterwards.
            m.indicesCount = trimmed;
            // Nothing is left to scan, so validateIndices is skipped.
            if (m.indicesCount == 0) return;
        }

        validateIndices(m, owner);
    }
}
