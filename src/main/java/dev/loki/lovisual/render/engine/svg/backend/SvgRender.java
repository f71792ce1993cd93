package dev.loki.lovisual.render.engine.svg.backend;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

/** Renderer dispatch for SVG texture mode versus mesh mode. */
final class SvgRender {
    private SvgRender() {}

    static void render(Renderer2D r, SvgMeshBackend.SvgDoc doc, double x, double y, double w, double h, SvgRenderOptions options) {
        // A near-zero or negative view box width or height draws nothing.
        if (doc.vw() <= 1.0e-7 || doc.vh() <= 1.0e-7) return;
        if (options.textureCache()) {
            SvgMeshBackend.CompiledTexture texture = SvgTexture.getOrRasterize(doc, w, h, options);
            // A null or not-yet-ready texture falls through to the mesh path, so something is
            // still drawn this frame.
            if (texture != null && texture.isReady()) {
                // The trace key includes texture size and scale, so each new rasterization size
                // logs once.
                SvgMeshBackend.traceOnce(
                        "svg-texture-draw:" + doc.cacheKey() + ":" + texture.widthPx() + "x" + texture.heightPx() + ":" + texture.scale(),
                        "[LoVisual][SVG] GPU texture path active: doc=%s tex=%dx%d logical=%.2fx%.2f scale=%d",
                        doc.cacheKey(), texture.widthPx(), texture.heightPx(), Math.abs(w), Math.abs(h), texture.scale()
                );
                r.textureQuad(
                        texture.texture().getTextureView(),
                        texture.texture().getSampler(),
                        x,
                        y,
                        w,
                        h,
                        SvgTexture.textureTint(options)
                );
                return;
            }
            SvgMeshBackend.traceOnce(
                    "svg-texture-fallback:" + doc.cacheKey() + ":" + SvgMeshBackend.quantize(w, 16.0) + "x" + SvgMeshBackend.quantize(h, 16.0),
                    "[LoVisual][SVG] GPU texture path unavailable, falling back to mesh: doc=%s logical=%.2fx%.2f",
                    doc.cacheKey(), Math.abs(w), Math.abs(h)
            );
        }

        SvgMeshBackend.CompiledGeometry g = SvgGeometry.getOrCompile(doc, w, h, options);
        r.quadBatch(qb -> {
            // Cached geometry does not depend on x or y, so each quad's offset is added here; this
            // lets one compiled mesh be reused at any position.
            for (SvgMeshBackend.QuadCmd q : g.quads) qb.quad(x + q.x(), y + q.y(), q.w(), q.h(), q.argb());
        });
    }
}
