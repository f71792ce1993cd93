/*
 * Contract for copying one GPU texture view onto another, returning a boolean result.
 */
package dev.loki.lovisual.render.engine.rhi.blit;

import com.mojang.blaze3d.textures.GpuTextureView;

public interface TextureBlitter {
	boolean copyFast(GpuTextureView source, GpuTextureView target);
}
