package dev.loki.lovisual.render.engine.msaa;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;

/**
 * A multisampled colour (and depth) target; drawing goes here and is then resolved into a plain
 * target of the same size.
 */
public class MsaaFramebuffer extends RenderTarget {
    public final int samples;

    public MsaaFramebuffer(String label, int width, int height, boolean useDepth, int samples) {
        super(label, useDepth, GpuFormat.RGBA8_UNORM);
        this.samples = samples;
        resize(width, height);
    }
}
