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
        assertNull(uniforms.current("block"));
        uniforms.write("block", 16, 1, b -> b.putFloat(1f));
        GpuBufferSlice first = uniforms.current("block");
        uniforms.write("block", 16, 1, b -> b.putFloat(1f));
        assertNotEquals(first, uniforms.current("block"));

        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(2f));
        GpuBufferSlice cached = uniforms.current("cached");
        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(2f));
        assertSame(cached, uniforms.current("cached"));
        uniforms.writeCached("cached", 16, 1, 1, true, b -> b.putFloat(3f));
        assertNotEquals(cached, uniforms.current("cached"));
    }

    @Test
    void aFrameWritingMoreThanExpectedGrowsTheRingInsteadOfOverwritingSlots() {
        LoVisualUniformAllocator uniforms = new LoVisualUniformAllocator();
        java.util.Set<GpuBufferSlice> seen = new java.util.HashSet<>();
        for (int i = 0; i < 10; i++) {
            uniforms.write("many", 64, 1, b -> b.putFloat(0f));
            seen.add(uniforms.current("many"));
        }
        assertEquals(10, seen.size());
    }
}
