/*
 * Provides the mod's immediate-style 2D drawing API over ordered, typed batches. Most primitives
 * drop zero or negative sizes, clamp radii, record a command with UiRenderDispatcher, then fill
 * the static PARAMS and C4 scratch arrays and write a padded quad into the batch Batch2D opens for
 * their UiBatchType, each vertex carrying the rect and those parameters. Circles, polygons, blur,
 * glass, smoke, textures and SVG go to helper classes with this renderer as the target. begin()
 * and render() bracket a run of draws so one flush submits them. Static helpers cover early
 * flushes, the liquid-glass blur request, warps, blur presets and batch statistics.
 */
package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.command.effect.UiEffectRegionCommand;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.command.shape.UiShapeCommand;
import dev.loki.lovisual.render.engine.renderer.facade.Renderer2DBase;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.fx.Blur2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.fx.Glass2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.fx.Smoke2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.media.Textures2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.path.Circles2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.path.Polygons2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.OrderedUiBatcher;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;
import dev.loki.lovisual.render.engine.renderer.ui.dispatch.UiRenderDispatcher;
import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxShape;
import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiEffectSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;
import dev.loki.lovisual.render.engine.renderer.ui.item.ItemBatchRenderer;
import dev.loki.lovisual.render.engine.renderer.ui.item.ItemDrawCommand;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarp;
import dev.loki.lovisual.render.engine.renderer.warp.RenderWarpStack;
import dev.loki.lovisual.render.engine.svg.backend.SvgMeshBackend;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The batched 2D UI renderer. Every primitive records a backend-neutral command and writes one
 * quad (or path geometry) into the ordered batch of its kind, so a frame's UI is drawn in
 * submission order with one draw per run of same-kind batches. Draws between {@link #begin()} and
 * {@link #render()}, or inside a HUD phase, join the open batch; a draw outside both is flushed
 * on its own.
 */
public class Renderer2D extends Renderer2DBase {
    /**
     * COLOR writes untextured geometry; TEXTURE also keeps its textured triangle mesh open between
     * begin() and render().
     */
    public static final Renderer2D COLOR = new Renderer2D(false);
    public static final Renderer2D TEXTURE = new Renderer2D(true);
    /** The global batcher; a deferral swaps in a fresh one. */
    public static OrderedUiBatcher UI_BATCHER = new OrderedUiBatcher();
    public static final ItemBatchRenderer ITEM_BATCH_RENDERER = new ItemBatchRenderer();
    public static final BatchStats BATCH_STATS = new BatchStats();
    public static final BlurQuality DEFAULT_BLUR_QUALITY = BlurQuality.HIGH;
    public static final BlurQuality DEFAULT_LIQUID_GLASS_BLUR_QUALITY = BlurQuality.MEDIUM;

    /**
     * Five vec4s of scratch filled by params() and read by rectBatch(); being static and shared by
     * every instance, each params() call must be followed by the rectBatch() that consumes it.
     */
    private static final float[] PARAMS = new float[20];
    /**
     * Gradient colours from linearCorners(), top left, top right, bottom right, bottom left, read
     * by the caller right after.
     */
    private static final int[] C4 = new int[4];
    /**
     * Set by requestLiquidGlassBlurBeforeNextShapeClip() and reset by
     * consumeLiquidGlassBlurRequest().
     */
    private static boolean liquidGlassBlurRequested;

    /** True while this instance's begin() opened the global batcher, so render() flushes it. */
    private boolean ownsBatch;

    protected Renderer2D(boolean textured) {
        super(textured);
    }

    // ---- state ----

    public void begin() {
        // If another begin() already opened the batcher, this instance joins without ownership and
        // its render() will not flush.
        if (!UI_BATCHER.isActive()) {
            UI_BATCHER.begin();
            ownsBatch = true;
        }
        if (textured && !texturedTriangles.isBuilding()) texturedTriangles.begin();
    }

    /** Flushes what was drawn since begin(), when begin() opened the batch. */
    public void render() {
        // The textured mesh is closed whether or not this instance owns the batch.
        if (textured && texturedTriangles.isBuilding()) texturedTriangles.end();
        if (ownsBatch) {
            // Cleared before flushing, so a flush that throws is not repeated by a later render().
            ownsBatch = false;
            // Unlike flushBatch's flush(false), this flush belongs to the owner's closing
            // render().
            UI_BATCHER.flush(true);
            // Drops the recorded commands once their geometry has been flushed.
            UiRenderDispatcher.clear();
        }
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        // Clamped to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0; queueItem copies the value into
        // each item command.
        this.alpha = Math.max(0.0, Math.min(1.0, alpha));
    }

    public boolean isTextured() {
        return textured;
    }

    public MeshBuilder texturedMesh() {
        // Null for an instance built without texturing.
        return textured ? texturedTriangles : null;
    }

    public static boolean isBatching() {
        return UI_BATCHER.isActive();
    }

    /** Draws what is batched so far (e.g. before a scissor change); the batch stays open. */
    public static void flushBatch(FlushReason reason) {
        // No open batch, nothing pending, or a flush already under way each make this a no-op, so
        // it never flushes from inside a flush.
        if (UI_BATCHER.isActive() && UI_BATCHER.hasPendingWork() && !UI_BATCHER.isFlushing()) {
            UI_BATCHER.flush(false);
        }
    }

    /** The next shape clip blurs the liquid-glass source first, so clipped glass can reuse it. */
    public static void requestLiquidGlassBlurBeforeNextShapeClip() {
        liquidGlassBlurRequested = true;
    }

    /** Whether a liquid-glass blur was requested, clearing the request. */
    public static boolean consumeLiquidGlassBlurRequest() {
        // Read-and-clear, so each request is acted on by one shape clip only.
        boolean requested = liquidGlassBlurRequested;
        liquidGlassBlurRequested = false;
        return requested;
    }

    /** Blurs this frame's scene copy into the frame cache, where clipped liquid glass adopts it. */
    public static void prewarmLiquidGlassBlur() {
        Minecraft mc = Minecraft.getInstance();
        TextureTarget source = UiBlurResources.ensureGlassSource(mc);
        // Nothing is blurred until the glass source target exists and the world source is ready.
        if (source == null || !UiBlurResources.isWorldSourceReady()) return;
        // Gets the window size in pixels plus the UI scale.
        OrderedUiBatcher.prewarmLiquidGlassBlur(mc, source.getColorTextureView(), PostProcessManager.getSampler(),
                mc.getWindow().getWidth(), mc.getWindow().getHeight(), ViewportContext.getUiScale());
    }

    public static RenderWarpStack.Scope pushWarp(RenderWarp warp) {
        return RenderWarpStack.push(warp);
    }

    /** Tilts the rect (x, y, w, h) in perspective about its centre, then scales it. */
    public static RenderWarpStack.Scope pushPerspectiveWarp(float x, float y, float w, float h, float yawDeg, float pitchDeg,
                                                           float rollDeg, float depth, float perspective, float scale) {
        // The warp turns about the rect's centre: (10, 20, 100, 40) turns about (60, 40).
        return RenderWarpStack.push(new PerspectiveWarp(x + w * 0.5, y + h * 0.5, yawDeg, pitchDeg, rollDeg, depth,
                perspective, scale));
    }

    // ---- recording ----

    public void effect(UiEffectSpec spec) {
        // Records the effect region only; no geometry is written here.
        UiRenderDispatcher.record(new UiEffectRegionCommand(spec));
    }

    public void shape(UiShape shape, UiPaint paint) {
        // Filled with no stroke.
        UiRenderDispatcher.record(new UiShapeCommand(shape, paint, UiStroke.NONE, true));
    }

    public void shapeStroke(UiShape shape, UiPaint paint, UiStroke stroke) {
        // Stroke only, no fill.
        UiRenderDispatcher.record(new UiShapeCommand(shape, paint, stroke, false));
    }

    public void path(UiShape shape, UiPaint paint, UiStroke stroke, boolean fill) {
        // The caller chooses both stroke and fill.
        UiRenderDispatcher.record(new UiShapeCommand(shape, paint, stroke, fill));
    }

    // ---- rects ----

    public void quad(double x, double y, double w, double h, int c) {
        quad(x, y, w, h, c, c, c, c);
    }

    public void quad(double x, double y, double w, double h, int cTL, int cTR, int cBR, int cBL) {
        // Zero or negative sizes neither record nor write.
        if (w <= 0 || h <= 0) return;
        // Recorded before batching, so the command exists even when no batch opens.
        shape(UiShape.rect(x, y, w, h), UiPaint.corners(cTL, cTR, cBR, cBL));
        DrawBatch batch = Batch2D.open(self(), UiBatchType.COLORED);
        // Null means no batch could be opened; the command recorded above remains.
        if (batch == null) return;
        MeshBuilder m = batch.mesh;
        // Makes room for one more quad before its four vertices are written.
        m.ensureQuadCapacity();
        // Vertices go top left, bottom left, bottom right, top right, each with the colour for its
        // corner.
        int v0 = colorVertex(m, x, y, cTL);
        int v1 = colorVertex(m, x, y + h, cBL);
        int v2 = colorVertex(m, x + w, y + h, cBR);
        int v3 = colorVertex(m, x + w, y, cTR);
        m.quad(v0, v1, v2, v3);
        Batch2D.close();
    }

    public void quadGradient(double x, double y, double w, double h, int cTL, int cTR, int cBR, int cBL) {
        // Same as quad(); the four corner colours are already a gradient.
        quad(x, y, w, h, cTL, cTR, cBR, cBL);
    }

    public void quadGradientLinear(double x, double y, double w, double h, int start, int end, float angle, float offset) {
        // linearCorners() samples the gradient at the four corners into C4, and the quad blends
        // those per vertex.
        linearCorners(w, h, start, end, angle, offset);
        quad(x, y, w, h, C4[0], C4[1], C4[2], C4[3]);
    }

    public void quadStrokeGradientLinear(double x, double y, double w, double h, float strokeW, int start, int end,
                                         float angle, float offset) {
        linearCorners(w, h, start, end, angle, offset);
        // Zero radius and softness make the rounded stroke a square-cornered outline.
        strokeBatch(UiBatchType.ROUNDED_STROKE, x, y, w, h, 0f, 0f, strokeW, C4[0], C4[1], C4[2], C4[3]);
    }

    /** Runs f with a sink of plain coloured quads, all going into the same batch. */
    public void quadBatch(Consumer<QuadSink> f) {
        // this::quad resolves to the one-colour overload matching QuadSink.
        f.accept(this::quad);
    }

    public void roundedRect(double x, double y, double w, double h, float r, int c) {
        roundedRect(x, y, w, h, r, 0f, c);
    }

    public void roundedRect(double x, double y, double w, double h, float r, float softness, int c) {
        roundedRectGradientQuad(x, y, w, h, r, softness, c, c, c, c);
    }

    public void roundedRectGradientQuad(double x, double y, double w, double h, float r, int c0, int c1, int c2, int c3) {
        roundedRectGradientQuad(x, y, w, h, r, 0f, c0, c1, c2, c3);
    }

    /** Corner colours c0..c3 are top left, top right, bottom right, bottom left. */
    public void roundedRectGradientQuad(double x, double y, double w, double h, float r, float softness,
                                        int c0, int c1, int c2, int c3) {
        if (w <= 0 || h <= 0) return;
        // The clamped radius goes both into the recorded shape and into the shader parameters.
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        shape(UiShape.roundedRect(x, y, w, h, radius), UiPaint.corners(c0, c1, c2, c3));
        // One vec4 (radius, softness, 0, 0), matching paramCount 1 below.
        params(radius, softness, 0f, 0f);
        // pad() grows the quad by softness/2 + 1 per side, e.g. 3 units for softness 4, so the
        // soft edge is not cut off.
        rectBatch(UiBatchType.ROUNDED, x, y, w, h, pad(softness), c0, c1, c2, c3, 1);
    }

    public void roundedRectGradient(double x, double y, double w, double h, float r, int start, int end, float angleDeg) {
        roundedRectGradient(x, y, w, h, r, start, end, angleDeg, 0f);
    }

    public void roundedRectGradient(double x, double y, double w, double h, float r, int start, int end, float angle,
                                    float offset) {
        linearCorners(w, h, start, end, angle, offset);
        roundedRectGradientQuad(x, y, w, h, r, 0f, C4[0], C4[1], C4[2], C4[3]);
    }

    public void roundedRectGradient(double x, double y, double w, double h, float r, float softness, int start, int end,
                                    float angle) {
        linearCorners(w, h, start, end, angle, 0f);
        roundedRectGradientQuad(x, y, w, h, r, softness, C4[0], C4[1], C4[2], C4[3]);
    }

    public void roundedRectCorners(double x, double y, double w, double h, float tl, float tr, float br, float bl, int c) {
        roundedRectCornersQuad(x, y, w, h, tl, tr, br, bl, 0f, c, c, c, c);
    }

    public void roundedRectCornersQuad(double x, double y, double w, double h, float tl, float tr, float br, float bl,
                                       int c0, int c1, int c2, int c3) {
        roundedRectCornersQuad(x, y, w, h, tl, tr, br, bl, 0f, c0, c1, c2, c3);
    }

    public void roundedRectCornersQuad(double x, double y, double w, double h, float tl, float tr, float br, float bl,
                                       float softness, int c0, int c1, int c2, int c3) {
        if (w <= 0 || h <= 0) return;
        // Shared scratch normalised in place, in the order top left, top right, bottom right,
        // bottom left.
        float[] radii = Batch2D.CORNER_RADII;
        UiMeshGeometry.normalizeCornerRadii(w, h, tl, tr, br, bl, radii);
        shape(UiShape.roundedRect(x, y, w, h, radii[0], radii[1], radii[2], radii[3]), UiPaint.corners(c0, c1, c2, c3));
        // Two vec4s, the radii then softness, matching paramCount 2.
        params(radii[0], radii[1], radii[2], radii[3], softness, 0f, 0f, 0f);
        rectBatch(UiBatchType.ROUNDED_CORNERS, x, y, w, h, pad(softness), c0, c1, c2, c3, 2);
    }

    /** A corner-coloured quad cut to the rounded rect (mx, my, mw, mh). */
    public void roundedRectMaskedQuad(double qx, double qy, double qw, double qh, double mx, double my, double mw, double mh,
                                      float maskRadius, float softness, int c0, int c1, int c2, int c3) {
        // Intersects quad and mask: quad (0, 0, 50, 50) with mask (20, 10, 100, 100) gives (20,
        // 10) to (50, 50).
        double x0 = Math.max(qx, mx), y0 = Math.max(qy, my);
        double x1 = Math.min(qx + qw, mx + mw), y1 = Math.min(qy + qh, my + mh);
        // Without overlap nothing is recorded or written.
        if (x1 <= x0 || y1 <= y0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(maskRadius, mw, mh);
        shape(UiShape.roundedRect(mx, my, mw, mh, radius), UiPaint.corners(c0, c1, c2, c3));
        DrawBatch batch = Batch2D.open(self(), UiBatchType.ROUNDED);
        if (batch == null) return;
        MeshBuilder m = batch.mesh;
        m.ensureQuadCapacity();
        params(radius, softness, 0f, 0f);
        // Colours come from the quad's own corner gradient at the clipped corners, while the
        // shader rect is the mask, so the rounded cut follows the mask; no padding is added.
        int v0 = rectVertex(m, x0, y0, bilinear(qx, qy, qw, qh, x0, y0, c0, c1, c2, c3), mx, my, mw, mh, 1);
        int v1 = rectVertex(m, x0, y1, bilinear(qx, qy, qw, qh, x0, y1, c0, c1, c2, c3), mx, my, mw, mh, 1);
        int v2 = rectVertex(m, x1, y1, bilinear(qx, qy, qw, qh, x1, y1, c0, c1, c2, c3), mx, my, mw, mh, 1);
        int v3 = rectVertex(m, x1, y0, bilinear(qx, qy, qw, qh, x1, y0, c0, c1, c2, c3), mx, my, mw, mh, 1);
        m.quad(v0, v1, v2, v3);
        Batch2D.close();
    }

    public void roundedRectStroke(double x, double y, double w, double h, float r, float thickness, int c) {
        roundedRectStroke(x, y, w, h, r, 0f, thickness, c);
    }

    public void roundedRectStroke(double x, double y, double w, double h, float r, float softness, float thickness, int c) {
        strokeBatch(UiBatchType.ROUNDED_STROKE, x, y, w, h, r, softness, thickness, c, c, c, c);
    }

    public void roundedRectStrokeGradient(double x, double y, double w, double h, float r, float thickness, int c0, int c1,
                                          float angle) {
        roundedRectStrokeGradient(x, y, w, h, r, thickness, c0, c1, angle, 0f);
    }

    public void roundedRectStrokeGradient(double x, double y, double w, double h, float r, float strokeW, int start, int end,
                                          float angle, float offset) {
        linearCorners(w, h, start, end, angle, offset);
        strokeBatch(UiBatchType.ROUNDED_STROKE, x, y, w, h, r, 0f, strokeW, C4[0], C4[1], C4[2], C4[3]);
    }

    public void roundedRectStrokeGradient(double x, double y, double w, double h, float r, float softness, float strokeW,
                                          int start, int end, float angle) {
        linearCorners(w, h, start, end, angle, 0f);
        strokeBatch(UiBatchType.ROUNDED_STROKE, x, y, w, h, r, softness, strokeW, C4[0], C4[1], C4[2], C4[3]);
    }

    public void roundedRectStrokeGradientQuad(double x, double y, double w, double h, float r, float strokeW,
                                              int c0, int c1, int c2, int c3) {
        roundedRectStrokeGradientQuad(x, y, w, h, r, 0f, strokeW, c0, c1, c2, c3);
    }

    public void roundedRectStrokeGradientQuad(double x, double y, double w, double h, float r, float softness,
                                              float strokeW, int c0, int c1, int c2, int c3) {
        strokeBatch(UiBatchType.ROUNDED_STROKE, x, y, w, h, r, softness, strokeW, c0, c1, c2, c3);
    }

    /** The outline's colour turns around the centre from start to end and back; phase01 rotates it. */
    public void roundedRectStrokeAngularGradient(double x, double y, double w, double h, float r, float softness,
                                                 float thickness, int start, int end, float phase01) {
        if (w <= 0 || h <= 0 || thickness <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        shapeStroke(UiShape.roundedRect(x, y, w, h, radius), UiPaint.linear(start, end, phase01 * 360f, 0f),
                UiStroke.of(thickness));
        // The start colour rides on the vertices and the end colour in the second vec4; phase01
        // becomes degrees, e.g. 0.25 gives 90.
        float[] e = Batch2D.rgbaNorm(end);
        params(radius, softness, thickness, phase01 * 360f, e[0], e[1], e[2], e[3]);
        rectBatch(UiBatchType.ROUNDED_STROKE_ANGULAR, x, y, w, h, pad(softness), start, start, start, start, 2);
    }

    public void roundedRectStrokeCorners(double x, double y, double w, double h, float tl, float tr, float br, float bl,
                                         float strokeW, int c) {
        if (w <= 0 || h <= 0 || strokeW <= 0) return;
        float[] radii = Batch2D.CORNER_RADII;
        UiMeshGeometry.normalizeCornerRadii(w, h, tl, tr, br, bl, radii);
        shapeStroke(UiShape.roundedRect(x, y, w, h, radii[0], radii[1], radii[2], radii[3]), UiPaint.solid(c),
                UiStroke.of(strokeW));
        params(radii[0], radii[1], radii[2], radii[3], 0f, strokeW, 0f, 0f);
        // A fixed 1 unit of padding, since this variant has no softness.
        rectBatch(UiBatchType.ROUNDED_STROKE_CORNERS, x, y, w, h, 1.0, c, c, c, c, 2);
    }

    /** Drawn up to progress (0..1) of the width, from the left or the right. */
    public void roundedProgressRectGradient(double x, double y, double w, double h, float r, float progress,
                                            boolean fromRight, int start, int end, float angle, float offset) {
        roundedProgressRectGradient(x, y, w, h, r, 0f, progress, fromRight, start, end, angle, offset);
    }

    public void roundedProgressRectGradient(double x, double y, double w, double h, float r, float softness, float progress,
                                            boolean fromRight, int start, int end, float angle, float offset) {
        // Progress is clamped first, so 0 or less draws nothing and 1.4 draws the full width.
        float p = UiMeshGeometry.clamp01(progress);
        if (w <= 0 || h <= 0 || p <= 0f) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        shape(UiShape.roundedRect(x, y, w, h, radius), UiPaint.linear(start, end, angle, offset));
        // Kind 0 selects rounded; the radius fills all four corner slots.
        shapeBatch(0f, x, y, w, h, softness, 0f, angle, radius, radius, radius, radius, start, end, p, fromRight);
    }

    public void roundedSmokeFill(double x, double y, double w, double h, float r, float fillRatio, boolean fromRight,
                                 int c1, int c2, int c3, float time, float smokeScale, float smokeMix, int octaves,
                                 float flowX, float flowY, float intensity) {
        // Softness is fixed at 1.0 for the smoke fill.
        Smoke2D.roundedSmokeFill(self(), x, y, w, h, r, 1.0f, fillRatio, fromRight, c1, c2, c3, time, smokeScale, smokeMix,
                octaves, flowX, flowY, intensity);
    }

    // ---- shadows and glow ----

    public void roundedRectSoftShadow(double x, double y, double w, double h, float r, float blur, float innerAlpha, int c) {
        if (w <= 0 || h <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        // The soft shadow has no inner cut of its own; the inner alpha uses the drop-shadow batch.
        params(radius, Math.max(0f, blur) * 0.5f, 0f, UiMeshGeometry.clamp01(innerAlpha));
        // Blur is halved into the softness slot while the quad grows by the full blur plus 1: blur
        // 10 gives softness 5 and 11 units of padding.
        rectBatch(UiBatchType.SHADOW, x, y, w, h, Math.max(0f, blur) + 1.0, c, c, c, c, 1);
    }

    public void roundedRectShadow(double x, double y, double w, double h, float r, float softness, float spread, int c) {
        if (w <= 0 || h <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        // Spread goes in the third slot and 1 in the fourth; padding is softness + spread + 1 with
        // negatives counted as 0, e.g. 6 + 4 + 1 = 11.
        params(radius, Math.max(0f, softness), spread, 1f);
        rectBatch(UiBatchType.SHADOW, x, y, w, h, Math.max(0f, softness) + Math.max(0f, spread) + 1.0, c, c, c, c, 1);
    }

    public void roundedRectGlow(double x, double y, double w, double h, float r, float softness, float glow, int c) {
        if (w <= 0 || h <= 0 || glow <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        // A softness of 0 or less becomes 1; the quad grows by glow + 1.
        params(radius, glow, softness > 0f ? softness : 1f, 0f);
        rectBatch(UiBatchType.GLOW, x, y, w, h, glow + 1.0, c, c, c, c, 1);
    }

    /** A glow around (x + cx, y + cy) fading out at glowRadius, cut to the rounded rect. */
    public void radialGlowMasked(double x, double y, double w, double h, float r, float softness, float glowRadius,
                                 float cx, float cy, int c) {
        if (w <= 0 || h <= 0 || glowRadius <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        // The glow centre is stored in absolute coordinates; zero padding, as the glow is cut to
        // the rect anyway.
        params((float) (x + cx), (float) (y + cy), glowRadius, softness > 0f ? softness : 1f, radius, 1f, 0f, 0f);
        rectBatch(UiBatchType.RADIAL_GLOW, x, y, w, h, 0.0, c, c, c, c, 2);
    }

    public void circleSoftShadow(double cx, double cy, double r, float blur, float innerAlpha, int c) {
        if (r <= 0) return;
        // Drawn as a rounded rect of radius r over the bounding square: centre (50, 50), r 10
        // gives (40, 40, 20, 20).
        params((float) r, Math.max(0f, blur) * 0.5f, 0f, UiMeshGeometry.clamp01(innerAlpha));
        rectBatch(UiBatchType.SHADOW, cx - r, cy - r, r * 2, r * 2, Math.max(0f, blur) + 1.0, c, c, c, c, 1);
    }

    // ---- circles and arcs ----

    public void circle(double cx, double cy, double r, int c) {
        Circles2D.circle(self(), cx, cy, r, 1.0f, c);
    }

    public void circleStroke(double cx, double cy, double r, float thickness, int c) {
        Circles2D.circleStroke(self(), cx, cy, r, thickness, 1.0f, c);
    }

    public void arcStroke(double cx, double cy, double r, float thickness, float startDeg, float endDeg, int c) {
        arcStroke(cx, cy, r, thickness, startDeg, endDeg, 1.0f, c);
    }

    public void arcStroke(double cx, double cy, double r, float thickness, float startDeg, float endDeg, float softness, int c) {
        Circles2D.arcStrokeQuad(self(), cx, cy, r, thickness, startDeg, endDeg, softness, true, c, c, c, c);
    }

    public void arcStrokeFlat(double cx, double cy, double r, float thickness, float startDeg, float endDeg, int c) {
        Circles2D.arcStrokeQuad(self(), cx, cy, r, thickness, startDeg, endDeg, 1.0f, false, c, c, c, c);
    }

    public void arcStrokeGradient(double cx, double cy, double r, float thickness, float startDeg, float endDeg,
                                  float softness, int start, int end, float angle, float offset) {
        // The gradient is sampled over a square of side (r + thickness) · 2, e.g. 48 for r 20 and
        // thickness 4.
        double size = (r + thickness) * 2;
        linearCorners(size, size, start, end, angle, offset);
        Circles2D.arcStrokeQuad(self(), cx, cy, r, thickness, startDeg, endDeg, softness, true, C4[0], C4[1], C4[2], C4[3]);
    }

    // ---- shaped rects ----

    /** A chamfered plate with a highlight along its top-left edges and a shadow along its bottom-right ones. */
    public void beveledRect(double x, double y, double w, double h, float bevel, int fill, int highlight, int shadow) {
        // The same cut on all four corners; the bevel edges are drawn over the fill.
        chamferedRect(x, y, w, h, bevel, bevel, bevel, bevel, fill);
        bevelEdges(x, y, w, h, bevel, highlight, shadow);
    }

    public void beveledRectGradient(double x, double y, double w, double h, float bevel, int start, int end, int highlight,
                                    int shadow, float angle, float offset) {
        chamferedRectGradient(x, y, w, h, bevel, bevel, bevel, bevel, start, end, angle, offset);
        bevelEdges(x, y, w, h, bevel, highlight, shadow);
    }

    public void beveledRectStroke(double x, double y, double w, double h, float bevel, float strokeW, int c) {
        chamferedRectStroke(x, y, w, h, bevel, bevel, bevel, bevel, strokeW, c);
    }

    public void beveledRectStrokeGradient(double x, double y, double w, double h, float bevel, float strokeW, int start,
                                          int end, float angle, float offset) {
        chamferedRectStrokeGradient(x, y, w, h, bevel, bevel, bevel, bevel, strokeW, start, end, angle, offset);
    }

    /** A rect with a notch of notchW by notchD cut into the centre of its top edge. */
    public void notchedRect(double x, double y, double w, double h, double notchW, double notchD, int c) {
        // A solid fill of the notched outline built by notchedBox().
        box(notchedBox(x, y, w, h, notchW, notchD), UiPaint.solid(c));
    }

    public void notchedRectGradient(double x, double y, double w, double h, double notchW, double notchD, int start, int end,
                                    float angle, float offset) {
        box(notchedBox(x, y, w, h, notchW, notchD), UiPaint.linear(start, end, angle, offset));
    }

    public void notchedRectStroke(double x, double y, double w, double h, double notchW, double notchD, float strokeW, int c) {
        boxStroke(notchedBox(x, y, w, h, notchW, notchD), UiPaint.solid(c), UiStroke.of(strokeW));
    }

    public void notchedRectStrokeGradient(double x, double y, double w, double h, double notchW, double notchD, float strokeW,
                                          int start, int end, float angle, float offset) {
        boxStroke(notchedBox(x, y, w, h, notchW, notchD), UiPaint.linear(start, end, angle, offset), UiStroke.of(strokeW));
    }

    public void chamferedRect(double x, double y, double w, double h, float cutTL, float cutTR, float cutBR, float cutBL,
                              int c) {
        if (w <= 0 || h <= 0) return;
        // Recorded as a plain rect; the cut corners exist only in the shader parameters.
        shape(UiShape.rect(x, y, w, h), UiPaint.solid(c));
        // Two vec4s: the four cuts, then zeros.
        params(cutTL, cutTR, cutBR, cutBL, 0f, 0f, 0f, 0f);
        rectBatch(UiBatchType.CHAMFERED, x, y, w, h, 1.0, c, c, c, c, 2);
    }

    public void chamferedRectGradient(double x, double y, double w, double h, float cutTL, float cutTR, float cutBR,
                                      float cutBL, int start, int end, float angle, float offset) {
        if (w <= 0 || h <= 0) return;
        shape(UiShape.rect(x, y, w, h), UiPaint.linear(start, end, angle, offset));
        // Kind 1 selects chamfered; progress 1 draws the whole width.
        shapeBatch(1f, x, y, w, h, 0f, 0f, angle, cutTL, cutTR, cutBR, cutBL, start, end, 1f, false);
    }

    public void chamferedRectStroke(double x, double y, double w, double h, float cutTL, float cutTR, float cutBR,
                                    float cutBL, float strokeW, int c) {
        if (w <= 0 || h <= 0 || strokeW <= 0) return;
        shapeStroke(UiShape.rect(x, y, w, h), UiPaint.solid(c), UiStroke.of(strokeW));
        // The stroke width sits in the second vec4, after the four cuts.
        params(cutTL, cutTR, cutBR, cutBL, 0f, strokeW, 0f, 0f);
        rectBatch(UiBatchType.CHAMFERED_STROKE, x, y, w, h, 1.0, c, c, c, c, 2);
    }

    public void chamferedRectStrokeGradient(double x, double y, double w, double h, float cutTL, float cutTR, float cutBR,
                                            float cutBL, float strokeW, int start, int end, float angle, float offset) {
        if (w <= 0 || h <= 0 || strokeW <= 0) return;
        shapeStroke(UiShape.rect(x, y, w, h), UiPaint.linear(start, end, angle, offset), UiStroke.of(strokeW));
        // The same shape batch as the gradient fill, with the stroke width set.
        shapeBatch(1f, x, y, w, h, 0f, strokeW, angle, cutTL, cutTR, cutBR, cutBL, start, end, 1f, false);
    }

    public void box(UiBoxShape box, UiPaint paint) {
        // Fill and stroke share Polygons2D.box, told apart by the fill flag.
        Polygons2D.box(self(), box, paint, UiStroke.NONE, true);
    }

    public void boxStroke(UiBoxShape box, UiPaint paint, UiStroke stroke) {
        Polygons2D.box(self(), box, paint, stroke, false);
    }

    public void polygon(double[] xy, int pointCount, int argb) {
        Polygons2D.polygon(self(), xy, pointCount, argb);
    }

    // ---- blur and glass ----

    /** Frosted glass: the blurred scene behind a rounded rect, brightened and tinted by rgb's alpha. */
    public void blurRect(double x, double y, double w, double h, float radius, float quality, float brightness, float alpha,
                         int rgb) {
        // Blur2D draws it with this renderer as the target.
        Blur2D.blurRect(self(), x, y, w, h, radius, quality, brightness, alpha, rgb);
    }

    public void blurChamferedRect(double x, double y, double w, double h, float cut, float quality, float brightness,
                                  float alpha, int rgb) {
        // The single cut goes to all four corners.
        Blur2D.blurRectCorners(self(), x, y, w, h, cut, cut, cut, cut, quality, brightness, alpha, rgb);
    }

    /** Runs f with a sink of blurred rounded rects that share one blur batch. */
    public void blurComposite(Consumer<BlurSink> f) {
        // Each sink call goes straight to Blur2D.blurRectCorners with this renderer.
        f.accept((x, y, w, h, tl, tr, br, bl, quality, brightness, alpha, rgb) ->
                Blur2D.blurRectCorners(self(), x, y, w, h, tl, tr, br, bl, quality, brightness, alpha, rgb));
    }

    public void liquidGlassRectCorners(double x, double y, double w, double h, float tl, float tr, float br, float bl,
                                       float softness, int tint, float glassAlpha, float blurAlpha, float fresnelPower,
                                       float fresnelAlpha, float baseAlpha, float fresnelMix, float distort, float squircle) {
        Glass2D.liquidGlassRectCorners(self(), x, y, w, h, tl, tr, br, bl, softness, tint, glassAlpha, blurAlpha,
                fresnelPower, fresnelAlpha, baseAlpha, fresnelMix, distort, squircle);
    }

    // ---- textures, items, svg ----

    public void textureQuad(GpuTextureView view, GpuSampler sampler, double x, double y, double w, double h, int tint) {
        Textures2D.textureQuad(self(), view, sampler, x, y, w, h, tint);
    }

    public void roundedTexRect(double x, double y, double w, double h, float radius, float softness, int tint, Identifier texture) {
        roundedTexRect(x, y, w, h, radius, softness, 0.0, 0.0, 1.0, 1.0, tint, texture);
    }

    public void roundedTexRect(double x, double y, double w, double h, float radius, float softness, double u0, double v0,
                               double u1, double v1, int tint, Identifier texture) {
        // A null id, or a texture the manager returns as null, draws nothing.
        if (texture == null) return;
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(texture);
        if (tex == null) return;
        Textures2D.roundedTexRect(self(), x, y, w, h, radius, softness, u0, v0, u1, v1, tint, tex.getTextureView(),
                tex.getSampler());
    }

    public void item(ItemStack stack, double x, double y, float scale, int seed, int overlayFlags, String countText) {
        // Thresholds default to 100 and 0.
        item(stack, x, y, scale, seed, overlayFlags, countText, 100, 0);
    }

    /** Queues a GUI item (16 units at scale 1) with its overlays (bits: 1 count, 2 bar, 4 cooldown, 8 percent). */
    public void item(ItemStack stack, double x, double y, float scale, int seed, int overlayFlags, String countText,
                     int durabilityThresholdPercent, int durabilityTextColorThresholdPercent) {
        queueItem(stack, x, y, scale, seed, overlayFlags, countText, true, durabilityThresholdPercent,
                durabilityTextColorThresholdPercent);
    }

    /** Scales the item about the pivot (in item units, 8 is the centre). */
    public void itemPivot(ItemStack stack, double x, double y, float scaleX, float scaleY, float pivotX, float pivotY,
                          int seed, int overlayFlags, String countText) {
        // Uses the larger scale and keeps the pivot fixed via x + pivotX · (1 − scale): pivot 8 at
        // scale 2 gives x − 8, so the 32-unit item still centres on x + 8.
        float scale = Math.max(scaleX, scaleY);
        queueItem(stack, x + pivotX * (1f - scale), y + pivotY * (1f - scale), scale, seed, overlayFlags, countText,
                true, 100, 0);
    }

    /** Only the overlays of an item, without the item itself. */
    public void itemOverlay(ItemStack stack, double x, double y, float scale, int overlayFlags, String countText) {
        // Seed 0 and drawItem false queue the overlays alone.
        queueItem(stack, x, y, scale, 0, overlayFlags, countText, false, 100, 0);
    }

    public void svg(String name, double x, double y, double w, double h, SvgRenderOptions options) {
        SvgMeshBackend.draw(self(), name, x, y, w, h, options);
    }

    private void queueItem(ItemStack stack, double x, double y, float scale, int seed, int flags, String countText,
                           boolean drawItem, int durabilityThreshold, int textThreshold) {
        // Null or empty stacks are dropped before any batch is opened.
        if (stack == null || stack.isEmpty()) return;
        // Only when this call opened an auto batch does it close it below, so items drawn inside
        // an open batch stay queued.
        boolean auto = UiRenderDispatcher.beginAutoBatch();
        ItemBatch batch = UI_BATCHER.getOrCreateItemBatch(null, stack);
        // A null batch drops the command, but an auto batch opened above is still closed.
        if (batch != null) {
            ItemDrawCommand command = new ItemDrawCommand();
            Minecraft mc = Minecraft.getInstance();
            command.stack = stack;
            command.player = mc.player;
            command.seed = seed;
            command.drawItem = drawItem;
            // Alpha is captured when queued, so a later setAlpha() does not change this item.
            command.alpha = (float) alpha;
            command.x = (float) x;
            command.y = (float) y;
            command.scaleX = scale;
            command.overlayFlags = flags;
            command.stackCountText = countText;
            command.durabilityThresholdPercent = durabilityThreshold;
            command.durabilityTextColorThresholdPercent = textThreshold;
            batch.commands.add(command);
        }
        if (auto) UiRenderDispatcher.endAutoBatch(true);
    }

    // ---- batch writing ----

    private void strokeBatch(UiBatchType type, double x, double y, double w, double h, float r, float softness,
                             float thickness, int c0, int c1, int c2, int c3) {
        // Shared guard for every rounded stroke: no size or no thickness draws nothing.
        if (w <= 0 || h <= 0 || thickness <= 0) return;
        float radius = UiMeshGeometry.clampRoundedRadius(r, w, h);
        shapeStroke(UiShape.roundedRect(x, y, w, h, radius), UiPaint.corners(c0, c1, c2, c3), UiStroke.of(thickness));
        // One vec4 (radius, softness, thickness, 0).
        params(radius, softness, thickness, 0f);
        rectBatch(type, x, y, w, h, pad(softness), c0, c1, c2, c3, 1);
    }

    /** The general shape batch: kind 0 rounded, 1 chamfered; a gradient from start to end at the angle. */
    private void shapeBatch(float kind, double x, double y, double w, double h, float softness, float stroke, float angle,
                            float k0, float k1, float k2, float k3, int start, int end, float progress, boolean fromRight) {
        float[] e = Batch2D.rgbaNorm(end);
        // Fills all 20 PARAMS floats: kind, softness, stroke and angle; the four corner values;
        // the end colour; a constant (1, 1, 1, 1); then progress and direction.
        params(kind, softness, stroke, angle, k0, k1, k2, k3, e[0], e[1], e[2], e[3], 1f, 1f, 1f, 1f,
                progress, fromRight ? 1f : 0f, 0f, 0f);
        // The start colour goes on all four corners; the end colour travels in the parameters.
        rectBatch(UiBatchType.SHAPE, x, y, w, h, pad(softness), start, start, start, start, 5);
    }

    private void bevelEdges(double x, double y, double w, double h, float bevel, int highlight, int shadow) {
        // The bevel is held between 0 and half the shorter side: w 40, h 20, bevel 15 gives 10.
        double b = Math.max(0, Math.min(bevel, Math.min(w, h) * 0.5));
        double[] pts = Batch2D.CONNECTOR;
        // Highlight runs up the left edge, across the top-left cut and along the top.
        pts[0] = x; pts[1] = y + h - b; pts[2] = x; pts[3] = y + b; pts[4] = x + b; pts[5] = y; pts[6] = x + w - b; pts[7] = y;
        Polygons2D.polyline(self(), pts, 4, 1.0, false, highlight);
        // Shadow runs down the right edge, across the bottom-right cut and along the bottom; the
        // shared array is refilled only after the highlight call returns.
        pts[0] = x + w; pts[1] = y + b; pts[2] = x + w; pts[3] = y + h - b; pts[4] = x + w - b; pts[5] = y + h; pts[6] = x + b; pts[7] = y + h;
        Polygons2D.polyline(self(), pts, 4, 1.0, false, shadow);
    }

    private static UiBoxShape notchedBox(double x, double y, double w, double h, double notchW, double notchD) {
        // Square corners, with the notched spec in the first edge slot and the other three
        // straight.
        return UiBoxShape.rect(x, y, w, h)
                .corners(UiCornerSpec.square(), UiCornerSpec.square(), UiCornerSpec.square(), UiCornerSpec.square())
                .edges(UiEdgeSpec.notchedCenter((float) notchW, (float) notchD), UiEdgeSpec.STRAIGHT, UiEdgeSpec.STRAIGHT,
                        UiEdgeSpec.STRAIGHT)
                .build();
    }

    private static double pad(float softness) {
        // Softness 4 gives 3; negative softness counts as 0, giving 1.
        return Math.max(0f, softness) * 0.5 + 1.0;
    }

    private static void params(float... values) {
        // Copies into the front of PARAMS; every caller passes exactly paramCount vec4s, so
        // rectBatch reads only values just written.
        System.arraycopy(values, 0, PARAMS, 0, values.length);
    }

    private void linearCorners(double w, double h, int start, int end, float angle, float offset) {
        // Samples in rect-local coordinates from (0, 0), so C4 does not depend on x or y.
        C4[0] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(0, 0, 0, 0, w, h, angle, offset));
        C4[1] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(w, 0, 0, 0, w, h, angle, offset));
        C4[2] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(w, h, 0, 0, w, h, angle, offset));
        C4[3] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(0, h, 0, 0, w, h, angle, offset));
    }

    /**
     * One quad over the rect grown by pad on each side, every vertex carrying the rect and the
     * first paramCount vectors of PARAMS, the corner colours going top left, top right, bottom
     * right, bottom left.
     */
    private void rectBatch(UiBatchType type, double x, double y, double w, double h, double pad, int c0, int c1, int c2,
                           int c3, int paramCount) {
        DrawBatch batch = Batch2D.open(self(), type);
        if (batch == null) return;
        MeshBuilder m = batch.mesh;
        m.ensureQuadCapacity();
        // Rect (10, 10, 20, 20) with pad 3 gives the quad (7, 7, 26, 26).
        double qx = x - pad, qy = y - pad, qw = w + pad * 2, qh = h + pad * 2;
        // Colours are taken at the padded corners but clamped to the rect, so the padding carries
        // the edge colours.
        int v0 = rectVertex(m, qx, qy, bilinear(x, y, w, h, qx, qy, c0, c1, c2, c3), x, y, w, h, paramCount);
        int v1 = rectVertex(m, qx, qy + qh, bilinear(x, y, w, h, qx, qy + qh, c0, c1, c2, c3), x, y, w, h, paramCount);
        int v2 = rectVertex(m, qx + qw, qy + qh, bilinear(x, y, w, h, qx + qw, qy + qh, c0, c1, c2, c3), x, y, w, h, paramCount);
        int v3 = rectVertex(m, qx + qw, qy, bilinear(x, y, w, h, qx + qw, qy, c0, c1, c2, c3), x, y, w, h, paramCount);
        m.quad(v0, v1, v2, v3);
        Batch2D.close();
    }

    private static int rectVertex(MeshBuilder m, double px, double py, int argb, double rx, double ry, double rw, double rh,
                                  int paramCount) {
        int[] c = Batch2D.rgba(argb);
        // Writes position, a local position equal to it, colour bytes and the unpadded rect, then
        // paramCount vec4s.
        m.vec2(px, py).local2(px, py).color(c[0], c[1], c[2], c[3]).vec4(rx, ry, rw, rh);
        for (int i = 0; i < paramCount; i++) m.vec4(PARAMS[i * 4], PARAMS[i * 4 + 1], PARAMS[i * 4 + 2], PARAMS[i * 4 + 3]);
        return m.next();
    }

    private static int colorVertex(MeshBuilder m, double x, double y, int argb) {
        int[] c = Batch2D.rgba(argb);
        // Position and colour only, for the plain coloured batch.
        return m.vec2(x, y).color(c[0], c[1], c[2], c[3]).next();
    }

    /** The corner colours' value at (px, py), clamped to the rect, so a padded quad keeps the edge colour. */
    private static int bilinear(double x, double y, double w, double h, double px, double py, int c0, int c1, int c2, int c3) {
        // A uniform colour returns unchanged, skipping the blend.
        if (c0 == c1 && c1 == c2 && c2 == c3) return c0;
        // With rect x 10, w 20 and px 7, u = -0.15 clamps to 0; the 1e-9 floor keeps a zero width
        // from dividing by zero.
        float u = UiMeshGeometry.clamp01((float) ((px - x) / Math.max(w, 1e-9)));
        float v = UiMeshGeometry.clamp01((float) ((py - y) / Math.max(h, 1e-9)));
        // Blends top (c0 to c1) and bottom (c3 to c2) by u, then between those by v.
        return UiMeshGeometry.lerpArgb(UiMeshGeometry.lerpArgb(c0, c1, u), UiMeshGeometry.lerpArgb(c3, c2, u), v);
    }

    // ---- nested types ----

    public interface QuadSink {
        void quad(double x, double y, double w, double h, int argb);
    }

    public interface BlurSink {
        void roundedRectCorners(double x, double y, double w, double h, float tl, float tr, float br, float bl,
                                float quality, float brightness, float alpha, int rgb);
    }

    /** Why batched draws are flushed early. */
    public enum FlushReason {
        SCISSOR,
        SHAPE_CLIP,
        TARGET_CHANGE
    }

    /** The HUD layers deferred UI work is submitted at. */
    public enum Deferred2DLayer {
        HUD,
        ITEMS
    }

    /** Blur strength presets: Kawase down/up iterations. */
    public static final class BlurQuality {
        /**
         * Iteration counts rise from 2 for LOW to 5 for ULTRA.
         */
        public static final BlurQuality LOW = new BlurQuality("low", 2);
        public static final BlurQuality MEDIUM = new BlurQuality("medium", 3);
        public static final BlurQuality HIGH = new BlurQuality("high", 4);
        public static final BlurQuality ULTRA = new BlurQuality("ultra", 5);

        public final String name;
        public final int iterations;

        private BlurQuality(String name, int iterations) {
            this.name = name;
            this.iterations = iterations;
        }

        /** The preset for a blur radius in px: up to 12 low, 24 medium, 48 high, beyond ultra. */
        public static BlurQuality forRadius(float px) {
            // A radius of 20 gives MEDIUM, 48 gives HIGH and 48.5 gives ULTRA.
            if (px <= 12f) return LOW;
            if (px <= 24f) return MEDIUM;
            if (px <= 48f) return HIGH;
            return ULTRA;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** What the UI batcher did: the last flush and totals since start. */
    public static final class BatchStats {
        /**
         * active through poolTotal are overwritten by each update(); frames, totalDrawCalls,
         * emptyFlushes and failures keep growing.
         */
        public boolean active;
        public int batches;
        public int drawCalls;
        public int vertices;
        public int indices;
        public int poolTotal;
        public long frames;
        public long totalDrawCalls;
        public int emptyFlushes;
        public int failures;
        public String lastFailure;

        public void setActive(boolean active) {
            this.active = active;
        }

        public void noteEmpty(boolean active, int poolTotal) {
            this.active = active;
            this.poolTotal = poolTotal;
            // Counts empty flushes since start; nothing here resets it.
            emptyFlushes++;
        }

        public void update(boolean active, int batches, int drawCalls, int vertices, int indices, int poolTotal) {
            this.active = active;
            this.batches = batches;
            this.drawCalls = drawCalls;
            this.vertices = vertices;
            this.indices = indices;
            this.poolTotal = poolTotal;
        }

        public void addFrame(int batches, int drawCalls, int vertices, int indices) {
            // Only the frame count and draw-call total accumulate here.
            frames++;
            totalDrawCalls += drawCalls;
        }

        public void noteFailure(String reason) {
            // Keeps a running count with only the latest reason.
            failures++;
            lastFailure = reason;
        }
    }

    /** Rotates the plane about a centre (roll, then pitch, then yaw), pushes it back by depth, projects it. */
    private static final class PerspectiveWarp implements RenderWarp {
        private final double cx, cy, depth, focal, scale;
        /**
         * Maps a plane point (x, y, 0) to rotated x, y and z; the z row feeds the perspective
         * divide.
         */
        private final double m00, m01, m10, m11, m20, m21;

        PerspectiveWarp(double cx, double cy, float yawDeg, float pitchDeg, float rollDeg, float depth, float perspective,
                        float scale) {
            this.cx = cx;
            this.cy = cy;
            this.depth = depth;
            // Perspective below 1 is raised to 1.
            this.focal = Math.max(1.0, perspective);
            this.scale = scale;
            // Here y is the yaw in radians; the centre stays in cy.
            double y = Math.toRadians(yawDeg), p = Math.toRadians(pitchDeg), r = Math.toRadians(rollDeg);
            double cr = Math.cos(r), sr = Math.sin(r), cp = Math.cos(p), sp = Math.sin(p), cyw = Math.cos(y), syw = Math.sin(y);
            // Columns for a point (x, y, 0): roll about z, pitch about x, yaw about y.
            double ax = cr, ay = sr, bx = -sr, by = cr;
            // Pitch about x splits each y component into y · cos p and z · sin p.
            double ay2 = ay * cp, az2 = ay * sp, by2 = by * cp, bz2 = by * sp;
            // Yaw about y mixes the x and z components.
            this.m00 = ax * cyw + az2 * syw;
            this.m01 = bx * cyw + bz2 * syw;
            this.m10 = ay2;
            this.m11 = by2;
            this.m20 = -ax * syw + az2 * cyw;
            this.m21 = -bx * syw + bz2 * cyw;
        }

        @Override
        public boolean active() {
            // Always active, so every pushed perspective warp applies.
            return true;
        }

        @Override
        public void map(double x, double y, double[] out2) {
            // Scales about the centre first: at scale 2, a point 10 units right of the centre gets
            // lx = 20.
            double lx = (x - cx) * scale, ly = (y - cy) * scale;
            double z = m20 * lx + m21 * ly + depth;
            // f = focal / (focal + z): z 0 gives 1, focal 500 with z 100 gives 500/600 ≈ 0.833,
            // and the 1e-3 floor keeps points at or past the eye from dividing by zero or
            // flipping.
            double f = focal / Math.max(1e-3, focal + z);
            out2[0] = cx + (m00 * lx + m01 * ly) * f;
            out2[1] = cy + (m10 * lx + m11 * ly) * f;
        }

        @Override
        public double interpolationInvW(double x, double y) {
            double lx = (x - cx) * scale, ly = (y - cy) * scale;
            // Returns the same factor map() applies to this point.
            return focal / Math.max(1e-3, focal + m20 * lx + m21 * ly + depth);
        }
    }
}
