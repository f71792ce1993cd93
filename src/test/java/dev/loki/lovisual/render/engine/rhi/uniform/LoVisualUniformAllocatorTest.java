/*
 * Tests how the uniform allocator hands out GPU buffer slices for each named block. Plain writes
 * move to a new slice on every call. Cached writes keep the same slice while the written bytes are
 * unchanged. A block's slices come from a small ring that wraps around.
 */
package dev.loki.lovisual.render.engine.rhi.uniform;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class LoVisualUniformAllocatorTest {
    @Test
    void eachWriteGetsItsOwnSliceAndCachedWritesReuseEqualData() {
        LoVisualUniformAllocator uniforms = new LoVisualUniformAllocator();
        // Before anything is written for a block name, current has no slice to give.
        assertNull(uniforms.current("block"));
        uniforms.write("block", 16, 1, b -> b.putFloat(1f));
        GpuBufferSlice first = uniforms.current("block");
        uniforms.write("block", 16, 1, b -> b.putFloat(1f));
        // A second plain write with the same bytes still gets a new slice, so plain writes never
        // compare contents.
        assertNotEquals(first, uniforms.current("block"));

        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(2f));
        GpuBufferSlice cached = uniforms.current("cached");
        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(2f));
        // The same bytes (a single 2f) give back the very same slice object, not just an equal
        // one.
        assertSame(cached, uniforms.current("cached"));
        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(3f));
        // Writing 3f instead of 2f changes the bytes, so the cached write has to move to a new
        // slice.
        assertNotEquals(cached, uniforms.current("cached"));
    }

    @Test
    void aRingReusesItsSlotsAfterThreeFramesOfExpectedWrites() {
        LoVisualUniformAllocator uniforms = new LoVisualUniformAllocator();
        java.util.List<GpuBufferSlice> slices = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            uniforms.write("ring", 64, 1, b -> b.putFloat(0f));
            slices.add(uniforms.current("ring"));
        }
        // The first three slices must all differ and the fourth must equal the first. This means
        // the ring for this block has three slots and wraps on the fourth write.
        assertEquals(3, new java.util.HashSet<>(slices.subList(0, 3)).size());
        assertEquals(slices.get(0), slices.get(3));
    }
}
