// Stand-in for the per-frame uniform ring that holds draw transforms.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4f;

public class DynamicUniforms {
    private final GpuBuffer buffer = new GpuBuffer("Dynamic Transforms", GpuBuffer.USAGE_UNIFORM, 64);

    /** Writes a model-view transform and returns the slice that holds it. */
    public GpuBufferSlice writeTransform(Matrix4f modelView) {
        GpuBufferSlice slice = new GpuBufferSlice(buffer, 0, 64);
        slice.markWritten(64);
        return slice;
    }
}
