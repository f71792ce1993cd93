package dev.loki.lovisual.features.module.modules.visuals.scene.visual.chams;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.Minecraft;

import org.joml.Vector4f;

/**
 * The window-sized target the first-person hand is drawn into each frame. The hand render hook
 * takes it from {@link #prepareMask()}, draws the hand and flags it ready; the chams pass reads
 * its alpha as the hand mask and drops the flag again.
 */
public final class ChamsMaskHelper {
    private TextureTarget mask;
    private boolean maskReady;

    /**
     * Sizes the target to the window and clears it to transparent for this frame's hand. Returns
     * null while the window has no area (minimised).
     */
    public TextureTarget prepareMask() {
        Minecraft mc = Minecraft.getInstance();
        int w = mc.getWindow().getWidth();
        int h = mc.getWindow().getHeight();
        if (w <= 0 || h <= 0) return null;
        if (mask == null) {
            mask = new TextureTarget("lovisual-hand-mask", w, h, true, GpuFormat.RGBA8_UNORM);
        } else if (mask.width != w || mask.height != h) {
            mask.resize(w, h);
        }
        RenderSystem.getDevice().createCommandEncoder().clearColorTexture(mask.getColorTexture(), new Vector4f(0F, 0F, 0F, 0F));
        maskReady = false;
        return mask;
    }

    public GpuTextureView getMaskView() {
        return mask == null ? null : mask.getColorTextureView();
    }

    public GpuSampler getHandMaskSampler() {
        return RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
    }

    public boolean isMaskReady() {
        return maskReady;
    }

    public void setMaskReady(boolean maskReady) {
        this.maskReady = maskReady;
    }
}
