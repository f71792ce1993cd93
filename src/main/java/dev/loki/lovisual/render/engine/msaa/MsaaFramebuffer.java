package dev.loki.lovisual.render.engine.msaa;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import dev.loki.lovisual.mixininterface.device.IMsaaDevice;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

/**
 * A multisampled colour (and depth) target; drawing goes here and is then resolved into a plain
 * target of the same size.
 */
public class MsaaFramebuffer extends RenderTarget {
    private static final int USAGE = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_COPY_SRC;

    public final int samples;
    private final String label;

    public MsaaFramebuffer(String label, int width, int height, boolean useDepth, int samples) {
        super(label, useDepth, GpuFormat.RGBA8_UNORM);
        this.label = label;
        this.samples = samples;
        resize(width, height);
    }

    /** The attachments are made with this target's sample count. */
    @Override
    public void createBuffers(int width, int height) {
        this.width = width;
        this.height = height;
        colorTexture = createTexture(label + " / Color", width, height);
        colorTextureView = RenderSystem.getDevice().createTextureView(colorTexture);
        if (useDepth) {
            depthTexture = createTexture(label + " / Depth", width, height, GpuFormat.D32_FLOAT);
            depthTextureView = RenderSystem.getDevice().createTextureView(depthTexture);
        }
    }

    /** Resolves the samples of the colour into the plain target's colour with a copy of the whole size. */
    public void resolveInto(RenderTarget target) {
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(colorTexture, target.getColorTexture(), 0, 0, 0, 0, 0, width, height);
    }

    private GpuTexture createTexture(String name, int width, int height) {
        return createTexture(name, width, height, GpuFormat.RGBA8_UNORM);
    }

    private GpuTexture createTexture(String name, int width, int height, GpuFormat format) {
        if (RenderSystem.getDevice() instanceof IMsaaDevice device) {
            return device.lovisual$createMsaaTexture(name, USAGE, format, width, height, samples);
        }
        return LoVisualRenderSystem.rhi().msaa().createTexture(name, USAGE, format, width, height, samples);
    }
}
