package dev.loki.lovisual.render.engine.renderer.ui.blur;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

/**
 * The texture and sampler a blur or glass batch samples: normally the frame's scene copy.
 */
public final class BlurSource {
    public final GpuTextureView view;
    public final GpuSampler sampler;

    public BlurSource(GpuTextureView view, GpuSampler sampler) {
        this.view = view;
        this.sampler = sampler;
    }
}
