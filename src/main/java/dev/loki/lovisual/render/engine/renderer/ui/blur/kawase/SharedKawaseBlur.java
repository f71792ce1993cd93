/*
 * Holds one blur result keyed by the identity of its source view and sampler, together with the
 * quality and offset it was made with. KawaseBlurPreparer fills the package-private fields
 * directly during prepare, while adoptCached fills them from the frame cache. matchingView and
 * matchingSampler return the result only to callers that pass the same source objects.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur.kawase;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.blur.FrameBlurCacheEntry;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Kawase-style down/up blur whose result is remembered per source.
 *
 * <p>Use {@link #prepare} (against a source sampler) or {@link #adoptCached} (adopt an existing
 * frame-cached blur result), then {@link #blurredView()} / {@link #blurredSampler()} to sample
 * the blurred frame.</p>
 */
public final class SharedKawaseBlur {
    /**
     * Source identity the result belongs to; it is compared with ==, not equals.
     */
    @Nullable
    GpuTextureView sourceView;
    @Nullable
    GpuSampler sourceSampler;
    /**
     * Blurred output, either the last pass's target view or one adopted from the frame cache.
     */
    @Nullable
    GpuTextureView blurredView;
    @Nullable
    GpuSampler blurredSampler;
    /**
     * Quality and offset as normalized by the preparer; reset restores these same defaults.
     */
    Renderer2D.BlurQuality quality = Renderer2D.DEFAULT_BLUR_QUALITY;
    float offsetPx = 1.0f;

    /** Clear the cached blur result. */
    public void reset() {
        this.sourceView = null;
        this.sourceSampler = null;
        this.blurredView = null;
        this.blurredSampler = null;
        this.quality = Renderer2D.DEFAULT_BLUR_QUALITY;
        this.offsetPx = 1.0f;
    }

    @Nullable
    public GpuTextureView blurredView() {
        return this.blurredView;
    }

    @Nullable
    public GpuSampler blurredSampler() {
        return this.blurredSampler;
    }

    /** Returns the blurred view only when source identity matches, else null. */
    @Nullable
    public GpuTextureView matchingView(@Nullable GpuTextureView sourceView, @Nullable GpuSampler sourceSampler) {
        // Null is returned when any input or result is missing, and also when either source object
        // differs by reference, even if it holds equal content.
        if (sourceView == null || sourceSampler == null || this.blurredView == null || this.blurredSampler == null) {
            return null;
        }
        if (this.sourceView != sourceView || this.sourceSampler != sourceSampler) {
            return null;
        }
        return this.blurredView;
    }

    /** Returns the blurred sampler only when source identity matches, else null. */
    @Nullable
    public GpuSampler matchingSampler(@Nullable GpuTextureView sourceView, @Nullable GpuSampler sourceSampler) {
        // Reuses the view check, so the sampler is returned only under the same conditions as the
        // view.
        return this.matchingView(sourceView, sourceSampler) == null ? null : this.blurredSampler;
    }

    /**
     * The cache is searched with quality and offset exactly as given, but the stored copies are
     * normalized, so a null quality becomes the default and a NaN offset becomes 1.0. Returns
     * false and leaves the current state unchanged when no usable entry exists.
     */
    public boolean adoptCached(@Nullable GpuTextureView sourceView,
                               @Nullable GpuSampler sourceSampler,
                               float screenW,
                               float screenH,
                               float uiScale,
                               Renderer2D.BlurQuality quality,
                               float offsetPx) {
        if (sourceView == null || sourceSampler == null) return false;
        final FrameBlurCacheEntry cachedBlur = UiBlurResources.findReusable(
                UiBlurResources.currentFrameId(),
                UiBlurResources.currentPhase(),
                sourceView,
                sourceSampler,
                screenW,
                screenH,
                uiScale,
                quality,
                offsetPx
        );
        if (cachedBlur == null || cachedBlur.blurredView == null || cachedBlur.blurredSampler == null) {
            return false;
        }
        this.sourceView = sourceView;
        this.sourceSampler = sourceSampler;
        this.blurredView = cachedBlur.blurredView;
        this.blurredSampler = cachedBlur.blurredSampler;
        this.quality = quality != null ? quality : Renderer2D.DEFAULT_BLUR_QUALITY;
        this.offsetPx = Float.isFinite(offsetPx) ? Math.max(0.0f, offsetPx) : 1.0f;
        return true;
    }

    /**
     * Runs the Kawase down/up passes, or only adopts a cached result while a shape clip is
     * active; returns the number of draw calls issued.
     */
    public int prepare(Minecraft mc,
                       @Nullable GpuTextureView sourceView,
                       @Nullable GpuSampler sourceSampler,
                       float screenW,
                       float screenH,
                       float uiScale,
                       Renderer2D.BlurQuality blurQuality,
                       float offsetPx) {
        return KawaseBlurPreparer.prepare(this, mc, sourceView, sourceSampler, screenW, screenH, uiScale, blurQuality, offsetPx);
    }

    /**
     * Static and independent of any instance: it fills only the frame cache through
     * KawaseBlurPreparer.prewarm, and does nothing when mc, the view or the sampler is null.
     */
    public static void prewarmLiquidGlassBlur(Minecraft mc,
                                              @Nullable GpuTextureView sourceView,
                                              @Nullable GpuSampler sourceSampler,
                                              float screenW,
                                              float screenH,
                                              float uiScale) {
        KawaseBlurPreparer.prewarm(mc, sourceView, sourceSampler, screenW, screenH, uiScale);
    }
}
