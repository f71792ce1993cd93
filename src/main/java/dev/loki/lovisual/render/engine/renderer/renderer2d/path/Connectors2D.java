/*
 * Turns pairs of endpoints, or pairs of rounded boxes, into point lists and hands them to the
 * Polygons2D polyline functions. Those functions record the path and append stroke geometry.
 * Straight and orthogonal variants write two or four points straight into the shared
 * Batch2D.CONNECTOR array. Bezier variants let UiMeshGeometry.buildBezier fill that array and
 * report how many points it wrote. Rounded-box variants first compute one anchor per box into
 * Batch2D.CONNECTOR_ANCHOR, then reuse the endpoint variants, so both shared arrays hold only the
 * latest connector.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.path;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;

/**
 * Connector helpers built on top of {@link Renderer2D}: straight / orthogonal / Bezier box-to-box
 * edges plus their node-graph shorthands, in solid and gradient variants, with optional
 * rounded-rect anchors the line pierces to instead of the box centres. Plain static free functions
 * — call them directly, no instance.
 */
public final class Connectors2D
{
    /**
     * Not instantiable; every member is static.
     */
    private Connectors2D() {}

    public static void connector(Renderer2D r, double x1, double y1, double x2, double y2, double thickness, int argb)
    {
        // Static scratch array reused by each connector call; only the first two points are
        // written and passed on, drawn with round caps and joins.
        double[] c = Batch2D.CONNECTOR;
        c[0] = x1;
        c[1] = y1;
        c[2] = x2;
        c[3] = y2;
        Polygons2D.polyline(r, c, 2, thickness, false, argb, true);
    }

    public static void connectorGradient(Renderer2D r, double x1, double y1, double x2, double y2, double thickness, int startArgb, int endArgb)
    {
        double[] c = Batch2D.CONNECTOR;
        c[0] = x1;
        c[1] = y1;
        c[2] = x2;
        c[3] = y2;
        Polygons2D.polylineGradient(r, c, 2, thickness, false, startArgb, endArgb, true);
    }

    /**
     * Draws three segments: horizontal from the start to midX at y1, vertical to y2, then
     * horizontal to the end. For example, (0,0) to (100,50) with midX 50 gives the points (0,0),
     * (50,0), (50,50), (100,50).
     */
    public static void orthogonalConnector(Renderer2D r, double x1, double y1, double x2, double y2, double midX, double thickness, int argb)
    {
        double[] c = Batch2D.CONNECTOR;
        c[0] = x1;
        c[1] = y1;
        c[2] = midX;
        c[3] = y1;
        c[4] = midX;
        c[5] = y2;
        c[6] = x2;
        c[7] = y2;
        Polygons2D.polyline(r, c, 4, thickness, false, argb, true);
    }

    public static void orthogonalConnectorGradient(Renderer2D r, double x1, double y1, double x2, double y2, double midX, double thickness, int startArgb, int endArgb)
    {
        double[] c = Batch2D.CONNECTOR;
        c[0] = x1;
        c[1] = y1;
        c[2] = midX;
        c[3] = y1;
        c[4] = midX;
        c[5] = y2;
        c[6] = x2;
        c[7] = y2;
        Polygons2D.polylineGradient(r, c, 4, thickness, false, startArgb, endArgb, true);
    }

    public static void bezierConnector(Renderer2D r, double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2, int segments, double thickness, int argb)
    {
        double[] c = Batch2D.CONNECTOR;
        // buildBezier fills the buffer with sampled curve points and returns their count, which
        // alone bounds the polyline; unlike the straight and orthogonal forms these curves use
        // plain caps and joins.
        int count = UiMeshGeometry.buildBezier(c, x1, y1, cx1, cy1, cx2, cy2, x2, y2, segments);
        Polygons2D.polyline(r, c, count, thickness, false, argb, false);
    }

