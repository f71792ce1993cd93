// Stand-in for a Blaze3D GPU texture: label, format, size and samples per pixel only.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1;
    public static final int USAGE_COPY_SRC = 2;
    public static final int USAGE_TEXTURE_BINDING = 4;
    public static final int USAGE_RENDER_ATTACHMENT = 8;

    private final String label;
    private final GpuFormat format;
    private final int width;
    private final int height;
    private final int samples;
    private boolean closed;

    public GpuTexture(String label, GpuFormat format, int width, int height) {
        this(label, format, width, height, 1);
    }

    public GpuTexture(String label, GpuFormat format, int width, int height, int samples) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
        this.samples = samples;
    }

    public int getSampleCount() {
        return samples;
    }

    public String getLabel() {
        return label;
    }

    public GpuFormat getFormat() {
        return format;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Closing only sets the flag and releases nothing, unlike a real texture, which frees its GPU
     * memory.
     */
    @Override
    public void close() {
        closed = true;
    }
}
