// Stand-in for a view of a Blaze3D GPU texture.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;

    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    /**
     * The mip level goes straight to the texture here, as this view has no base level; the game's
     * view adds its base mip level first.
     */
    public int getWidth(int mipLevel) {
        return texture.getWidth(mipLevel);
    }

    public int getHeight(int mipLevel) {
        return texture.getHeight(mipLevel);
    }

    @Override
    public void close() {
    }
}
