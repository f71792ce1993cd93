/*
 * Draws blurred rectangles over the scene. Each call first records a BLUR effect with the rect's
 * rounded shape on the renderer. It then joins or opens a blur batch keyed by the scene copy, a
 * Kawase preset chosen from quality, and a per-pass offset. Finally it writes one quad whose
 * vertices carry the rect, its corner radius or radii, alpha and brightness, and calls
 * Batch2D.close. When source yields null, the effect is still recorded but no quad is written.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.fx;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;

import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.blur.BlurSource;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiEffectKind;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiEffectSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.Minecraft;

/**
 * Frosted-glass rects: the scene copy is blurred when the batch is flushed, and each rect shows
 * it through a rounded mask, brightened and tinted.
 */
public final class Blur2D {
    private Blur2D() {
    }

    /** The frame's scene copy to blur or bend, or null when none can be made. */
    public static BlurSource source() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return null;
        TextureTarget target = UiBlurResources.ensureGlassSource(mc);
        GpuSampler sampler = PostProcessManager.getSampler();
        // Any missing piece gives null, which open passes on, so both blurRect variants skip their
        // quad.
        if (target == null || target.getColorTextureView() == null || sampler == null) return null;
        return new BlurSource(target.getColorTextureView(), sampler);
    }

    /** quality is the blur radius in px; brightness scales the blurred colour; rgb's alpha is the tint share. */
    public static void blurRect(Renderer2D r, double x, double y, double w, double h, float radius, float quality,
                                float brightness, float alpha, int rgb) {
        // Empty or inverted rects and a non-positive alpha record nothing at all, not even the
        // effect; an alpha above 1 is clamped further down.
        if (w <= 0 || h <= 0 || alpha <= 0f) return;
        // The clamped radius feeds both the effect shape and the vertex data, so the recorded
        // shape and the drawn mask agree.
        float cr = UiMeshGeometry.clampRoundedRadius(radius, w, h);
        r.effect(new UiEffectSpec(UiEffectKind.BLUR, UiShape.roundedRect(x, y, w, h, cr), quality, quality, 0f, rgb));
        // BLUR uses the single-radius vertex layout that write emits when radii is null.
        DrawBatch batch = open(r, UiBatchType.BLUR, quality);
        if (batch == null) return;
        // Softness is fixed at 1 and alpha is clamped to 0..1, but brightness is passed through
        // unclamped.
        write(batch.mesh, x, y, w, h, rgb, cr, 1f, UiMeshGeometry.clamp01(alpha), brightness, null);
        Batch2D.close();
    }

    public static void blurRectCorners(Renderer2D r, double x, double y, double w, double h, float tl, float tr, float br,
                                       float bl, float quality, float brightness, float alpha, int rgb) {
        if (w <= 0 || h <= 0 || alpha <= 0f) return;
        float[] radii = new float[4];
        // Fills radii in the order tl, tr, br, bl, limited to what fits the rect, and that order
        // is kept in the vertices.
        UiMeshGeometry.normalizeCornerRadii(w, h, tl, tr, br, bl, radii);
        r.effect(new UiEffectSpec(UiEffectKind.BLUR, UiShape.roundedRect(x, y, w, h, radii[0], radii[1], radii[2], radii[3]),
                quality, quality, 0f, rgb));
        // BLUR_COMPLEX maps to the corners pipeline, whose vertices hold four radii plus a second
        // params block.
        DrawBatch batch = open(r, UiBatchType.BLUR_COMPLEX, quality);
        if (batch == null) return;
        // The radius is 0 here because the radii array takes its place in the vertex.
        write(batch.mesh, x, y, w, h, rgb, 0f, 1f, UiMeshGeometry.clamp01(alpha), brightness, radii);
        Batch2D.close();
    }

    private static DrawBatch open(Renderer2D r, UiBatchType type, float quality) {
        BlurSource source = source();
        if (source == null) return null;
        // Worked example: if the preset has 2 iterations, quality 12 gives offset 12/4 = 3, while
        // quality 40 gives 10, clamped to 4, and quality 1 gives 0.25, raised to 0.5.
        Renderer2D.BlurQuality preset = Renderer2D.BlurQuality.forRadius(quality);
        // Each Kawase pass spreads by the offset; the passes together reach about the radius.
        float offset = Math.max(0.5f, Math.min(4f, quality / (1 << preset.iterations)));
        return Batch2D.openBlur(r, type, source.view, source.sampler, preset, offset);
    }

    private static void write(MeshBuilder mesh, double x, double y, double w, double h, int rgb, float radius, float softness,
                              float alpha, float brightness, float[] radii) {
        // Room for four vertices and the quad is reserved before any vertex is written.
        mesh.ensureQuadCapacity();
        int[] c = Batch2D.rgba(rgb);
        // Corners go top-left, bottom-left, bottom-right, top-right. Every vertex also repeats the
        // rect origin and size, so the shader can place the rounded mask relative to the rect.
        int v0 = vertex(mesh, x, y, c, x, y, w, h, radius, softness, alpha, brightness, radii);
        int v1 = vertex(mesh, x, y + h, c, x, y, w, h, radius, softness, alpha, brightness, radii);
        int v2 = vertex(mesh, x + w, y + h, c, x, y, w, h, radius, softness, alpha, brightness, radii);
        int v3 = vertex(mesh, x + w, y, c, x, y, w, h, radius, softness, alpha, brightness, radii);
        mesh.quad(v0, v1, v2, v3);
    }

    /** Params (radius, softness, alpha, brightness), or with radii: Params radii, Params2 (softness, alpha, brightness, 0). */
    private static int vertex(MeshBuilder mesh, double px, double py, int[] c, double rx, double ry, double w, double h,
                              float radius, float softness, float alpha, float brightness, float[] radii) {
        // Position and local coordinates are the same pixel point, and the colour is the unpacked
        // RGBA of rgb.
        mesh.vec2(px, py).local2(px, py).color(c[0], c[1], c[2], c[3]).vec4(rx, ry, w, h);
        if (radii == null) mesh.vec4(radius, softness, alpha, brightness);
        else mesh.vec4(radii[0], radii[1], radii[2], radii[3]).vec4(softness, alpha, brightness, 0f);
        // Returns this vertex's index for mesh.quad.
        return mesh.next();
    }
}
