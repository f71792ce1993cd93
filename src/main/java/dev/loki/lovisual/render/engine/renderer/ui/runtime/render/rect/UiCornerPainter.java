/*
 * Paints rounded-corner rectangles and fallback beveled, notched or chamfered rectangles for one
 * UI shape frame. It reads geometry, colors and props from the frame and hands every draw call to
 * the frame's renderer. `paint` accepts only the four rounded-corner shape names and returns false
 * for any other, leaving the frame undrawn. On a match it fills and then strokes. `paintFallback`
 * decides fill and stroke separately, then switches on the shape name; any unmatched name is drawn
 * chamfered.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.rect;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeProps;

public final class UiCornerPainter {
    private UiCornerPainter() {
    }

    /**
     * Returns true only after drawing, so a false result means this painter drew nothing for the
     * frame.
     */
    public static boolean paint(UiShapeContext.UiShapeFrame frame) {
        if (!frame.shape().equals("rounded-corners")
                && !frame.shape().equals("rounded_corners")
                && !frame.shape().equals("rounded-rect-corners")
                && !frame.shape().equals("rounded_rect_corners")) {
            return false;
        }

        paintCorners(frame);
        return true;
    }

    private static void paintCorners(UiShapeContext.UiShapeFrame frame) {
        // Each corner radius falls back in a chain: the per-corner prop, then the `radius` prop,
        // then the style radius. Example: style radius 6, `radius` 10 and `radiusTL` 2 give TL 2
        // and 10 for the other three corners.
        float radius = frame.props().number("radius", frame.style().radius());
        float radiusTL = frame.props().number("radiusTL", radius);
        float radiusTR = frame.props().number("radiusTR", radius);
        float radiusBR = frame.props().number("radiusBR", radius);
        float radiusBL = frame.props().number("radiusBL", radius);
        // Filled only on the gradient branch. Indices 0 to 3 are passed to the quad in the same
        // order as the four radii.
        int[] cornerColors = new int[4];
        // At most one fill branch runs. Explicit corner colors win over a linear gradient, which
        // wins over a solid fill.
        if (frame.hasFillCornerColors()) {
            fillCorners(frame, radiusTL, radiusTR, radiusBR, radiusBL);
        } else if (frame.linearGradient()) {
            UiShapeContext.computeLinearGradientCornerColors((float) frame.w(), (float) frame.h(), frame.gradStart(), frame.gradEnd(),
                    frame.gradAngle(), frame.gradOffset(), cornerColors);
            frame.renderer().roundedRectCornersQuad(frame.x(), frame.y(), frame.w(), frame.h(),
                    radiusTL, radiusTR, radiusBR, radiusBL,
                    cornerColors[0], cornerColors[1], cornerColors[2], cornerColors[3]);
        } else if ((frame.fill() >>> 24) > 0) {
            frame.renderer().roundedRectCorners(frame.x(), frame.y(), frame.w(), frame.h(),
                    radiusTL, radiusTR, radiusBR, radiusBL, frame.fill());
        }

        // Runs after the fill so the outline lands on top. It needs both a nonzero top byte and a
        // positive width.
        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0) {
            frame.renderer().roundedRectStrokeCorners(frame.x(), frame.y(), frame.w(), frame.h(),
                    radiusTL, radiusTR, radiusBR, radiusBL,
                    frame.strokeWidth(), frame.stroke());
        }
    }

    /**
     * Each corner color comes from the first of two prop names that is set. Unset left corners
     * default to the gradient start and unset right corners to the gradient end, giving a
     * horizontal-looking blend when no corner props are set.
     */
    private static void fillCorners(UiShapeContext.UiShapeFrame frame, float radiusTL, float radiusTR, float radiusBR, float radiusBL) {
        frame.renderer().roundedRectCornersQuad(frame.x(), frame.y(), frame.w(), frame.h(),
                radiusTL, radiusTR, radiusBR, radiusBL,
                frame.color(UiShapeProps.first(frame.props(), "topLeftColor", "cTopLeft"), frame.gradStart()),
                frame.color(UiShapeProps.first(frame.props(), "topRightColor", "cTopRight"), frame.gradEnd()),
                frame.color(UiShapeProps.first(frame.props(), "bottomRightColor", "cBottomRight"), frame.gradEnd()),
                frame.color(UiShapeProps.first(frame.props(), "bottomLeftColor", "cBottomLeft"), frame.gradStart()));
    }

    /**
     * The fill runs when the solid fill is visible, or when a gradient is active and either
     * endpoint is visible. OR-ing the two colors leaves the top byte nonzero if either one's is.
     */
    public static void paintFallback(UiShapeContext.UiShapeFrame frame) {
        if ((frame.fill() >>> 24) > 0 || (frame.linearGradient() && ((frame.gradStart() | frame.gradEnd()) >>> 24) > 0)) {
            paintFallbackFill(frame);
        }

        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0) {
            paintFallbackStroke(frame);
        }
    }

    private static void paintFallbackFill(UiShapeContext.UiShapeFrame frame) {
        switch (frame.shape()) {
            // The bevel size is the `bevel` prop, defaulting to the frame's cut. Highlight and
            // shadow default to a lightened start color and a darkened end color, or to the fill
            // color when no gradient is active.
            case "beveled", "bevel" -> {
                if (frame.linearGradient()) {
                    frame.renderer().beveledRectGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.props().number("bevel", frame.cut()), frame.gradStart(), frame.gradEnd(),
                            frame.color(frame.props().get("highlight"), UiShapeContext.lighten(frame.gradStart(), 0.2f)),
                            frame.color(frame.props().get("shadow"), UiShapeContext.darken(frame.gradEnd(), 0.24f)),
                            frame.gradAngle(), frame.gradOffset());
                } else {
                    frame.renderer().beveledRect(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.props().number("bevel", frame.cut()), frame.fill(),
                            frame.color(frame.props().get("highlight"), UiShapeContext.lighten(frame.fill(), 0.2f)),
                            frame.color(frame.props().get("shadow"), UiShapeContext.darken(frame.fill(), 0.24f)));
                }
            }
            case "notched", "notch" -> {
                // Notch defaults scale with the box but are capped. Width is 18% of w, at most 18;
                // depth is 28% of h, at most 8. Example: w=200 gives min(36, 18) = 18, w=50 gives
                // 9, and h=20 gives depth 5.6.
                double notchWidth = frame.props().number("notchWidth", (float) Math.min(frame.w() * 0.18, 18));
                double notchDepth = frame.props().number("notchDepth", (float) Math.min(frame.h() * 0.28, 8));
                if (frame.linearGradient()) {
                    frame.renderer().notchedRectGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            notchWidth, notchDepth, frame.gradStart(), frame.gradEnd(), frame.gradAngle(), frame.gradOffset());
                } else {
                    frame.renderer().notchedRect(frame.x(), frame.y(), frame.w(), frame.h(),
                            notchWidth, notchDepth, frame.fill());
                }
            }
            // Every other shape name lands here, including rounded-corner names passed straight to
            // `paintFallback`, and uses the frame's four per-corner cuts.
            default -> {
                if (frame.linearGradient()) {
                    frame.renderer().chamferedRectGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.cutTL(), frame.cutTR(), frame.cutBR(), frame.cutBL(),
                            frame.gradStart(), frame.gradEnd(), frame.gradAngle(), frame.gradOffset());
                } else {
                    frame.renderer().chamferedRect(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.cutTL(), frame.cutTR(), frame.cutBR(), frame.cutBL(), frame.fill());
                }
            }
        }
    }

    private static void paintFallbackStroke(UiShapeContext.UiShapeFrame frame) {
        // Both stroke gradient endpoints default to the plain stroke color. A gradient stroke with
        // neither prop set therefore draws a single color.
        int strokeStart = frame.color(frame.props().get("strokeStartColor"), frame.stroke());
        int strokeEnd = frame.color(frame.props().get("strokeEndColor"), frame.stroke());
        // Angle and offset reuse the fill gradient's values unless stroke-specific props override
        // them.
        float strokeAngle = frame.props().number("strokeAngle", frame.gradAngle());
        float strokeOffset = frame.props().number("strokeOffset", frame.gradOffset());
        // An active fill gradient alone also switches the outline to the gradient draw calls.
        boolean strokeGradient = frame.hasStrokeLinearGradient() || frame.linearGradient();

        switch (frame.shape()) {
            case "beveled", "bevel" -> {
                if (strokeGradient) {
                    frame.renderer().beveledRectStrokeGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.props().number("bevel", frame.cut()), frame.strokeWidth(),
                            strokeStart, strokeEnd, strokeAngle, strokeOffset);
                } else {
                    frame.renderer().beveledRectStroke(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.props().number("bevel", frame.cut()), frame.strokeWidth(), frame.stroke());
                }
            }
            case "notched", "notch" -> {
                // Uses the same defaults as the fill branch, so the outline's notch matches the
                // filled notch when no props are given.
                double notchWidth = frame.props().number("notchWidth", (float) Math.min(frame.w() * 0.18, 18));
                double notchDepth = frame.props().number("notchDepth", (float) Math.min(frame.h() * 0.28, 8));
                if (strokeGradient) {
                    frame.renderer().notchedRectStrokeGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            notchWidth, notchDepth, frame.strokeWidth(), strokeStart, strokeEnd, strokeAngle, strokeOffset);
                } else {
                    frame.renderer().notchedRectStroke(frame.x(), frame.y(), frame.w(), frame.h(),
                            notchWidth, notchDepth, frame.strokeWidth(), frame.stroke());
                }
            }
            // Mirrors the default fill branch, so any unmatched shape name gets a chamfered
            // outline using the same four cuts.
            default -> {
                if (strokeGradient) {
                    frame.renderer().chamferedRectStrokeGradient(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.cutTL(), frame.cutTR(), frame.cutBR(), frame.cutBL(),
                            frame.strokeWidth(), strokeStart, strokeEnd, strokeAngle, strokeOffset);
                } else {
                    frame.renderer().chamferedRectStroke(frame.x(), frame.y(), frame.w(), frame.h(),
                            frame.cutTL(), frame.cutTR(), frame.cutBR(), frame.cutBL(),
                            frame.strokeWidth(), frame.stroke());
                }
            }
        }
    }
}
