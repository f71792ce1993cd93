/*
 * Static store for offscreen blur targets and a per-frame cache, driven by a frame counter.
 * beginFrame advances frameId and drops cached blur results. ensureGlassSource then copies the
 * main target into the glass source at most once per frameId, and isWorldSourceReady tells whether
 * that copy happened this frame. Targets are created lazily and resized to follow the main target.
 * findReusable and remember let a blur with identical inputs be reused within one frame.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.core.frame.RenderPhase;
import dev.loki.lovisual.render.engine.core.frame.RenderPhaseScope;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * The offscreen targets of UI blur and glass (the frame's scene copy, the FX buffer and the Kawase
 * level targets, each level half the size of the one before), screen-sized composite quads, and
 * the blur results of the current frame.
 */
public final class UiBlurResources {
    /**
     * Kept across frames and resized in place rather than recreated.
     */
    private static TextureTarget glassSource;
    private static TextureTarget effects;
    /**
     * Indexed by level. Slots are padded with null up to the highest level requested and filled on
     * first use.
     */
    private static final List<TextureTarget> KAWASE_DOWN = new ArrayList<>();
    private static final List<TextureTarget> KAWASE_UP = new ArrayList<>();
    /**
     * The key holds w in the high 32 bits and h in the low 32. Entries are never removed here, so
     * one finished mesh stays per distinct size.
     */
    private static final Map<Long, MeshBuilder> COMPOSITE = new HashMap<>();
    /**
     * Searched linearly; it is cleared every frame, so it only grows with the distinct blur keys
     * of one frame.
     */
    private static final List<FrameBlurCacheEntry> CACHE = new ArrayList<>();
    private static long frameId;
    /**
     * Starts at -1 so the first ensureGlassSource copies even when frameId is still 0, before any
     * beginFrame.
     */
    private static long sourceFrameId = -1;

    private UiBlurResources() {
    }

    /** Starts a new frame: last frame's scene copy and blur results no longer apply. */
    public static void beginFrame() {
        // Advancing frameId makes the next ensureGlassSource copy again and makes older cache keys
        // stale.
        frameId++;
        CACHE.clear();
    }

    public static long currentFrameId() {
        return frameId;
    }

    public static RenderPhase currentPhase() {
        return RenderPhaseScope.current();
    }

    /** The scene copy, taken from the main target once per frame on first use. */
    public static TextureTarget ensureGlassSource(Minecraft mc) {
        RenderTarget main = mc.gameRenderer.mainRenderTarget();
        // Without a main target or its colour view there is nothing to copy, so callers get null.
        if (main == null || main.getColorTextureView() == null) return null;
        // Resized to the main target before copying, so the copy's size always matches its source.
        glassSource = sized(glassSource, "LoVisual UI Glass Source", main.width, main.height);
        // Later calls in the same frame skip the copy, so the glass source keeps the scene as it
        // was at first use this frame.
        if (sourceFrameId != frameId) {
            PostProcessManager.copy(main.getColorTextureView(), glassSource.getColorTextureView());
            sourceFrameId = frameId;
        }
        return glassSource;
    }

    public static boolean isWorldSourceReady() {
        return glassSource != null && sourceFrameId == frameId;
    }

    public static TextureTarget ensureEffects(Minecraft mc) {
        RenderTarget main = mc.gameRenderer.mainRenderTarget();
        // Unlike the glass source, this only needs the main target's size, not its colour view.
        if (main == null) return null;
        effects = sized(effects, "LoVisual UI Effects", main.width, main.height);
        return effects;
    }

    public static TextureTarget ensureKawaseDown(Minecraft mc, int level) {
        return level(mc, KAWASE_DOWN, "LoVisual Kawase Down ", level);
    }

    public static TextureTarget ensureKawaseUp(Minecraft mc, int level) {
        return level(mc, KAWASE_UP, "LoVisual Kawase Up ", level);
    }

