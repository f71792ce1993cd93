/*
 * Holds one cached blur output together with every input that produced it. matches reports a hit
 * only when all nine key values are equal: textures and samplers by identity, quality by identity,
 * and floats with Float.compare. The key fields are package-private, so they are set through
 * UiBlurResources.remember, while the result view and sampler are public for readers.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.core.frame.RenderPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

/**
 * One blur result of the frame, with the key it was made under.
 */
public final class FrameBlurCacheEntry {
    long frameId;
    RenderPhase phase;
    GpuTextureView sourceView;
    GpuSampler sourceSampler;
    float screenW;
    float screenH;
    float uiScale;
    Renderer2D.BlurQuality quality;
    float offsetPx;
    public GpuTextureView blurredView;
    public GpuSampler blurredSampler;

    /**
     * With Float.compare, NaN matches NaN and 0.0 does not match -0.0; for example, a uiScale of
     * 2.0 matches only 2.0.
     */
    boolean matches(long frameId, RenderPhase phase, GpuTextureView src, GpuSampler srcSampler, float screenW,
                    float screenH, float uiScale, Renderer2D.BlurQuality quality, float offsetPx) {
        return this.frameId == frameId && this.phase == phase && sourceView == src && sourceSampler == srcSampler
                && Float.compare(this.screenW, screenW) == 0 && Float.compare(this.screenH, screenH) == 0
                && Float.compare(this.uiScale, uiScale) == 0 && this.quality == quality
                && Float.compare(this.offsetPx, offsetPx) == 0;
    }
}
