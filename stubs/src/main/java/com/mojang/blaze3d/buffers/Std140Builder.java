// Stand-in for Blaze3D's std140 writer into a byte buffer (std140 alignment rules, native order).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4fc;

public class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer.order(ByteOrder.nativeOrder());
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    private void align(int alignment) {
        int rel = buffer.position() - start;
        buffer.position(start + (rel + alignment - 1) / alignment * alignment);
    }

    public Std140Builder putFloat(float value) {
        align(4);
        buffer.putFloat(value);
        return this;
    }

    public Std140Builder putMat4f(Matrix4fc m) {
        align(16);
        for (float f : m.get(new float[16])) buffer.putFloat(f);
        return this;
    }
}
