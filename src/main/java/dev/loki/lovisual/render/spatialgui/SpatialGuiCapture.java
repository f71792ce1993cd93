/*
 * Owns one lazily created offscreen RGBA8 render target with depth, shared through a singleton,
 * that a spatial GUI is drawn into. Callers size it with ensure before use; ensure creates the
 * target on first call and resizes it only when the requested size changes. clearTransparent wipes
 * it to transparent, and the view accessors return null until a target exists. close destroys the
 * buffers, after which the next ensure builds a new target.
 */
package dev.loki.lovisual.render.spatialgui;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Vector4f;

public final class SpatialGuiCapture {

    private static final SpatialGuiCapture INSTANCE = new SpatialGuiCapture();

    private TextureTarget target;
    private int width;
    private int height;

    private SpatialGuiCapture() {
    }

    public static SpatialGuiCapture get() {
        return INSTANCE;
    }

    /**
     * Size the capture target to {@code pixelWidth x pixelHeight} (at least 1x1) and return it.
     */
    public RenderTarget ensure(final int pixelWidth, final int pixelHeight) {
        // Clamp each side to at least 1, so a request of 0x300 becomes 1x300.
        final int w = Math.max(1, pixelWidth);
        final int h = Math.max(1, pixelHeight);
        if (this.target == null) {
            this.target = new TextureTarget("LoVisual Spatial GUI", w, h, true, GpuFormat.RGBA8_UNORM);
            this.width = w;
            this.height = h;
        } else if (this.width != w || this.height != h) {
            this.target.resize(w, h);
            this.width = w;
            this.height = h;
        }
        return this.target;
    }

    /**
     * Clear color (and depth, if the target has one) to fully transparent.
     */
    public void clearTransparent() {
        if (this.target == null) {
            return;
        }
        final GpuTexture colorTexture = this.target.getColorTexture();
        if (colorTexture == null) {
            return;
        }
        // Depth is cleared to 1.0 together with color when the target has a depth texture.
        if (this.target.useDepth && this.target.getDepthTexture() != null) {
            RenderSystem.getDevice().createCommandEncoder()
                    .clearColorAndDepthTextures(
                            colorTexture, new Vector4f(0F, 0F, 0F, 0F),
                            this.target.getDepthTexture(), 1.0);
        } else {
            RenderSystem.getDevice().createCommandEncoder()
                    .clearColorTexture(colorTexture, new Vector4f(0F, 0F, 0F, 0F));
        }
    }

    public GpuTextureView colorTextureView() {
        return this.target == null ? null : this.target.getColorTextureView();
    }

    public boolean isReady() {
        return this.target != null && this.target.getColorTextureView() != null;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    /**
     * After close, width and height keep their last values while isReady reports false until
     * ensure runs again.
     */
    public void close() {
        if (this.target != null) {
            this.target.destroyBuffers();
            this.target = null;
        }
    }
}
