// Stand-in for a Blaze3D render pass: records the bound pipeline and buffers, reports each draw to the device's count, and warns, as the
// game's encoder does, of a draw whose pipeline wants a depth texture in a pass without one.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.IndexType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

public class RenderPass implements AutoCloseable {
    private final GpuDevice device;
    private final String label;
    private final boolean hasDepth;
    private RenderPipeline pipeline;
    private GpuBufferSlice vertexBuffer;
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private boolean closed;

    RenderPass(GpuDevice device, String label, boolean hasDepth) {
        this.device = device;
        this.label = label;
        this.hasDepth = hasDepth;
    }

    public String label() {
        return label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setVertexBuffer(int slot, GpuBufferSlice buffer) {
        this.vertexBuffer = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, IndexType type) {
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        uniforms.put(name, slice);
    }

    public void bindTexture(String name, GpuTextureView view, GpuSampler sampler) {
        textures.put(name, view);
    }

    public void enableScissor(int x, int y, int width, int height) {
    }

    /** Counts one draw of the vertices written into the bound vertex buffer. */
    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        if (closed) throw new IllegalStateException("Render pass is closed: " + label);
        if (pipeline == null) throw new IllegalStateException("No pipeline bound in " + label);
        if (pipeline.wantsDepthTexture() && !hasDepth) {
            System.out.println("warn Render pipeline " + pipeline.getLocation() + " wants a depth texture but none was provided - this is probably a bug");
        }
        VertexFormat format = pipeline.getVertexFormatBinding(0);
        device.countDraw(pipeline, vertexBuffer == null || format == null ? 0
                : (int) (vertexBuffer.buffer().written() / format.getVertexSize()));
    }

    @Override
    public void close() {
        closed = true;
    }
}
