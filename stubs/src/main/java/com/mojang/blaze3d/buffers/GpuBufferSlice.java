// Stand-in for a range of a Blaze3D GPU buffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
    /** Records that bytes were written into this slice from its start. */
    public void markWritten(long bytes) {
        buffer.markWritten(offset + bytes);
    }
}
