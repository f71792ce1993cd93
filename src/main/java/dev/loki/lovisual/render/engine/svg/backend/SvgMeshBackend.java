/*
 * Turns the bundled SVG icon files into SvgDoc values and hands them to SvgRender for drawing.
 * load reads a file once per name and caches it in DOCS, and parse uses regular expressions to
 * turn each supported element into a Part. A Part holds polygon outlines, with circles and cubic
 * curves flattened to points. SvgDoc.colorAt answers the colour at a view-box point by testing
 * every part's fill (even-odd) and stroke (distance to segments); SvgGeometry samples it on a
 * grid. DOCS and TRACED are static maps shared by every call.
 */
package dev.loki.lovisual.render.engine.svg.backend;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the SVG icons under {@code assets/lovisual/svg/<name>.svg} and draws them through
 * {@link SvgRender}. The parser understands what the shipped icons use: rect, circle, line,
 * polyline, polygon and path (M, L, H, V, C, Z, absolute and relative), filled (even-odd) or
 * stroked, with fill, stroke and stroke-width inherited from the root element; currentColor is
 * white, so an override colour can replace it.
 */
public final class SvgMeshBackend {
    /**
     * Written to only through traceOnce, at debug level.
     */
    private static final Logger LOG = LoggerFactory.getLogger("LoVisual SVG");
    /**
     * Group 1 is the element name and group 2 its raw attribute text; closing tags and other
     * elements such as g are skipped, so attributes on groups are never inherited.
     */
    private static final Pattern TAG = Pattern.compile("<(svg|rect|circle|line|polyline|polygon|path)\\b([^>]*)>");
    /**
     * Only double-quoted attribute values are read.
     */
    private static final Pattern ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"");
    /**
     * Numbers may run together as they do in path data: "1.5.5" yields 1.5 and .5, and "10-5"
     * yields 10 and -5.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    /**
     * When load returns null, computeIfAbsent stores no mapping, so a missing or broken icon is
     * looked up again on each draw.
     */
    private static final Map<String, SvgDoc> DOCS = new HashMap<>();
    /**
     * Keys already logged, so each missing or broken icon is reported once.
     */
    private static final Set<String> TRACED = new HashSet<>();

    private SvgMeshBackend() {
    }

    /** One parsed document: its view box and painted parts in drawing order. */
    public record SvgDoc(String cacheKey, double vx, double vy, double vw, double vh, List<Part> parts) {
        /** The colour at a view-box point: the last part that paints it, or 0. */
        int colorAt(double x, double y) {
            // Later parts overwrite earlier ones, and a part's stroke is checked after its fill,
            // so the stroke paints over the fill.
            int color = 0;
            for (Part part : parts) {
                if (part.fill != 0 && part.insideFill(x, y)) color = part.fill;
                if (part.stroke != 0 && part.onStroke(x, y)) color = part.stroke;
            }
            return color;
        }
    }

    /** A painted part: its outlines (x,y pairs), fill and stroke colours (0 for none) and stroke width. */
    record Part(List<double[]> outlines, List<Boolean> closed, int fill, int stroke, double strokeWidth) {
        /**
         * Even-odd ray casting over all outlines of the part together, so an inner subpath cuts a
         * hole. For the square (0,0)-(10,10) and the point (5,5), only the right edge lies to the
         * right of the point, giving one crossing and so inside. Horizontal edges fail the first
         * test, which also keeps yj - yi from being zero in the division.
         */
        boolean insideFill(double x, double y) {
            boolean inside = false;
            for (double[] p : outlines) {
                int n = p.length / 2;
                for (int i = 0, j = n - 1; i < n; j = i++) {
                    double yi = p[i * 2 + 1], yj = p[j * 2 + 1];
                    if ((yi > y) != (yj > y)
                            && x < (p[j * 2] - p[i * 2]) * (y - yi) / (yj - yi) + p[i * 2]) {
                        inside = !inside;
                    }
                }
            }
            return inside;
        }

        /**
         * For strokeWidth 2, the point (5, 0.8) is on the segment (0,0)-(10,0), because 0.8 is
         * within half = 1. Open outlines skip the closing segment back to the first point.
         */
        boolean onStroke(double x, double y) {
            double half = strokeWidth * 0.5;
            for (int k = 0; k < outlines.size(); k++) {
                double[] p = outlines.get(k);
                int n = p.length / 2;
                int segments = closed.get(k) ? n : n - 1;
                // A single-point outline has no segments when open, so it is tested as a dot of
                // the stroke radius.
                if (n == 1 && Math.hypot(x - p[0], y - p[1]) <= half) return true;
                for (int i = 0; i < segments; i++) {
                    int j = (i + 1) % n;
                    if (segmentDistance(x, y, p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1]) <= half) return true;
                }
            }
            return false;
        }
    }

    /** Quads relative to the icon's top-left corner, reusable at any position. */
    public static final class CompiledGeometry {
        public final List<QuadCmd> quads = new ArrayList<>();
    }

    public record QuadCmd(double x, double y, double w, double h, int argb) {
    }

    /** Draws the named icon into (x, y, w, h); a missing icon draws nothing. */
    public static void draw(Renderer2D r, String name, double x, double y, double w, double h, SvgRenderOptions options) {
        if (name == null || w <= 0 || h <= 0) return;
        SvgDoc doc = load(name);
        if (doc == null) return;
        // Without explicit options, the file's own colours are used as SvgRenderOptions.fromFile
        // gives them.
        SvgRender.render(r, doc, x, y, w, h, options != null ? options : SvgRenderOptions.fromFile());
    }

    static SvgDoc load(String name) {
        return DOCS.computeIfAbsent(name, key -> {
            String path = "/assets/lovisual/svg/" + key + ".svg";
            try (InputStream in = SvgMeshBackend.class.getResourceAsStream(path)) {
                // getResourceAsStream yields null for a missing resource, not an exception.
                if (in == null) {
                    traceOnce("svg-missing:" + key, "[LoVisual][SVG] no icon %s", path);
                    return null;
                }
                return parse(key, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                traceOnce("svg-broken:" + key, "[LoVisual][SVG] cannot read %s: %s", path, e);
                return null;
            }
        });
    }

    static SvgDoc parse(String key, String text) {
        // The default view box when there is no svg tag, or the tag has neither a viewBox nor both
        // width and height.
        double[] box = {0, 0, 24, 24};
        Map<String, String> root = Map.of();
        List<Part> parts = new ArrayList<>();
        Matcher tag = TAG.matcher(text);
        while (tag.find()) {
            Map<String, String> a = attributes(tag.group(2));
            if (tag.group(1).equals("svg")) {
                // The root's attributes become defaults only for elements that follow it in the
                // text.
                root = a;
                double[] vb = numbers(a.getOrDefault("viewBox", ""));
                // Only a viewBox with exactly four numbers is taken; number keeps only the leading
                // number of width and height, so "24px" becomes 24.
                if (vb.length == 4) box = vb;
                else if (a.containsKey("width") && a.containsKey("height")) {
                    box = new double[]{0, 0, number(a.get("width")), number(a.get("height"))};
                }
                continue;
            }
            List<double[]> outlines = new ArrayList<>();
            List<Boolean> closed = new ArrayList<>();
            outline(tag.group(1), a, outlines, closed);
            // Elements with no usable geometry, such as a polyline with no points, add no part.
            if (outlines.isEmpty()) continue;
            // Lookup falls from the element to the root to the SVG default: fill black, stroke
            // none, width 1.
            int fill = color(a.getOrDefault("fill", root.getOrDefault("fill", "black")));
            int stroke = color(a.getOrDefault("stroke", root.getOrDefault("stroke", "none")));
            double width = number(a.getOrDefault("stroke-width", root.getOrDefault("stroke-width", "1")));
            // Lines and polylines are never filled, even when a fill is inherited.
            if (tag.group(1).equals("line") || tag.group(1).equals("polyline")) fill = 0;
            parts.add(new Part(outlines, closed, fill, stroke, width));
        }
        return new SvgDoc(key, box[0], box[1], box[2], box[3], parts);
    }

    public static void traceOnce(String key, String format, Object... args) {
        if (TRACED.add(key)) LOG.debug(String.format(Locale.ROOT, format, args));
    }

    public static double quantize(double value, double step) {
        // Snaps a value to the nearest multiple of step: 10.1 with step 0.25 gives round(40.4) =
        // 40, so 10.0.
        return step <= 0 ? value : Math.round(value / step) * step;
    }

    private static void outline(String kind, Map<String, String> a, List<double[]> outlines, List<Boolean> closed) {
        switch (kind) {
            case "rect" -> {
                double x = number(a.get("x")), y = number(a.get("y"));
                double w = number(a.get("width")), h = number(a.get("height"));
                // rx and ry are ignored, and a missing attribute reads as 0.
                outlines.add(new double[]{x, y, x + w, y, x + w, y + h, x, y + h});
                closed.add(true);
            }
            case "circle" -> {
                double cx = number(a.get("cx")), cy = number(a.get("cy")), r = number(a.get("r"));
                // The circle is approximated by 32 points, each 2π/32 apart.
                double[] p = new double[64];
                for (int i = 0; i < 32; i++) {
                    double t = Math.PI * 2 * i / 32;
                    p[i * 2] = cx + Math.cos(t) * r;
                    p[i * 2 + 1] = cy + Math.sin(t) * r;
                }
                outlines.add(p);
                closed.add(true);
            }
            case "line" -> {
                outlines.add(new double[]{number(a.get("x1")), number(a.get("y1")), number(a.get("x2")), number(a.get("y2"))});
                closed.add(false);
            }
            case "polyline", "polygon" -> {
                double[] p = numbers(a.getOrDefault("points", ""));
                if (p.length >= 2) {
                    outlines.add(p);
                    closed.add(kind.equals("polygon"));
                }
            }
            default -> path(a.getOrDefault("d", ""), outlines, closed);
        }
    }

    private static void path(String d, List<double[]> outlines, List<Boolean> closed) {
        // Each match is one command letter followed by all of its argument text, which numbers
        // splits into values.
        Matcher m = Pattern.compile("([MmLlHhVvCcZz])([^MmLlHhVvCcZz]*)").matcher(d);
        List<Double> current = new ArrayList<>();
        double x = 0, y = 0, startX = 0, startY = 0;
        while (m.find()) {
            char c = m.group(1).charAt(0);
            double[] n = numbers(m.group(2));
            boolean rel = Character.isLowerCase(c);
            switch (Character.toUpperCase(c)) {
                case 'M' -> {
                    // A new moveto ends the previous subpath as open. Coordinate pairs after the
                    // first act as line-tos, and the start of the first pair is kept for Z.
                    flush(current, false, outlines, closed);
                    for (int i = 0; i + 1 < n.length; i += 2) {
                        x = rel ? x + n[i] : n[i];
                        y = rel ? y + n[i + 1] : n[i + 1];
                        if (i == 0) {
                            startX = x;
                            startY = y;
                        }
                        current.add(x);
                        current.add(y);
                    }
                }
                case 'L' -> {
                    for (int i = 0; i + 1 < n.length; i += 2) {
                        x = rel ? x + n[i] : n[i];
                        y = rel ? y + n[i + 1] : n[i + 1];
                        current.add(x);
                        current.add(y);
                    }
                }
                case 'H' -> {
                    for (double v : n) {
                        x = rel ? x + v : v;
                        current.add(x);
                        current.add(y);
                    }
                }
                case 'V' -> {
                    for (double v : n) {
                        y = rel ? y + v : v;
                        current.add(x);
                        current.add(y);
                    }
                }
                // Both control points and the end point are relative to the point before the
                // curve, which only moves after the curve ends.
                case 'C' -> {
                    for (int i = 0; i + 5 < n.length; i += 6) {
                        double x1 = rel ? x + n[i] : n[i], y1 = rel ? y + n[i + 1] : n[i + 1];
                        double x2 = rel ? x + n[i + 2] : n[i + 2], y2 = rel ? y + n[i + 3] : n[i + 3];
                        double ex = rel ? x + n[i + 4] : n[i + 4], ey = rel ? y + n[i + 5] : n[i + 5];
                        // The curve is sampled at t = 1/8 to 1; the start point is not added again
                        // because it is already the last point. At t = 0.5 the x value is (x +
                        // 3·x1 + 3·x2 + ex) / 8.
                        for (int s = 1; s <= 8; s++) {
                            double t = s / 8.0, u = 1 - t;
                            current.add(u * u * u * x + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * ex);
                            current.add(u * u * u * y + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * ey);
                        }
                        x = ex;
                        y = ey;
                    }
                }
                // Z, the only letter left after the cases above, closes the subpath and moves back
                // to its start point.
                default -> {
                    flush(current, true, outlines, closed);
                    x = startX;
                    y = startY;
                }
            }
        }
        // A subpath still open at the end of d is kept as an open outline.
        flush(current, false, outlines, closed);
    }

    private static void flush(List<Double> points, boolean isClosed, List<double[]> outlines, List<Boolean> closed) {
        // Fewer than one coordinate pair makes no outline, but the list is still cleared.
        if (points.size() >= 2) {
            double[] p = new double[points.size()];
            for (int i = 0; i < p.length; i++) p[i] = points.get(i);
            outlines.add(p);
            closed.add(isClosed);
        }
        points.clear();
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> out = new HashMap<>();
        Matcher m = ATTR.matcher(text);
        while (m.find()) out.put(m.group(1), m.group(2));
        return out;
    }

    private static double[] numbers(String text) {
        Matcher m = NUMBER.matcher(text);
        List<Double> out = new ArrayList<>();
        while (m.find()) out.add(Double.parseDouble(m.group()));
        double[] a = new double[out.size()];
        for (int i = 0; i < a.length; i++) a[i] = out.get(i);
        return a;
    }

    private static double number(String text) {
        // A null or non-numeric value reads as 0.
        double[] n = numbers(text == null ? "" : text);
        return n.length > 0 ? n[0] : 0;
    }

    /** none is 0; currentColor and unknown names are white; #rgb and #rrggbb are opaque. */
    private static int color(String value) {
        // Only none, transparent and black are named; any other name and rgb() forms give opaque
        // white.
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("none") || v.equals("transparent")) return 0;
        if (v.equals("black")) return 0xFF000000;
        if (v.startsWith("#") && v.length() == 4) {
            int r = Character.digit(v.charAt(1), 16), g = Character.digit(v.charAt(2), 16), b = Character.digit(v.charAt(3), 16);
            // Each short-form digit is doubled by multiplying by 17: #f80 gives 255, 136 and 0, so
            // 0xFFFF8800.
            return 0xFF000000 | r * 17 << 16 | g * 17 << 8 | b * 17;
        }
        if (v.startsWith("#") && v.length() == 7) return 0xFF000000 | Integer.parseInt(v.substring(1), 16);
        return 0xFFFFFFFF;
    }

    private static double segmentDistance(double px, double py, double ax, double ay, double bx, double by) {
        double dx = bx - ax, dy = by - ay;
        double len2 = dx * dx + dy * dy;
        // The projection of p onto ab is clamped to the segment, and a zero-length segment
        // measures to a. For a=(0,0), b=(10,0) and p=(12,3), t clamps to 1, giving hypot(2, 3) ≈
        // 3.61.
        double t = len2 <= 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / len2));
        return Math.hypot(px - (ax + dx * t), py - (ay + dy * t));
    }
}
