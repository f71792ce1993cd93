// Stand-in for the game's uniform buffer holding one projection matrix.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class ProjectionMatrixBuffer implements AutoCloseable {
    private final GpuBuffer buffer;

    public ProjectionMatrixBuffer(String label) {
        buffer = new GpuBuffer(label, GpuBuffer.USAGE_UNIFORM, 64);
    }

    /** Writes the matrix into the buffer and returns the slice that holds it. */
    public GpuBufferSlice getBuffer(Matrix4f projection) {
        GpuBufferSlice slice = new GpuBufferSlice(buffer, 0, 64);
        slice.markWritten(64);
        return slice;
    }

    public GpuBufferSlice getBuffer(Projection projection) {
        return getBuffer(projection.getMatrix(new Matrix4f()));
    }

    @Override
    public void close() {
        buffer.close();
    }
}
