// Stand-in for Blaze3D's std140 block size calculator (std140 alignment rules).
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
    private int size;

    private Std140SizeCalculator align(int alignment, int bytes) {
        size = (size + alignment - 1) / alignment * alignment + bytes;
        return this;
    }

    public Std140SizeCalculator putFloat() {
        return align(4, 4);
    }

    public Std140SizeCalculator putVec4() {
        return align(16, 16);
    }

    public Std140SizeCalculator putMat4f() {
        return align(16, 64);
    }

    /** The block size, rounded up to a whole vec4. */
    public int get() {
        return (size + 15) / 16 * 16;
    }
}
