// Stand-in for a texture known to the game's texture manager: a GPU texture, its view and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class AbstractTexture implements AutoCloseable {
    protected GpuTexture texture;
    protected GpuTextureView textureView;
    protected GpuSampler sampler = new GpuSampler(AddressMode.CLAMP_TO_EDGE, FilterMode.LINEAR);

    public GpuTexture getTexture() {
        return texture;
    }

    public GpuTextureView getTextureView() {
        return textureView;
    }

    public GpuSampler getSampler() {
        return sampler;
    }

    @Override
    public void close() {
        if (texture != null) texture.close();
        texture = null;
        // The view is dropped without being closed, while the game's texture closes its view as
        // well.
        textureView = null;
    }
}
