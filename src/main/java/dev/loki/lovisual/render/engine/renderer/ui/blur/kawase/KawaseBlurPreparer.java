/*
 * Builds a Kawase-style blur of a source texture for a SharedKawaseBlur by chaining down passes
 * and then up passes through KawasePass, each pass reading the previous pass's target. Before
 * drawing, it first checks the blur's own result and then the frame cache in UiBlurResources.
 * Fresh results are stored in that cache for later reuse. Returns how many draw calls it issued.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur.kawase;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.core.frame.RenderPhase;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.blur.FrameBlurCacheEntry;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

final class KawaseBlurPreparer {
    private KawaseBlurPreparer() {
    }

    static int prepare(SharedKawaseBlur blur,
                       Minecraft mc,
                       @Nullable GpuTextureView sourceView,
                       @Nullable GpuSampler sourceSampler,
                       float screenW,
                       float screenH,
                       float uiScale,
                       Renderer2D.BlurQuality blurQuality,
                       float offsetPx) {
        // While a shape clip is active no passes are drawn; only an existing cached result is
        // adopted, and 0 is returned whether or not adoption succeeded.
        if (LoVisualRenderSystem.rhi().shapeClip().isActive()) {
            blur.adoptCached(sourceView, sourceSampler, screenW, screenH, uiScale, blurQuality, offsetPx);
            return 0;
        }
        return prepareInternal(blur, mc, sourceView, sourceSampler, screenW, screenH, uiScale, blurQuality, offsetPx);
    }

    static void prewarm(Minecraft mc,
                        @Nullable GpuTextureView sourceView,
                        @Nullable GpuSampler sourceSampler,
                        float screenW,
                        float screenH,
                        float uiScale) {
        // Prewarm skips the shape clip check and draws into a throwaway SharedKawaseBlur, so only
        // the entry remembered in UiBlurResources outlives the call for later lookups with the
        // same arguments.
        if (mc == null || sourceView == null || sourceSampler == null) return;
        prepareInternal(
                new SharedKawaseBlur(),
                mc,
                sourceView,
                sourceSampler,
                screenW,
                screenH,
                uiScale,
                Renderer2D.DEFAULT_LIQUID_GLASS_BLUR_QUALITY,
                1.15f
        );
    }

    private static int prepareInternal(SharedKawaseBlur blur,
                                       Minecraft mc,
                                       @Nullable GpuTextureView sourceView,
                                       @Nullable GpuSampler sourceSampler,
                                       float screenW,
                                       float screenH,
                                       float uiScale,
                                       Renderer2D.BlurQuality blurQuality,
                                       float offsetPx) {
        if (sourceView == null || sourceSampler == null) return 0;

        // Normalizes inputs: a null quality falls back to the default and iterations is at least
        // 1; a NaN or infinite offset becomes 1.0 and a negative one becomes 0, so -2 gives 0.
        final Renderer2D.BlurQuality quality = blurQuality != null
                ? blurQuality
                : Renderer2D.DEFAULT_BLUR_QUALITY;
        final int iterations = Math.max(1, quality.iterations);
        final float passOffset = Float.isFinite(offsetPx) ? Math.max(0f, offsetPx) : 1.0f;
        // Skips all work when this blur already holds a result for the same source view and
        // sampler by identity, the same quality and the same offset; screen size and UI scale are
        // not compared here.
        if (blur.blurredView != null
                && blur.blurredSampler != null
                && blur.sourceView == sourceView
                && blur.sourceSampler == sourceSampler
                && blur.quality == quality
                && Float.compare(blur.offsetPx, passOffset) == 0) {
            return 0;
        }

        final long frameId = UiBlurResources.currentFrameId();
        final RenderPhase phase = UiBlurResources.currentPhase();
        // Second chance: a result remembered earlier in this frame and phase for matching
        // arguments is adopted without drawing.
        final FrameBlurCacheEntry cachedBlur = UiBlurResources.findReusable(
                frameId,
                phase,
                sourceView,
                sourceSampler,
                screenW,
                screenH,
                uiScale,
                quality,
                passOffset
        );
        if (cachedBlur != null) {
            blur.sourceView = sourceView;
            blur.sourceSampler = sourceSampler;
            blur.blurredView = cachedBlur.blurredView;
            blur.blurredSampler = cachedBlur.blurredSampler;
            blur.quality = quality;
            blur.offsetPx = passOffset;
            return 0;
        }

        // Cleared before drawing, so any early return below leaves the blur empty rather than
        // pointing at older textures.
        blur.reset();

        final GpuSampler blurSampler = PostProcessManager.getSampler();
        if (blurSampler == null) {
            return 0;
        }

        // The first pass reads the source at the screen size rounded to whole pixels and at least
        // 1, so 853.4 becomes 853, and it starts with 0 draw calls counted.
        PassState pass = new PassState(sourceView, sourceSampler, Math.max(1, Math.round(screenW)), Math.max(1, Math.round(screenH)), 0);
        // Down levels run from 0 to iterations-1 and up levels from iterations-2 back to 0. So 3
        // iterations give down 0,1,2 then up 1,0, which is five draw calls, and 1 iteration gives
        // one down pass and no up pass.
        for (int level = 0; level < iterations; level++) {
            pass = runLevel(mc, true, level, pass, blurSampler, passOffset);
            // Any failed level aborts with 0 and leaves the blur reset.
            if (pass == null || pass.view() == null) {
                return 0;
            }
        }
        for (int level = iterations - 2; level >= 0; level--) {
            pass = runLevel(mc, false, level, pass, blurSampler, passOffset);
            if (pass == null || pass.view() == null) {
                return 0;
            }
        }

        blur.sourceView = sourceView;
        blur.sourceSampler = sourceSampler;
        blur.blurredView = pass.view();
        blur.blurredSampler = blurSampler;
        blur.quality = quality;
        blur.offsetPx = passOffset;
        // Recorded under the current frame id and phase so findReusable can hand the same result
        // to other callers.
        UiBlurResources.remember(
                frameId,
                phase,
                sourceView,
                sourceSampler,
                pass.view(),
                blurSampler,
                screenW,
                screenH,
                uiScale,
                quality,
                passOffset
        );
        return pass.drawCalls();
    }

    /**
     * Gets the down or up target for this level from UiBlurResources and draws the input into it,
     * flagging the up direction to the pass. Null means there was no target or the draw failed.
     * The output is read through blurSampler rather than the source sampler, with the target's
     * size clamped to at least 1 and the draw count raised by one.
     */
    @Nullable
    private static PassState runLevel(Minecraft mc, boolean down, int level, PassState input, GpuSampler blurSampler, float passOffset) {
        final TextureTarget target = down
                ? UiBlurResources.ensureKawaseDown(mc, level)
                : UiBlurResources.ensureKawaseUp(mc, level);
        if (target == null || !KawasePass.draw(
                target,
                input.view(),
                input.sampler(),
                input.w(),
                input.h(),
                passOffset,
                !down)) {
            return null;
        }
        return new PassState(
                target.getColorTextureView(),
                blurSampler,
                Math.max(1, target.width),
                Math.max(1, target.height),
                input.drawCalls() + 1
        );
    }

    /**
     * Carries one pass's output texture, its sampler, its pixel size and the running draw-call
     * count on to the next pass.
     */
    private record PassState(GpuTextureView view, GpuSampler sampler, int w, int h, int drawCalls) {
    }
}
