/*
 * Fills and strokes point lists on the colored renderer, sending each shape down two paths. It
 * first records a UiShape with paint and stroke through Renderer2D.path. It then opens a COLORED
 * batch from Batch2D, appends matching triangles with UiMeshGeometry, and closes the batch. Points
 * are interleaved x,y doubles, with pointCount counting pairs, not array slots. The box entry
 * point also records a UiShapeCommand with UiRenderDispatcher and flattens the outline into the
 * shared Batch2D.RECT_SHAPE array before reusing the polygon and polyline functions.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.path;

import dev.loki.lovisual.render.engine.command.shape.UiShapeCommand;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.dispatch.UiRenderDispatcher;
import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxPathBuilder;
import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxShape;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiPathCap;
import dev.loki.lovisual.render.engine.renderer.ui.draw.effect.UiPathJoin;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaintKind;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;

/**
 * Arbitrary-polygon helpers built on top of {@link Renderer2D}: filled polygons (solid and linear
 * gradient) and polylines (solid, linear gradient and round-capped variants). Plain static free
 * functions — call them directly, no instance.
 */
public final class Polygons2D
{
    /**
     * Not instantiable; every member is static.
     */
    private Polygons2D() {}

    /** Record a (possibly flexible) box with the shared UI dispatcher and draw it on the colored renderer. */
    public static void box(Renderer2D r, UiBoxShape box, UiPaint paint, UiStroke stroke, boolean fill)
    {
        // A null box or paint draws nothing, and a null stroke becomes UiStroke.NONE, so the
        // recorded command and the fallback never receive null.
        if (box == null || paint == null)
            return;

        UiStroke safeStroke = stroke == null ? UiStroke.NONE : stroke;
        UiRenderDispatcher.record(new UiShapeCommand(UiShape.box(box), paint, safeStroke, fill));

        // Also flatten the box outline and draw it through the polygon / polyline helpers.
        renderFlexibleBoxFallback(r, box, paint, safeStroke, fill);
    }

    private static void renderFlexibleBoxFallback(Renderer2D r, UiBoxShape box, UiPaint paint, UiStroke stroke, boolean fill)
    {
        // Returns silently on a textured renderer, so box still records its dispatcher command
        // there while nothing is meshed; the polygon and polyline functions throw instead.
        if (r.isTextured() || box == null || paint == null)
            return;

        double[] shape = Batch2D.RECT_SHAPE;
        // Writes the outline into RECT_SHAPE, capped at half the array length because each point
        // takes two slots; fewer than three points cannot form a fill or closed outline.
        int count = UiBoxPathBuilder.write(box, shape, shape.length / 2);
        if (count < 3)
            return;

        if (fill)
        {
            // Gradient fills span the box bounds, with topLeft and topRight as start and end
            // colours; any other paint kind uses solidColor.
            if (paint.kind() == UiPaintKind.LINEAR_GRADIENT)
            {
                polygonGradient(r, shape, count,
                        box.bounds().x(), box.bounds().y(), box.bounds().width(), box.bounds().height(),
                        paint.topLeft(), paint.topRight(), paint.angleDeg(), paint.offsetPx());
            }
            else
                polygon(r, shape, count, paint.solidColor());
        }
        else if (stroke.enabled())
        {
            // Without fill, the outline is stroked as a closed path only when the stroke is
            // enabled. Either a round join or a round cap turns on both, since the polyline
            // functions take one flag for caps and joins.
            boolean round = stroke.join() == UiPathJoin.ROUND || stroke.cap() == UiPathCap.ROUND;
            if (paint.kind() == UiPaintKind.LINEAR_GRADIENT)
            {
                polylineLinearGradient(r, shape, count, stroke.thickness(), true,
                        box.bounds().x(), box.bounds().y(), box.bounds().width(), box.bounds().height(),
                        paint.topLeft(), paint.topRight(), paint.angleDeg(), paint.offsetPx(), round);
            }
            else
                polyline(r, shape, count, stroke.thickness(), true, paint.solidColor(), round);
        }
    }

