/*
 * Draws rectangle-based UI shapes (plain and rounded rectangles, two- or four-corner gradients, a
 * progress bar and an animated smoke fill) by turning a shape frame into calls on the frame's
 * renderer. paint is the only entry point: it switches on frame.shape() and hands the frame to one
 * private routine. Each routine reads position, size, fill, stroke and stroke width from the frame
 * and optional settings from frame.props(), with a fallback for every setting. Colours are packed
 * ints whose top 8 bits act as alpha, and a layer is skipped when those bits are zero.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.rect;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeProps;

/**
 * Static-only utility; the private constructor blocks instances.
 */
public final class UiRectPainter {
    private UiRectPainter() {
    }

    /**
     * Returns false only for an unrecognised shape name and true once a routine has run, even if
     * that routine drew nothing. Hyphen and underscore spellings map to the same routine, and the
     * string switch is case-sensitive and throws NullPointerException on a null shape.
     */
    public static boolean paint(UiShapeContext.UiShapeFrame frame) {
        return switch (frame.shape()) {
            case "rect", "quad" -> paintQuad(frame);
            case "gradient", "rect-gradient", "rect_gradient", "quad-gradient", "quad_gradient" -> paintQuadGradient(frame);
            case "rounded", "rounded-rect", "rounded_rect" -> paintRounded(frame);
            case "rounded-gradient", "rounded_gradient", "rounded-rect-gradient", "rounded_rect_gradient" ->
                    paintRoundedGradient(frame);
            case "rounded-progress-gradient", "rounded_progress_gradient",
                    "progress-rounded-gradient", "progress_rounded_gradient" -> paintProgress(frame);
            case "rounded-smoke-fill", "rounded_smoke_fill", "smoke-fill", "smoke_fill" -> paintSmoke(frame);
            default -> false;
        };
    }

