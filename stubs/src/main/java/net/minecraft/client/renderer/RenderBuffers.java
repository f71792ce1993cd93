// Stand-in for the level renderer's vertex buffer sources.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public RenderBuffers() {
    }

    public RenderBuffers(int sectionBufferCount) {
    }

    public void close() {
    }
}
