package dev.loki.lovisual.render.engine.rhi.uniform;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-name rings of std140 uniform buffers. Each write serialises a block into the next slot of
 * its name's ring and makes that slot current. A ring holds the expected writes of three frames,
 * so a slot is not overwritten while a frame in flight may still read it, as long as a frame
 * writes no more than expected.
 */
public final class LoVisualUniformAllocator {
    /** Frames whose slots a ring keeps before reusing them. */
    private static final int FRAMES_IN_FLIGHT = 3;
    /** Slot offsets within a buffer are multiples of this (the common uniform offset alignment). */
    private static final int SLOT_ALIGNMENT = 256;

    private final Map<String, Ring> rings = new HashMap<>();

    /** Fills a uniform block. Writers compare unequal to each other, so equality never skips a write. */
    public interface UniformWriter {
        void write(ByteBuffer buffer);
    }

    public void write(String name, int sizeBytes, int expectedWritesPerFrame, UniformWriter data) {
        ring(name, sizeBytes, expectedWritesPerFrame).write(serialize(sizeBytes, data), false);
    }

    /**
     * Like write, but when reuseEqual is set and the serialised block equals the current one, the
     * current slice is kept and nothing is uploaded. The ring holds the larger of the two counts.
     */
    public void writeCached(String name, int sizeBytes, int expectedWritesPerFrame, int cacheSlots,
                            boolean reuseEqual, UniformWriter data) {
        ring(name, sizeBytes, Math.max(expectedWritesPerFrame, cacheSlots)).write(serialize(sizeBytes, data), reuseEqual);
    }

    /** The slice last written under the name, or null before the first write. */
    public GpuBufferSlice current(String name) {
        Ring ring = rings.get(name);
        return ring == null ? null : ring.current;
    }

    private Ring ring(String name, int sizeBytes, int expectedWrites) {
        return rings.computeIfAbsent(name, n -> new Ring(n, sizeBytes, Math.max(1, expectedWrites) * FRAMES_IN_FLIGHT));
    }

    /** Writers may put matrices through JOML, which writes to the buffer's native address, so it is direct. */
    private static byte[] serialize(int sizeBytes, UniformWriter data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(sizeBytes).order(ByteOrder.nativeOrder());
        data.write(buffer);
        byte[] bytes = new byte[sizeBytes];
        buffer.get(0, bytes);
        return bytes;
    }

    private static final class Ring {
        private final int slotSize;
        private final GpuBuffer buffer;
        private final int slots;
        private int next;
        private byte[] lastData;
        private GpuBufferSlice current;

        Ring(String name, int sizeBytes, int slots) {
            this.slotSize = (sizeBytes + SLOT_ALIGNMENT - 1) / SLOT_ALIGNMENT * SLOT_ALIGNMENT;
            this.slots = slots;
            this.buffer = RenderSystem.getDevice().createBuffer(() -> name, GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST,
                    (long) slotSize * slots);
        }

        void write(byte[] data, boolean reuseEqual) {
            if (reuseEqual && current != null && Arrays.equals(data, lastData)) return;
            if (next == slots) next = 0;
            GpuBufferSlice slice = buffer.slice((long) next * slotSize, data.length);
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(slice,
                    ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder()).put(data).flip());
            next++;
            lastData = data;
            current = slice;
        }
    }
}