    private static boolean paintQuad(UiShapeContext.UiShapeFrame frame) {
        // The unsigned shift keeps the top byte in 0..255; a signed shift would turn 0x80FFFFFF
        // into -128 and wrongly skip a half-opaque fill.
        if ((frame.fill() >>> 24) > 0) {
            frame.renderer().quad(frame.x(), frame.y(), frame.w(), frame.h(), frame.fill());
        }
        // A stroke needs both a nonzero top byte and a positive width, so a width of 0 hides it
        // whatever its colour.
        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0.0F) {
            // Square corners come from the rounded stroke call with radius 0.
            frame.renderer().roundedRectStroke(frame.x(), frame.y(), frame.w(), frame.h(), 0.0F, frame.strokeWidth(), frame.stroke());
        }
        return true;
    }

    private static boolean paintQuadGradient(UiShapeContext.UiShapeFrame frame) {
        // Missing startColor or endColor falls back to the fill colour, so with neither set the
        // gradient is flat.
        int start = frame.color(frame.props().get("startColor"), frame.fill());
        int end = frame.color(frame.props().get("endColor"), frame.fill());
        // Per-corner colours take priority over the linear gradient. Each corner accepts two key
        // spellings, and left corners default to start and right corners to end, giving a
        // left-to-right blend.
        if (frame.hasFillCornerColors()) {
            frame.renderer().quadGradient(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    frame.color(UiShapeProps.first(frame.props(), "topLeftColor", "cTopLeft"), start),
                    frame.color(UiShapeProps.first(frame.props(), "topRightColor", "cTopRight"), end),
                    frame.color(UiShapeProps.first(frame.props(), "bottomRightColor", "cBottomRight"), end),
                    frame.color(UiShapeProps.first(frame.props(), "bottomLeftColor", "cBottomLeft"), start)
            );
        } else if ((start | end) >>> 24 > 0) {
            // The OR lets the gradient draw when either end is visible, e.g. (0x00FF0000 |
            // 0x40000000) >>> 24 = 0x40. The angle defaults to 0 here but to 90 for rounded
            // shapes.
            frame.renderer().quadGradientLinear(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    start,
                    end,
                    frame.props().number("angle", 0.0F),
                    frame.props().number("offset", 0.0F)
            );
        }
        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0.0F) {
            // Each stroke corner without its own key falls back to the plain stroke colour.
            if (frame.hasStrokeCornerColors()) {
                frame.renderer().roundedRectStrokeGradientQuad(
                        frame.x(),
                        frame.y(),
                        frame.w(),
                        frame.h(),
                        0.0F,
                        0.0F,
                        frame.strokeWidth(),
                        frame.color(frame.props().get("strokeTopLeftColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeTopRightColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeBottomRightColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeBottomLeftColor"), frame.stroke())
                );
            } else {
                // Stroke angle and offset fall back to the fill's angle and offset, then to 0, so
                // one angle setting turns fill and stroke together.
                frame.renderer().quadStrokeGradientLinear(
                        frame.x(),
                        frame.y(),
                        frame.w(),
                        frame.h(),
                        frame.strokeWidth(),
                        frame.color(frame.props().get("strokeStartColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeEndColor"), frame.stroke()),
                        frame.props().number("strokeAngle", frame.props().number("angle", 0.0F)),
                        frame.props().number("strokeOffset", frame.props().number("offset", 0.0F))
                );
            }
        }
        return true;
    }

    private static boolean paintRounded(UiShapeContext.UiShapeFrame frame) {
        // A radius prop overrides the style radius for this shape only.
        float radius = frame.props().number("radius", frame.style().radius());
        if ((frame.fill() >>> 24) > 0) {
            frame.renderer().roundedRect(frame.x(), frame.y(), frame.w(), frame.h(), radius, frame.fill());
        }
        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0.0F) {
            frame.renderer().roundedRectStroke(frame.x(), frame.y(), frame.w(), frame.h(), radius, frame.strokeWidth(), frame.stroke());
        }
        return true;
    }

    private static boolean paintRoundedGradient(UiShapeContext.UiShapeFrame frame) {
        // Same colour and corner fallbacks as the square gradient, with the radius applied to
        // every call below.
        float radius = frame.props().number("radius", frame.style().radius());
        int start = frame.color(frame.props().get("startColor"), frame.fill());
        int end = frame.color(frame.props().get("endColor"), frame.fill());
        if (frame.hasFillCornerColors()) {
            frame.renderer().roundedRectGradientQuad(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    radius,
                    frame.color(UiShapeProps.first(frame.props(), "topLeftColor", "cTopLeft"), start),
                    frame.color(UiShapeProps.first(frame.props(), "topRightColor", "cTopRight"), end),
                    frame.color(UiShapeProps.first(frame.props(), "bottomRightColor", "cBottomRight"), end),
                    frame.color(UiShapeProps.first(frame.props(), "bottomLeftColor", "cBottomLeft"), start)
            );
        } else if ((start | end) >>> 24 > 0) {
            // The angle defaults to 90 here, unlike the square gradient's 0.
            frame.renderer().roundedRectGradient(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    radius,
                    start,
                    end,
                    frame.props().number("angle", 90.0F),
                    frame.props().number("offset", 0.0F)
            );
        }
        if ((frame.stroke() >>> 24) > 0 && frame.strokeWidth() > 0.0F) {
            if (frame.hasStrokeCornerColors()) {
                frame.renderer().roundedRectStrokeGradientQuad(
                        frame.x(),
                        frame.y(),
                        frame.w(),
                        frame.h(),
                        radius,
                        frame.strokeWidth(),
                        frame.color(frame.props().get("strokeTopLeftColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeTopRightColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeBottomRightColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeBottomLeftColor"), frame.stroke())
                );
            } else {
                // Without an angle setting the stroke also defaults to 90, matching the rounded
                // fill.
                frame.renderer().roundedRectStrokeGradient(
                        frame.x(),
                        frame.y(),
                        frame.w(),
                        frame.h(),
                        radius,
                        frame.strokeWidth(),
                        frame.color(frame.props().get("strokeStartColor"), frame.stroke()),
                        frame.color(frame.props().get("strokeEndColor"), frame.stroke()),
                        frame.props().number("strokeAngle", frame.props().number("angle", 90.0F)),
                        frame.props().number("strokeOffset", frame.props().number("offset", 0.0F))
                );
            }
        }
        return true;
    }

    private static boolean paintProgress(UiShapeContext.UiShapeFrame frame) {
        // Radius falls back to the style radius as in the other rounded routines.
        float radius = frame.props().number("radius", frame.style().radius());
        // progress defaults to 1, which passes a full bar to the renderer when unset.
        float progress = frame.props().number("progress", 1.0F);
        // Either the fromRight flag or direction "right" flips the fill side; calling equals on
        // the literal avoids a null check on the string.
        boolean fromRight = frame.props().bool("fromRight", false) || "right".equals(frame.props().string("direction", ""));
        int start = frame.color(frame.props().get("startColor"), frame.fill());
        // The end colour falls back to start rather than fill, so a single startColor gives a
        // solid bar.
        int end = frame.color(frame.props().get("endColor"), start);
        // Skipped only when both colours have a zero top byte.
        if ((start | end) >>> 24 > 0) {
            frame.renderer().roundedProgressRectGradient(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    radius,
                    progress,
                    fromRight,
                    start,
                    end,
                    frame.props().number("angle", 0.0F),
                    frame.props().number("offset", 0.0F)
            );
        }
        return true;
    }

    private static boolean paintSmoke(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        // fillRatio falls back to progress, then to 1, so progress-style settings also drive this
        // shape.
        float fillRatio = frame.props().number("fillRatio", frame.props().number("progress", 1.0F));
        boolean fromRight = frame.props().bool("fromRight", false) || "right".equals(frame.props().string("direction", ""));
        // Colours chain: first falls back to fill, second to first, third to second. Setting only
        // firstColor gives three equal colours, and firstColor and secondColor leave third equal
        // to second.
        int first = frame.color(UiShapeProps.first(frame.props(), "firstColor", "startColor"), frame.fill());
        int second = frame.color(UiShapeProps.first(frame.props(), "secondColor", "endColor"), first);
        int third = frame.color(frame.props().get("thirdColor"), second);
        if ((first | second | third) >>> 24 > 0) {
            // Every smoke parameter has a default passed straight through. octaves is read as a
            // float and rounded to an int, so 3.5 becomes 4 and 2.4 becomes 2.
            frame.renderer().roundedSmokeFill(
                    frame.x(),
                    frame.y(),
                    frame.w(),
                    frame.h(),
                    radius,
                    fillRatio,
                    fromRight,
                    first,
                    second,
                    third,
                    frame.props().number("time", 0.0F),
                    frame.props().number("smokeScale", 3.0F),
                    frame.props().number("smokeMix", 0.72F),
                    Math.round(frame.props().number("octaves", 4.0F)),
                    frame.props().number("flowX", 0.08F),
                    frame.props().number("flowY", -0.05F),
                    frame.props().number("intensity", 1.0F)
            );
        }
        // Returns true even when every colour was transparent and nothing was drawn.
        return true;
    }
}
