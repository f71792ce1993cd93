/*
 * Paints one UI node's shape: it builds a UiShapeFrame from the node and render context, draws an
 * optional backdrop blur, then tries painters in a fixed order. Box shapes, as decided by
 * UiShapeProps.isBoxShape, are built here as a UiBoxShape with per-corner and per-edge specs,
 * filled and then stroked. Any other shape goes in turn to UiGlowPainter, UiRectPainter and
 * UiCornerPainter, and the first that returns true ends the chain. UiCornerPainter.paintFallback
 * runs when none of them claims it. Because the box check runs first, a name it claims never
 * reaches the later painters.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive;

import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxShape;
import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.rect.UiCornerPainter;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.rect.UiRectPainter;

public final class UiShapePainter {
    private UiShapePainter() {
    }

    public static void paint(UiNode node, UiRenderContext ctx) {
        // A missing node, context or renderer, or a non-positive width or height, draws nothing,
        // and this is checked before any frame is built.
        if (node == null || ctx == null || ctx.renderer() == null) {
            return;
        }
        if (node.bounds().width() <= 0.0f || node.bounds().height() <= 0.0f) {
            return;
        }

        UiShapeContext.UiShapeFrame frame = UiShapeContext.UiShapeFrame.of(node, ctx);
        // The blur runs before every shape branch, so it sits beneath whatever the chosen painter
        // draws.
        renderShapeBlur(frame);

        if (UiShapeProps.isBoxShape(frame.shape(), frame.props())) {
            paintBoxShape(frame);
            return;
        }
        if (UiGlowPainter.paint(frame)) {
            return;
        }
        if (UiRectPainter.paint(frame)) {
            return;
        }
        if (UiCornerPainter.paint(frame)) {
            return;
        }

        UiCornerPainter.paintFallback(frame);
    }

    private static void paintBoxShape(UiShapeContext.UiShapeFrame frame) {
        UiBoxShape boxShape = buildBoxShape(frame);
        UiPaint fillPaint = buildPaint(frame);
        // A fill is drawn when the solid color has nonzero alpha, or when a linear gradient or
        // corner colors are active, since the solid color may then be transparent.
        if (fillPaint.solidColor() >>> 24 > 0 || frame.linearGradient() || frame.hasFillCornerColors()) {
            frame.renderer().box(boxShape, fillPaint);
        }
        // The stroke needs both a non-transparent stroke color and a positive width, and it is
        // drawn after the fill so it overlays it.
        if (frame.stroke() >>> 24 > 0 && frame.strokeWidth() > 0.0f) {
            frame.renderer().boxStroke(boxShape, buildStrokePaint(frame), UiStroke.of(frame.strokeWidth()));
        }
    }

    private static UiBoxShape buildBoxShape(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        // Lookup order for the cut size is "cut", then "chamfer", then the style radius, so an
        // unstyled chamfer reuses the rounding radius.
        float cut = frame.props().number("cut", frame.props().number("chamfer", frame.style().radius()));
        // The shape name picks the corner applied to all four corners by default: rounded names
        // use the radius on both axes, chamfer names use the cut, and every other name is square.
        UiCornerSpec defaultCorner = switch (frame.shape()) {
            case "rounded", "rounded-rect", "rounded_rect", "rounded-gradient", "rounded_gradient", "rounded-rect-gradient", "rounded_rect_gradient" ->
                UiCornerSpec.rounded(radius, radius);
            case "chamfered", "cut", "cut-corner", "cut_corner", "bevel", "beveled" -> UiCornerSpec.chamfered(cut);
            default -> UiCornerSpec.square();
        };
        // The "corners" names also default to rounded, so their per-corner props start from the
        // same rounded corner.
        if (frame.shape().equals("rounded-corners") || frame.shape().equals("rounded_corners") || frame.shape().equals("rounded-rect-corners") || frame.shape().equals("rounded_rect_corners")) {
            defaultCorner = UiCornerSpec.rounded(radius, radius);
        }

        // Each corner can be overridden through its short and long key pair, falling back to the
        // default corner with the same radius and cut.
        UiCornerSpec tl = UiShapeProps.corner(frame.props(), "TL", "TopLeft", defaultCorner, radius, cut);
        UiCornerSpec tr = UiShapeProps.corner(frame.props(), "TR", "TopRight", defaultCorner, radius, cut);
        UiCornerSpec br = UiShapeProps.corner(frame.props(), "BR", "BottomRight", defaultCorner, radius, cut);
        UiCornerSpec bl = UiShapeProps.corner(frame.props(), "BL", "BottomLeft", defaultCorner, radius, cut);

        Object edges = frame.props().get("edges");
        // Edges come from the side entries of the "edges" prop; horizontal edges are measured
        // against the width and vertical ones against the height.
        UiEdgeSpec top = UiShapeProps.edgeFromObject(UiShapeProps.edgeValue(edges, "top"), frame.w(), true);
        UiEdgeSpec right = UiShapeProps.edgeFromObject(UiShapeProps.edgeValue(edges, "right"), frame.h(), false);
        UiEdgeSpec bottom = UiShapeProps.edgeFromObject(UiShapeProps.edgeValue(edges, "bottom"), frame.w(), true);
        UiEdgeSpec left = UiShapeProps.edgeFromObject(UiShapeProps.edgeValue(edges, "left"), frame.h(), false);

        // A notched shape replaces the top edge with a centred notch whose defaults are min(18% of
        // width, 18) and min(28% of height, 8): a 200x40 frame gives 18 and 8, and a 50x20 frame
        // gives 9 and 5.6.
        if (frame.shape().equals("notched") || frame.shape().equals("notch")) {
            top = UiEdgeSpec.notchedCenter(
                frame.props().number("notchWidth", (float) Math.min(frame.w() * 0.18, 18.0)),
                frame.props().number("notchDepth", (float) Math.min(frame.h() * 0.28, 8.0))
            );
        }
        // The single-side edge props are applied last, so they override both the "edges" entry and
        // the notch default.
        if (frame.props().get("edgeTop") != null || frame.props().get("topEdge") != null) {
            top = UiShapeProps.edgeFromObject(UiShapeProps.first(frame.props(), "edgeTop", "topEdge"), frame.w(), true);
        }
        if (frame.props().get("edgeRight") != null || frame.props().get("rightEdge") != null) {
            right = UiShapeProps.edgeFromObject(UiShapeProps.first(frame.props(), "edgeRight", "rightEdge"), frame.h(), false);
        }
        if (frame.props().get("edgeBottom") != null || frame.props().get("bottomEdge") != null) {
            bottom = UiShapeProps.edgeFromObject(UiShapeProps.first(frame.props(), "edgeBottom", "bottomEdge"), frame.w(), true);
        }
        if (frame.props().get("edgeLeft") != null || frame.props().get("leftEdge") != null) {
            left = UiShapeProps.edgeFromObject(UiShapeProps.first(frame.props(), "edgeLeft", "leftEdge"), frame.h(), false);
        }

        return UiBoxShape.rect(frame.x(), frame.y(), frame.w(), frame.h())
            .corners(tl, tr, br, bl)
            .edges(top, right, bottom, left)
            .build();
    }

    private static UiPaint buildPaint(UiShapeContext.UiShapeFrame frame) {
        // Corner colors take priority over a linear gradient; missing left corners fall back to
        // the gradient start and missing right corners to the gradient end.
        if (frame.hasFillCornerColors()) {
            return UiPaint.corners(
                frame.color(UiShapeProps.first(frame.props(), "topLeftColor", "cTopLeft"), frame.gradStart()),
                frame.color(UiShapeProps.first(frame.props(), "topRightColor", "cTopRight"), frame.gradEnd()),
                frame.color(UiShapeProps.first(frame.props(), "bottomRightColor", "cBottomRight"), frame.gradEnd()),
                frame.color(UiShapeProps.first(frame.props(), "bottomLeftColor", "cBottomLeft"), frame.gradStart())
            );
        }
        return frame.linearGradient()
            ? UiPaint.linear(frame.gradStart(), frame.gradEnd(), frame.gradAngle(), frame.gradOffset())
            : UiPaint.solid(frame.fill());
    }

    private static UiPaint buildStrokePaint(UiShapeContext.UiShapeFrame frame) {
        // The stroke paint follows the same priority: per-corner stroke colors, then a linear
        // gradient, then a solid stroke color.
        if (frame.hasStrokeCornerColors()) {
            return UiPaint.corners(
                frame.color(frame.props().get("strokeTopLeftColor"), frame.stroke()),
                frame.color(frame.props().get("strokeTopRightColor"), frame.stroke()),
                frame.color(frame.props().get("strokeBottomRightColor"), frame.stroke()),
                frame.color(frame.props().get("strokeBottomLeftColor"), frame.stroke())
            );
        }
        // A fill gradient alone also switches the stroke to a gradient; each stop, angle and
        // offset checks the stroke-specific key, then the shared key, then the stroke color or the
        // frame gradient value.
        if (frame.hasStrokeLinearGradient() || frame.linearGradient()) {
            return UiPaint.linear(
                frame.color(frame.props().get("strokeStartColor"), frame.color(frame.props().get("startColor"), frame.stroke())),
                frame.color(frame.props().get("strokeEndColor"), frame.color(frame.props().get("endColor"), frame.stroke())),
                frame.props().number("strokeAngle", frame.props().number("angle", frame.gradAngle())),
                frame.props().number("strokeOffset", frame.props().number("offset", frame.gradOffset()))
            );
        }
        return UiPaint.solid(frame.stroke());
    }

    private static void renderShapeBlur(UiShapeContext.UiShapeFrame frame) {
        // The "blur" prop overrides the style flag, and the blur alpha is scaled by the frame
        // alpha, so a faded node also fades its blur.
        if (!frame.props().bool("blur", frame.style().blur())) {
            return;
        }
        float quality = frame.props().number("blurQuality", frame.style().blurQuality());
        float brightness = frame.props().number("blurBrightness", frame.style().blurBrightness());
        float alpha = frame.props().number("blurAlpha", frame.style().blurAlpha()) * frame.alpha();
        // An alpha of 0.001 or below is treated as invisible and skipped.
        if (alpha <= 0.001f) {
            return;
        }

        // Only "rounded" and "round" use the single-radius blur, and only the two
        // "rounded-corners" spellings use per-corner radii; every other name, square ones
        // included, gets the chamfered blur with the frame's cut.
        switch (frame.shape()) {
            case "rounded", "round" -> frame.renderer().blurRect(
                frame.x(), frame.y(), frame.w(), frame.h(), frame.props().number("radius", frame.style().radius()), quality, brightness, alpha, 0xFFFFFF
            );
            case "rounded-corners", "rounded_corners" -> {
                float radius = frame.props().number("radius", frame.style().radius());
                // Each corner radius falls back to the shared "radius", which itself falls back to
                // the style radius.
                float radiusTL = frame.props().number("radiusTL", radius);
                float radiusTR = frame.props().number("radiusTR", radius);
                float radiusBR = frame.props().number("radiusBR", radius);
                float radiusBL = frame.props().number("radiusBL", radius);
                frame.renderer().blurComposite(blur -> blur.roundedRectCorners(
                    frame.x(), frame.y(), frame.w(), frame.h(), radiusTL, radiusTR, radiusBR, radiusBL, quality, brightness, alpha, 0xFFFFFF
                ));
            }
            default -> frame.renderer().blurChamferedRect(
                frame.x(), frame.y(), frame.w(), frame.h(), frame.cut(), quality, brightness, alpha, 0xFFFFFF
            );
        }
    }
}
