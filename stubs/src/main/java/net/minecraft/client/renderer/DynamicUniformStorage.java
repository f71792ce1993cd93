// Stand-in for the game's per-frame storage of uniform blocks: each written block gets its own slice of a growing buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DynamicUniformStorage<T extends DynamicUniformStorage.DynamicUniform> {
    /**
     * Blocks round up to a fixed 256 bytes here (an 80-byte uniform takes 256, a 300-byte one
     * 512); the game rounds to the uniform offset alignment the GPU device reports.
     */
    private static final int ALIGNMENT = 256;

    private final String label;
    private final int blockSize;
    private GpuBuffer buffer;
    private int capacity;
    private int used;

    public DynamicUniformStorage(String label, int uniformSize, int initialUniforms) {
        this.label = label;
        this.blockSize = (uniformSize + ALIGNMENT - 1) / ALIGNMENT * ALIGNMENT;
        grow(Math.max(1, initialUniforms));
    }

    private void grow(int uniforms) {
        capacity = uniforms;
        used = 0;
        buffer = RenderSystem.getDevice().createBuffer(() -> label, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                (long) blockSize * capacity);
    }

    public GpuBufferSlice writeUniform(T uniform) {
        if (used == capacity) grow(capacity * 2);
        ByteBuffer data = ByteBuffer.allocateDirect(blockSize).order(ByteOrder.nativeOrder());
        uniform.write(data);
        data.clear();
        GpuBufferSlice slice = buffer.slice((long) used * blockSize, blockSize);
        RenderSystem.getDevice().createCommandEncoder().writeToBuffer(slice, data);
        used++;
        return slice;
    }

    public interface DynamicUniform {
        void write(ByteBuffer buffer);
    }
}
