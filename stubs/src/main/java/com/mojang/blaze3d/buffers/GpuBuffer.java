// Stand-in for a Blaze3D GPU buffer: a label, usage bits and a size (the contents stay on the CPU side).
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    public static final int USAGE_UNIFORM = 128;

    private final String label;
    private final int usage;
    private final long size;
    private boolean closed;
    /** End of the data last written into the buffer; the stand-in keeps no contents. */
    private long written;

    public GpuBuffer(String label, int usage, long size) {
        this.label = label;
        this.usage = usage;
        this.size = size;
    }

    public long written() {
        return written;
    }

    void markWritten(long end) {
        written = end;
    }

    public String getLabel() {
        return label;
    }

    public int usage() {
        return usage;
    }

    public long size() {
        return size;
    }

    public boolean isClosed() {
        return closed;
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size);
    }

    public GpuBufferSlice slice(long offset, long length) {
        return new GpuBufferSlice(this, offset, length);
    }

    @Override
    public void close() {
        closed = true;
    }
}