    public static void bezierConnectorGradient(Renderer2D r, double x1, double y1, double cx1, double cy1, double cx2, double cy2, double x2, double y2, int segments, double thickness, int startArgb, int endArgb)
    {
        double[] c = Batch2D.CONNECTOR;
        int count = UiMeshGeometry.buildBezier(c, x1, y1, cx1, cy1, cx2, cy2, x2, y2, segments);
        Polygons2D.polylineGradient(r, c, count, thickness, false, startArgb, endArgb, false);
    }

    public static void nodeGraphEdge(Renderer2D r, double x1, double y1, double x2, double y2, double thickness, int argb)
    {
        // Control points sit c pixels inward from each end at the endpoint's own y, so the curve
        // leaves and arrives horizontally. c is half the horizontal gap but at least 24: x1=0,
        // x2=200 gives c=100 and controls (100,y1), (100,y2), while x1=0, x2=10 gives c=24 and
        // controls (24,y1), (-14,y2). The curve is sampled with 20 segments.
        double c = Math.max(24.0, Math.abs(x2 - x1) * 0.5);
        bezierConnector(r, x1, y1, x1 + c, y1, x2 - c, y2, x2, y2, 20, thickness, argb);
    }

    public static void nodeGraphEdgeGradient(Renderer2D r, double x1, double y1, double x2, double y2, double thickness, int startArgb, int endArgb)
    {
        double c = Math.max(24.0, Math.abs(x2 - x1) * 0.5);
        bezierConnectorGradient(r, x1, y1, x1 + c, y1, x2 - c, y2, x2, y2, 20, thickness, startArgb, endArgb);
    }

    public static void roundedRectConnector(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double thickness, int argb)
    {
        // The anchor pair stands in for the two endpoints; drawing is then identical to the
        // endpoint variant.
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        connector(r, a[0], a[1], a[2], a[3], thickness, argb);
    }

    public static void roundedRectConnectorGradient(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double thickness, int startArgb, int endArgb)
    {
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        connectorGradient(r, a[0], a[1], a[2], a[3], thickness, startArgb, endArgb);
    }

    public static void roundedRectNodeGraphEdge(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double thickness, int argb)
    {
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        nodeGraphEdge(r, a[0], a[1], a[2], a[3], thickness, argb);
    }

    public static void roundedRectNodeGraphEdgeGradient(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double thickness, int startArgb, int endArgb)
    {
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        nodeGraphEdgeGradient(r, a[0], a[1], a[2], a[3], thickness, startArgb, endArgb);
    }

    public static void roundedRectOrthogonalConnector(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double midX, double thickness, int argb)
    {
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        // midX is passed through as given, not recomputed from the anchors.
        orthogonalConnector(r, a[0], a[1], a[2], a[3], midX, thickness, argb);
    }

    public static void roundedRectOrthogonalConnectorGradient(Renderer2D r, double x1, double y1, double w1, double h1, double radius1, double x2, double y2, double w2, double h2, double radius2, double midX, double thickness, int startArgb, int endArgb)
    {
        double[] a = anchors(x1, y1, w1, h1, radius1, x2, y2, w2, h2, radius2);
        orthogonalConnectorGradient(r, a[0], a[1], a[2], a[3], midX, thickness, startArgb, endArgb);
    }

    /**
     * Computes both endpoints at once. The first box's anchor toward the second box's centre goes
     * to indices 0–1, and the second box's anchor toward the first box's centre goes to indices
     * 2–3. A centre is x + w/2, y + h/2, so a box at x=100 with w=40 has centre x 120. The
     * returned array is the shared CONNECTOR_ANCHOR, so callers read it before the next call.
     */
    private static double[] anchors(double x1, double y1, double w1, double h1, double radius1,
                                    double x2, double y2, double w2, double h2, double radius2)
    {
        double[] a = Batch2D.CONNECTOR_ANCHOR;
        UiMeshGeometry.roundedRectAnchor(a, 0, x1, y1, w1, h1, radius1, x2 + w2 * 0.5, y2 + h2 * 0.5);
        UiMeshGeometry.roundedRectAnchor(a, 2, x2, y2, w2, h2, radius2, x1 + w1 * 0.5, y1 + h1 * 0.5);
        return a;
    }
}
