// Stand-in for a texture made at runtime from a CPU-side image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        // Only the image's size is used here; the game's DynamicTexture also keeps the pixels and
        // uploads them.
        this.texture = new GpuTexture(label.get(), GpuFormat.RGBA8_UNORM, pixels.getWidth(), pixels.getHeight());
        this.textureView = new GpuTextureView(texture);
    }
}
