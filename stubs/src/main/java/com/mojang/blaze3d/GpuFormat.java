// Stand-in for Blaze3D's GPU data format: a name and its size in bytes.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM(4),
    RGBA8_UINT(4),
    RG16_UINT(4),
    R32_UINT(4),
    RG32_UINT(8),
    RG32_FLOAT(8),
    RGB32_FLOAT(12),
    RGBA32_FLOAT(16),
    D32_FLOAT(4);

    private final int blockSize;

    GpuFormat(int blockSize) {
        this.blockSize = blockSize;
    }

    public int blockSize() {
        return blockSize;
    }
}
