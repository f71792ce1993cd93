// Stand-in for the game's texture manager: textures by id; an id not registered is loaded as a texture reloadable
// from the resource of that id, here a blank placeholder on the GPU.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, key -> {
            AbstractTexture blank = new ReloadableTexture(key);
            blank.texture = new GpuTexture(key.toString(), GpuFormat.RGBA8_UNORM, 16, 16);
            blank.textureView = new GpuTextureView(blank.texture);
            return blank;
        });
    }

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }
}
