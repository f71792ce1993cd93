/*
 * Draws a liquid-glass rounded rectangle in two parts: it first records a liquid-glass effect for
 * the shape on the renderer, then, if a blur source is available, emits one quad into a
 * blur-sampling batch. Every vertex of that quad carries the full rectangle, the normalized corner
 * radii, the tint and the packed glass parameters, so only position differs from corner to corner.
 * The batch is opened and closed within the call, and the mesh is written only after the open
 * succeeds.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.fx;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.blur.BlurSource;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiEffectSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

/**
 * Liquid-glass rectangle with per-corner radii.
 */
public final class Glass2D {

    private Glass2D() {}

    public static void liquidGlassRectCorners(Renderer2D r,
                                              double x, double y, double w, double h,
                                              float radiusTL, float radiusTR, float radiusBR, float radiusBL,
                                              float softness,
                                              int tintArgb, float glassAlpha, float blurAlpha,
                                              float fresnelPower, float fresnelAlpha, float baseAlpha,
                                              float fresnelMix,
                                              float distortPx,
                                              float squirclePower) {
        // Zero or negative sizes skip both the effect and the mesh.
        if (w <= 0 || h <= 0) return;
        // The effect is recorded before the blur source is checked, so it is still submitted when
        // no blur source exists and no quad follows.
        r.effect(UiEffectSpec.liquidGlass(
                UiShape.roundedRect(x, y, w, h, radiusTL, radiusTR, radiusBR, radiusBL),
                softness, softness, distortPx, tintArgb));

        BlurSource source = Blur2D.source();
        if (source == null) return;

        DrawBatch batch = Batch2D.openBlur(r, UiBatchType.LIQUID_GLASS, source.view, source.sampler,
                Renderer2D.DEFAULT_LIQUID_GLASS_BLUR_QUALITY, 1.15f);
        // The early returns come before Batch2D.close, so close runs only after openBlur has
        // returned a batch.
        if (batch == null) return;

        MeshBuilder mesh = batch.mesh;
        // Capacity is reserved once for the four vertices and the single quad written below.
        mesh.ensureQuadCapacity();
        int[] c = Batch2D.rgba(tintArgb);
        float blurA = UiMeshGeometry.clamp01(blurAlpha);
        // Tint alpha is the color's own alpha scaled by the clamped glass alpha: an alpha of 200
        // with glassAlpha 0.5 gives 100, and glassAlpha 2 clamps to 1 and keeps 200.
        int tintAlpha = (int) (c[3] * UiMeshGeometry.clamp01(glassAlpha));
        float[] cr = Batch2D.CORNER_RADII;
        // The shared Batch2D.CORNER_RADII array is overwritten in place with the normalized radii,
        // then read by each vertex call before the batch closes.
        UiMeshGeometry.normalizeCornerRadii(w, h, radiusTL, radiusTR, radiusBR, radiusBL, cr);
        // Negative softness becomes zero thickness here, while the effect above received the raw
        // softness value.
        float thickness = Math.max(0f, softness);
        float mix       = UiMeshGeometry.clamp01(fresnelMix);
        float fA        = UiMeshGeometry.clamp01(fresnelAlpha);
        float baseA     = UiMeshGeometry.clamp01(baseAlpha);
        // Distortion, squircle power and the clamped blur alpha are packed into one float that
        // rides beside the Fresnel mix.
        float payload = UiMeshGeometry.packLiquidGlassPayload(distortPx, squirclePower, blurA);

        // Corners go top-left, bottom-left, bottom-right, top-right, the order mesh.quad receives
        // them in.
        int i0 = vertex(mesh, x,     y,     x, y, w, h, c, tintAlpha, cr, mix, payload, thickness, fresnelPower, fA, baseA);
        int i1 = vertex(mesh, x,     y + h, x, y, w, h, c, tintAlpha, cr, mix, payload, thickness, fresnelPower, fA, baseA);
        int i2 = vertex(mesh, x + w, y + h, x, y, w, h, c, tintAlpha, cr, mix, payload, thickness, fresnelPower, fA, baseA);
        int i3 = vertex(mesh, x + w, y,     x, y, w, h, c, tintAlpha, cr, mix, payload, thickness, fresnelPower, fA, baseA);
        mesh.quad(i0, i1, i2, i3);
        Batch2D.close();
    }

    /**
     * Writes one vertex in a fixed attribute order: position, then the Fresnel mix with the packed
     * payload, local coordinates, tint color, then rectangle bounds, corner radii and glass
     * parameters as three vec4 values.
     */
    private static int vertex(MeshBuilder mesh,
                              double vx, double vy, double x, double y, double w, double h,
                              int[] c, int tintAlpha,
                              float[] cr, float mix,
                              float payload, float thickness, float fresnelPower, float fA, float baseA) {
        return mesh.vec2(vx, vy)
                .raw2(mix, payload)
                .local2(vx, vy)
                .color(c[0], c[1], c[2], tintAlpha)
                .vec4((float) x, (float) y, (float) w, (float) h)
                .vec4(cr[0], cr[1], cr[2], cr[3])
                .vec4(thickness, fresnelPower, fA, baseA)
                .next();
    }
}
