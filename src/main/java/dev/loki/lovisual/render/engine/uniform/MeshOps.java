/*
 * Implements the MeshBuilder lifecycle on its raw fields. beginInternal resets the cursors and
 * either reuses or allocates buffers, next commits vertices, and line, triangle and quad append
 * indices at indicesPtr. The view methods expose the committed bytes, and close frees the native
 * memory. Index writes assume ensure or reserve already made room; in debug runs MeshDebugChecks
 * rejects writes that would not fit. The deprecated upload methods hand the views to the GPU
 * device once the legacy-path guard allows it.
 */
package dev.loki.lovisual.render.engine.uniform;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.guard.LegacyRenderPath;
import dev.loki.lovisual.render.engine.guard.RenderArchitectureGuard;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.system.MemoryUtil;

final class MeshOps {

    private MeshOps() {}

    /**
     * Prefers the camera published in RenderState. The != test is a reference comparison, so only
     * the shared Vec3.ZERO instance counts as unset. Falls back to the client's main camera, then
     * to the origin.
     */
    static Vec3 resolveRenderCameraPos() {
        if (RenderState.cameraPos != null
                && RenderState.cameraPos != Vec3.ZERO) {
            return RenderState.cameraPos;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc != null
                && mc.gameRenderer != null
                && mc.gameRenderer.mainCamera() != null) {
            return mc.gameRenderer.mainCamera().position();
        }

        return Vec3.ZERO;
    }

    static void beginInternal(MeshBuilder m, boolean worldCameraAnchored, Vec3 cameraPos) {
        if (m.building) {
            throw new IllegalStateException("Mesh.begin() called while already building.");
        }

        // Existing buffers are kept, so capacity grown during earlier builds carries over.
        if (m.vertices == null || m.indices == null) {
            MeshBufferGrowth.reserve(m, MeshBufferGrowth.DEFAULT_VERTEX_CAPACITY, MeshBufferGrowth.DEFAULT_INDEX_CAPACITY);
        }

        m.verticesPtr = m.verticesPtrStart;
        m.vertexI = 0;
        m.indicesCount = 0;

        m.worldCameraAnchored = worldCameraAnchored;
        // Only X and Z are stored; a non-anchored mesh uses 0 for both and never reads cameraPos.
        m.cameraX = worldCameraAnchored ? cameraPos.x : 0.0;
        m.cameraZ = worldCameraAnchored ? cameraPos.z : 0.0;

        m.building = true;
    }

    /**
     * Returns the ordinal of the vertex just finished, which is the value line, triangle and quad
     * take as indices.
     */
    static int next(MeshBuilder m) {
        MeshDebugChecks.completedVertex(m);
        return m.vertexI++;
    }

    static void line(MeshBuilder m, int i1, int i2) {
        MeshDebugChecks.indexWrite(m, 2, "line");
        long p = m.indicesPtr + (long) m.indicesCount * Integer.BYTES;
        MemoryUtil.memPutInt(p, i1);
        MemoryUtil.memPutInt(p + Integer.BYTES, i2);
        m.indicesCount += 2;
    }

    static void triangle(MeshBuilder m, int i1, int i2, int i3) {
        MeshDebugChecks.indexWrite(m, 3, "triangle");
        long p = m.indicesPtr + (long) m.indicesCount * Integer.BYTES;
        MemoryUtil.memPutInt(p, i1);
        MemoryUtil.memPutInt(p + Integer.BYTES, i2);
        MemoryUtil.memPutInt(p + Integer.BYTES * 2L, i3);
        m.indicesCount += 3;
    }

    /**
     * Emits two triangles that share the i1–i3 diagonal: (i1, i2, i3) and (i3, i4, i1).
     */
    static void quad(MeshBuilder m, int i1, int i2, int i3, int i4) {
        MeshDebugChecks.indexWrite(m, 6, "quad");
        long p = m.indicesPtr + (long) m.indicesCount * Integer.BYTES;
        MemoryUtil.memPutInt(p, i1);
        MemoryUtil.memPutInt(p + Integer.BYTES, i2);
        MemoryUtil.memPutInt(p + Integer.BYTES * 2L, i3);

        MemoryUtil.memPutInt(p + Integer.BYTES * 3L, i3);
        MemoryUtil.memPutInt(p + Integer.BYTES * 4L, i4);
        MemoryUtil.memPutInt(p + Integer.BYTES * 5L, i1);
        m.indicesCount += 6;
    }

    static ByteBuffer vertexBufferView(MeshBuilder m) {
        m.validateComplete("MeshBuilder.vertexBufferView");
        // duplicate leaves the builder's own position and limit untouched. Byte order is reapplied
        // after slice because a ByteBuffer slice starts big-endian. The view shares the builder's
        // memory, so it is only usable until the buffer is grown or freed.
        ByteBuffer view = m.vertices.duplicate().order(ByteOrder.nativeOrder());
        view.position(0);
        view.limit(m.getVerticesOffset());
        return view.slice().order(ByteOrder.nativeOrder());
    }

    static ByteBuffer indexBufferView(MeshBuilder m) {
        // Validation runs first because, when DEBUG is off, it can trim indicesCount, which sets
        // this view's limit.
        m.validateComplete("MeshBuilder.indexBufferView");
        ByteBuffer view = m.indices.duplicate().order(ByteOrder.nativeOrder());
        view.position(0);
        view.limit(m.indicesCount * Integer.BYTES);
        return view.slice().order(ByteOrder.nativeOrder());
    }

    /// @deprecated Immediate-mode CPU->GPU upload, gated by the legacy render path guard.
    @Deprecated
    static GpuBuffer getVertexBuffer(MeshBuilder m) {
        // Throws before anything is uploaded when the legacy path is not allowed.
        RenderArchitectureGuard.requireAllowed(
                LegacyRenderPath.IMMEDIATE_MESH_UPLOAD,
                "MeshBuilder#getVertexBuffer"
        );
        return RenderSystem.getDevice().createBuffer(
                () -> "lovisual-immediate-vertices",
                GpuBuffer.USAGE_VERTEX | GpuBuffer.USAGE_COPY_DST,
                vertexBufferView(m));
    }

    /// @deprecated Immediate-mode CPU->GPU upload, gated by the legacy render path guard.
    @Deprecated
    static GpuBuffer getIndexBuffer(MeshBuilder m) {
        RenderArchitectureGuard.requireAllowed(
                LegacyRenderPath.IMMEDIATE_MESH_UPLOAD,
                "MeshBuilder#getIndexBuffer"
        );
        return RenderSystem.getDevice().createBuffer(
                () -> "lovisual-immediate-indices",
                GpuBuffer.USAGE_INDEX | GpuBuffer.USAGE_COPY_DST,
                indexBufferView(m));
    }

    /**
     * Leaves the builder reusable: a later begin finds null buffers and allocates defaults, and a
     * second close finds null fields and frees nothing.
     */
    static void close(MeshBuilder m) {
        if (m.building) {
            m.building = false;
        }

        MeshBufferGrowth.freeDirect(m.vertices);
        MeshBufferGrowth.freeDirect(m.indices);

        m.vertices = null;
        m.indices = null;

        m.verticesPtrStart = 0L;
        m.verticesPtr = 0L;
        m.indicesPtr = 0L;

        m.vertexI = 0;
        m.indicesCount = 0;

        m.worldCameraAnchored = false;
        m.cameraX = 0.0;
        m.cameraZ = 0.0;
    }
}