    /** Fill an arbitrary polygon with a solid argb colour, through the single path dispatcher. */
    public static void polygon(Renderer2D r, double[] points, int pointCount, int argb)
    {
        // Checked before the point list, so even a null or empty list throws on a textured
        // renderer.
        if (r.isTextured())
            throw new IllegalStateException("Polygon drawing is supported only on Renderer2D.COLOR.");

        // Clamps the count to the points the array holds and to the POLY_INDEX and POLY_VERTEX
        // lengths. For example, a 10-slot array (5 points) with pointCount 8 gives 5, and a null
        // array gives 0.
        int safeCount = Math.min(pointCount, points != null ? points.length / 2 : 0);
        safeCount = Math.min(safeCount, Math.min(Batch2D.POLY_INDEX.length, Batch2D.POLY_VERTEX.length));
        if (points == null || safeCount < 3)
            return;

        // The shape is recorded before the batch opens, so it stays recorded even when open
        // returns null and no mesh is appended.
        r.path(UiShape.polyline(points, safeCount, true), UiPaint.solid(argb), UiStroke.NONE, true);

        DrawBatch batch = Batch2D.open(r, UiBatchType.COLORED);
        if (batch == null)
            return;
        // close runs only after a successful open; the null return above leaves nothing to close.
        UiMeshGeometry.appendPolygon(batch.mesh, points, safeCount, Batch2D.POLY_INDEX, Batch2D.POLY_VERTEX, argb);
        Batch2D.close();
    }

    /**
     * Fill an arbitrary polygon with a linear gradient over the bounds {@code (x, y, width, height)}.
     * {@code angleDeg} rotates the gradient axis; {@code offsetPx} offsets it.
     */
    public static void polygonGradient(
            Renderer2D r,
            double[] points,
            int pointCount,
            double x,
            double y,
            double width,
            double height,
            int startArgb,
            int endArgb,
            float angleDeg,
            float offsetPx
    )
    {
        if (r.isTextured())
            throw new IllegalStateException("Polygon drawing is supported only on Renderer2D.COLOR.");

        if (points == null || pointCount < 3)
            return;

        // The recorded paint carries only colours, angle and offset; the bounds rectangle reaches
        // just the mesh gradient.
        r.path(UiShape.polyline(points, pointCount, true), UiPaint.linear(startArgb, endArgb, angleDeg, offsetPx), UiStroke.NONE, true);

        DrawBatch batch = Batch2D.open(r, UiBatchType.COLORED);
        if (batch == null)
            return;
        UiMeshGeometry.appendPolygonGradient(
                batch.mesh,
                points,
                pointCount,
                Batch2D.POLY_INDEX,
                Batch2D.POLY_VERTEX,
                x,
                y,
                width,
                height,
                startArgb,
                endArgb,
                angleDeg,
                offsetPx
        );
        Batch2D.close();
    }

    /** Stroke a polyline (or closed polygon outline) without round caps or joins. */
    public static void polygonStroke(Renderer2D r, double[] points, int pointCount, double thickness, boolean closed, int argb)
    {
        // Behaves exactly like the six-argument polyline; both forward with round caps and joins
        // off.
        polyline(r, points, pointCount, thickness, closed, argb, false);
    }

    /** Stroke a polyline with a solid colour, without round caps or joins. */
    public static void polyline(Renderer2D r, double[] points, int pointCount, double thickness, boolean closed, int argb)
    {
        polyline(r, points, pointCount, thickness, closed, argb, false);
    }