    /** A quad over (0,0)-(w,h) sampling the whole texture, kept per size. */
    public static MeshBuilder ensureCompositeMesh(int w, int h) {
        // The mask keeps h's sign bits out of the high half; for example, 1920x1080 gives (1920 <<
        // 32) | 1080.
        return COMPOSITE.computeIfAbsent(((long) w << 32) | (h & 0xFFFFFFFFL), key -> {
            MeshBuilder mesh = new MeshBuilder(LoVisualRenderPipelines.UI_TEXTURED);
            // Built and ended once per size, then reused as a finished mesh on every later call.
            mesh.begin();
            mesh.ensureQuadCapacity();
            // Render targets are stored bottom-up, so the top edge samples v = 1.
            int v0 = mesh.raw2(0, 0).raw2(0, 1).color(255, 255, 255, 255).next();
            int v1 = mesh.raw2(0, h).raw2(0, 0).color(255, 255, 255, 255).next();
            int v2 = mesh.raw2(w, h).raw2(1, 0).color(255, 255, 255, 255).next();
            int v3 = mesh.raw2(w, 0).raw2(1, 1).color(255, 255, 255, 255).next();
            mesh.quad(v0, v1, v2, v3);
            mesh.end();
            return mesh;
        });
    }

    public static FrameBlurCacheEntry findReusable(long frameId, RenderPhase phase, GpuTextureView src,
                                                   GpuSampler srcSampler, float screenW, float screenH, float uiScale,
                                                   Renderer2D.BlurQuality quality, float offsetPx) {
        for (FrameBlurCacheEntry entry : CACHE) {
            if (entry.matches(frameId, phase, src, srcSampler, screenW, screenH, uiScale, quality, offsetPx)) {
                return entry;
            }
        }
        return null;
    }

    public static void remember(long frameId, RenderPhase phase, GpuTextureView src, GpuSampler srcSampler,
                                GpuTextureView blurred, GpuSampler blurredSampler, float screenW, float screenH,
                                float uiScale, Renderer2D.BlurQuality quality, float offsetPx) {
        // Upsert: an entry with the same key is overwritten, so duplicates never build up.
        FrameBlurCacheEntry entry = findReusable(frameId, phase, src, srcSampler, screenW, screenH, uiScale, quality, offsetPx);
        if (entry == null) {
            entry = new FrameBlurCacheEntry();
            CACHE.add(entry);
        }
        entry.frameId = frameId;
        entry.phase = phase;
        entry.sourceView = src;
        entry.sourceSampler = srcSampler;
        entry.screenW = screenW;
        entry.screenH = screenH;
        entry.uiScale = uiScale;
        entry.quality = quality;
        entry.offsetPx = offsetPx;
        entry.blurredView = blurred;
        entry.blurredSampler = blurredSampler;
    }

    private static TextureTarget level(Minecraft mc, List<TextureTarget> levels, String label, int level) {
        RenderTarget main = mc.gameRenderer.mainRenderTarget();
        // A negative level yields null instead of an index error.
        if (main == null || level < 0) return null;
        while (levels.size() <= level) levels.add(null);
        // Level n is the main size shifted right by n+1, at least 1. For example, 1920x1080 gives
        // 960x540 at level 0 and 240x135 at level 2.
        int w = Math.max(1, main.width >> (level + 1));
        int h = Math.max(1, main.height >> (level + 1));
        TextureTarget target = sized(levels.get(level), label + level, w, h);
        levels.set(level, target);
        return target;
    }

    private static TextureTarget sized(TextureTarget target, String label, int w, int h) {
        // New targets use RGBA8_UNORM. Existing ones are resized only when the size differs, so
        // calling every frame does no work while the main size is stable.
        if (target == null) return new TextureTarget(label, w, h, false, GpuFormat.RGBA8_UNORM);
        if (target.width != w || target.height != h) target.resize(w, h);
        return target;
    }
}
