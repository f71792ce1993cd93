package dev.loki.lovisual.render.engine.renderer.ui.draw.box;

import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerMode;
import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;

/**
 * Flattens a flexible box outline into x,y pairs, clockwise on screen from the top-left corner:
 * each corner (one point when square, two when chamfered, an elliptic arc when rounded) followed by
 * the edge after it (a centred notch adds four points).
 */
public final class UiBoxPathBuilder {
    private static final int ARC_SEGMENTS = 8;

    private UiBoxPathBuilder() {
    }

    /** Writes at most maxPoints points (and no more than out holds) and returns how many. */
    public static int write(UiBoxShape box, double[] out, int maxPoints) {
        UiBoxShape.Bounds b = box.bounds();
        double x0 = b.x(), y0 = b.y(), x1 = b.x() + b.width(), y1 = b.y() + b.height();
        Writer w = new Writer(out, Math.min(maxPoints, out.length / 2), b.width(), b.height());
        // Corner point, incoming edge direction, outgoing edge direction.
        w.corner(box.topLeft(), x0, y0, 0, -1, 1, 0);
        w.edge(box.top(), (x0 + x1) * 0.5, y0, 1, 0, b.width());
        w.corner(box.topRight(), x1, y0, 1, 0, 0, 1);
        w.edge(box.right(), x1, (y0 + y1) * 0.5, 0, 1, b.height());
        w.corner(box.bottomRight(), x1, y1, 0, 1, -1, 0);
        w.edge(box.bottom(), (x0 + x1) * 0.5, y1, -1, 0, b.width());
        w.corner(box.bottomLeft(), x0, y1, -1, 0, 0, -1);
        w.edge(box.left(), x0, (y0 + y1) * 0.5, 0, -1, b.height());
        return w.count;
    }

    private static final class Writer {
        final double[] out;
        final int max;
        final double halfW;
        final double halfH;
        int count;

        Writer(double[] out, int max, double w, double h) {
            this.out = out;
            this.max = max;
            this.halfW = Math.max(0.0, w) * 0.5;
            this.halfH = Math.max(0.0, h) * 0.5;
        }

        void point(double x, double y) {
            if (count >= max) return;
            out[count * 2] = x;
            out[count * 2 + 1] = y;
            count++;
        }

        void corner(UiCornerSpec spec, double px, double py, int inX, int inY, int outX, int outY) {
            UiCornerMode mode = spec == null ? UiCornerMode.NONE : spec.mode();
            // The radius along a horizontal direction is rx, along a vertical one ry.
            double rIn = along(spec, inX != 0);
            double rOut = along(spec, outX != 0);
            if (mode == UiCornerMode.CHAMFERED) {
                double cut = Math.min(spec.rx(), Math.min(halfW, halfH));
                point(px - inX * cut, py - inY * cut);
                point(px + outX * cut, py + outY * cut);
            } else if (mode == UiCornerMode.ROUNDED && rIn > 0 && rOut > 0) {
                double cx = px - inX * rIn + outX * rOut;
                double cy = py - inY * rIn + outY * rOut;
                for (int i = 0; i <= ARC_SEGMENTS; i++) {
                    double t = Math.PI * 0.5 * i / ARC_SEGMENTS;
                    double c = Math.cos(t), s = Math.sin(t);
                    point(cx - outX * rOut * c + inX * rIn * s, cy - outY * rOut * c + inY * rIn * s);
                }
            } else {
                point(px, py);
            }
        }

        void edge(UiEdgeSpec spec, double mx, double my, int dx, int dy, double length) {
            if (spec == null || !spec.notched()) return;
            double half = Math.min(spec.notchWidth(), length) * 0.5;
            double depth = Math.min(spec.notchDepth(), dx != 0 ? halfH : halfW);
            double slant = Math.min(depth, half);
            // Inward normal of a clockwise outline with y pointing down.
            int nx = -dy, ny = dx;
            point(mx - dx * half, my - dy * half);
            point(mx - dx * (half - slant) + nx * depth, my - dy * (half - slant) + ny * depth);
            point(mx + dx * (half - slant) + nx * depth, my + dy * (half - slant) + ny * depth);
            point(mx + dx * half, my + dy * half);
        }

        private double along(UiCornerSpec spec, boolean horizontal) {
            if (spec == null) return 0;
            return horizontal ? Math.min(spec.rx(), halfW) : Math.min(spec.ry(), halfH);
        }
    }
}
