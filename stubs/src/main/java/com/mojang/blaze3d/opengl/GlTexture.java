// Stand-in for an OpenGL texture: a GPU texture with its GL name.
package com.mojang.blaze3d.opengl;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    protected final int id;

    public GlTexture(String label, GpuFormat format, int width, int height, int id) {
        super(label, format, width, height);
        this.id = id;
    }

    public void destroyImmediately() {
        close();
    }
}