    /**
     * Stroke a polyline with a solid colour. With {@code roundCapsAndJoins} the stroke uses round
     * caps and joins.
     */
    public static void polyline(Renderer2D r, double[] points, int pointCount, double thickness, boolean closed, int argb, boolean roundCapsAndJoins)
    {
        if (r.isTextured())
            throw new IllegalStateException("Polyline drawing is supported only on Renderer2D.COLOR.");

        if (points == null || pointCount < 2)
            return;

        // Negative thickness clamps to zero and zero draws nothing, so an invisible stroke records
        // no path either; fewer than two points also returns, as a stroke needs at least one
        // segment.
        double t = Math.max(0.0, thickness);
        if (t <= 0.0)
            return;

        // One flag sets both the recorded stroke and the mesh's caps and joins, keeping the two
        // outputs in step.
        UiStroke stroke = roundCapsAndJoins ? UiStroke.of(t).withRoundCapsAndJoins() : UiStroke.of(t);
        r.path(UiShape.polyline(points, pointCount, closed), UiPaint.solid(argb), stroke, false);

        DrawBatch batch = Batch2D.open(r, UiBatchType.COLORED);
        if (batch == null)
            return;
        UiMeshGeometry.appendPolyline(batch.mesh, points, pointCount, t, closed, argb, roundCapsAndJoins);
        Batch2D.close();
    }

    /** {@link #polyline(Renderer2D, double[], int, double, boolean, int, boolean)} with a start→end colour gradient along the stroke. */
    public static void polylineGradient(
            Renderer2D r,
            double[] points,
            int pointCount,
            double thickness,
            boolean closed,
            int startArgb,
            int endArgb,
            boolean roundCapsAndJoins
    )
    {
        if (r.isTextured())
            throw new IllegalStateException("Polyline drawing is supported only on Renderer2D.COLOR.");

        if (points == null || pointCount < 2)
            return;

        double t = Math.max(0.0, thickness);
        if (t <= 0.0)
            return;

        UiStroke stroke = roundCapsAndJoins ? UiStroke.of(t).withRoundCapsAndJoins() : UiStroke.of(t);
        // The recorded paint gets start, end, end, start as its four corner colours, while the
        // mesh receives start and end directly.
        r.path(UiShape.polyline(points, pointCount, closed), UiPaint.corners(startArgb, endArgb, endArgb, startArgb), stroke, false);

        DrawBatch batch = Batch2D.open(r, UiBatchType.COLORED);
        if (batch == null)
            return;
        UiMeshGeometry.appendPolylineGradient(
                batch.mesh,
                points,
                pointCount,
                t,
                closed,
                startArgb,
                endArgb,
                roundCapsAndJoins
        );
        Batch2D.close();
    }

    /** Stroke a polyline whose linear gradient interpolates along {@code angleDeg} (with {@code offsetPx}) over the bounding box {@code (x, y, width, height)}. */
    public static void polylineLinearGradient(
            Renderer2D r,
            double[] points,
            int pointCount,
            double thickness,
            boolean closed,
            double x,
            double y,
            double width,
            double height,
            int startArgb,
            int endArgb,
            float angleDeg,
            float offsetPx,
            boolean roundCapsAndJoins
    )
    {
        if (r.isTextured())
            throw new IllegalStateException("Polyline drawing is supported only on Renderer2D.COLOR.");

        if (points == null || pointCount < 2)
            return;

        double t = Math.max(0.0, thickness);
        if (t <= 0.0)
            return;

        UiStroke stroke = roundCapsAndJoins ? UiStroke.of(t).withRoundCapsAndJoins() : UiStroke.of(t);
        // As with polygonGradient, the bounding box feeds only the mesh; the recorded linear paint
        // holds colours, angle and offset.
        r.path(UiShape.polyline(points, pointCount, closed), UiPaint.linear(startArgb, endArgb, angleDeg, offsetPx), stroke, false);

        DrawBatch batch = Batch2D.open(r, UiBatchType.COLORED);
        if (batch == null)
            return;
        // Thickness here is the clamped value t, the same one given to the recorded stroke.
        UiMeshGeometry.appendPolylineLinearGradient(
                batch.mesh,
                points,
                pointCount,
                t,
                closed,
                x,
                y,
                width,
                height,
                startArgb,
                endArgb,
                angleDeg,
                offsetPx,
                roundCapsAndJoins
        );
        Batch2D.close();
    }

}
