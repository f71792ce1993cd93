// Stand-in for Blaze3D's GPU data format: a name and its size in bytes.
package com.mojang.blaze3d;

public enum GpuFormat {
    RG32_FLOAT(8),
    RGB32_FLOAT(12),
    RGBA32_FLOAT(16),
    RGBA8_UNORM(4);

    private final int size;

    GpuFormat(int size) {
        this.size = size;
    }

    public int size() {
        return size;
    }
}
