package dev.loki.lovisual.render.engine.svg.backend;

import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compiles an icon into coloured quads: the icon is sampled on a grid of about one cell per unit
 * (at most 48 a side), and each run of same-coloured cells in a row becomes one quad. Results are
 * cached per icon, size and options.
 */
final class SvgGeometry {
    private static final int MAX_CELLS = 48;
    private static final int MAX_CACHED = 256;
    private static final Map<String, SvgMeshBackend.CompiledGeometry> CACHE = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SvgMeshBackend.CompiledGeometry> eldest) {
            return size() > MAX_CACHED;
        }
    };

    private SvgGeometry() {
    }

    static SvgMeshBackend.CompiledGeometry getOrCompile(SvgMeshBackend.SvgDoc doc, double w, double h, SvgRenderOptions options) {
        String key = doc.cacheKey() + ":" + SvgMeshBackend.quantize(w, 0.25) + "x" + SvgMeshBackend.quantize(h, 0.25) + ":" + options;
        return CACHE.computeIfAbsent(key, k -> compile(doc, w, h, options));
    }

    static SvgMeshBackend.CompiledGeometry compile(SvgMeshBackend.SvgDoc doc, double w, double h, SvgRenderOptions options) {
        SvgMeshBackend.CompiledGeometry g = new SvgMeshBackend.CompiledGeometry();
        int cols = Math.max(1, Math.min(MAX_CELLS, (int) Math.ceil(w)));
        int rows = Math.max(1, Math.min(MAX_CELLS, (int) Math.ceil(h)));
        double cw = w / cols, ch = h / rows;
        for (int j = 0; j < rows; j++) {
            double vy = doc.vy() + (j + 0.5) / rows * doc.vh();
            int runStart = 0;
            int runColor = 0;
            for (int i = 0; i <= cols; i++) {
                int c = i < cols ? doc.colorAt(doc.vx() + (i + 0.5) / cols * doc.vw(), vy) : 0;
                if (c != runColor) {
                    if (runColor != 0) {
                        g.quads.add(new SvgMeshBackend.QuadCmd(runStart * cw, j * ch, (i - runStart) * cw, ch,
                                options.resolve(runColor)));
                    }
                    runStart = i;
                    runColor = c;
                }
            }
        }
        return g;
    }
}
