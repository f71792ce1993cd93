/*
 * Draws an SVG document by fetching its compiled geometry for the target size and emitting every
 * quad, offset by x and y, in one renderer batch.
 */
package dev.loki.lovisual.render.engine.svg.backend;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

/** Draws an SVG icon as the quads of its compiled geometry. */
final class SvgRender {
    private SvgRender() {}

    static void render(Renderer2D r, SvgMeshBackend.SvgDoc doc, double x, double y, double w, double h, SvgRenderOptions options) {
        // Near-zero vw or vh returns before any geometry is compiled.
        if (doc.vw() <= 1.0e-7 || doc.vh() <= 1.0e-7) return;
        SvgMeshBackend.CompiledGeometry g = SvgGeometry.getOrCompile(doc, w, h, options);
        r.quadBatch(qb -> {
            // Quad positions are shifted by x and y, while sizes stay as compiled.
            for (SvgMeshBackend.QuadCmd q : g.quads) qb.quad(x + q.x(), y + q.y(), q.w(), q.h(), q.argb());
        });
    }
}
