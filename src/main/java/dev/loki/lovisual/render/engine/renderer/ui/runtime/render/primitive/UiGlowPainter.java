/*
 * Maps glow, shadow, circle, ring and arc shape names onto single Renderer2D calls, reading each
 * size and position from the frame's props with fallbacks from style or geometry. The public paint
 * method returns true whenever it recognises the name, even if nothing is drawn because the color
 * is transparent or a size is not positive, so the caller's painter chain stops there. Unknown
 * names return false and the caller tries its next painter. Each private painter resolves its
 * props, resolves a color, and skips the draw when the alpha (top) byte is zero.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;

public final class UiGlowPainter {
    private UiGlowPainter() {
    }

    /**
     * Hyphen and underscore spellings are aliases, and the "rounded" forms share a painter with
     * the plain names; the default branch returns false to hand the frame to the next painter.
     */
    public static boolean paint(UiShapeContext.UiShapeFrame frame) {
        return switch (frame.shape()) {
            case "glow", "rounded-glow", "rounded_glow" -> paintGlow(frame);
            case "shadow", "rounded-shadow", "rounded_shadow" -> paintShadow(frame);
            case "soft-shadow", "soft_shadow", "rounded-soft-shadow", "rounded_soft_shadow" -> paintSoftShadow(frame);
            // The plain and "masked" radial names both end in the same masked renderer call.
            case "radial-glow", "radial_glow", "radial-glow-masked", "radial_glow_masked" -> paintRadialGlow(frame);
            case "circle-soft-shadow", "circle_soft_shadow" -> paintCircleSoftShadow(frame);
            case "circle" -> paintCircle(frame);
            case "circle-stroke", "circle_stroke", "ring" -> paintRing(frame);
            // All seven arc names share paintArc, which checks the shape string again to pick the
            // gradient, flat or normal stroke.
            case "arc", "arc-flat", "arc_flat", "arc-stroke", "arc_stroke", "arc-gradient", "arc_gradient" -> paintArc(frame);
            default -> false;
        };
    }

    private static boolean paintSoftShadow(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        // Lookup order is "blur", then "shadowBlur", then 8; "innerAlpha" falls back the same way
        // to "shadowInnerAlpha" and then 0.18.
        float blur = frame.props().number("blur", frame.props().number("shadowBlur", 8.0f));
        float innerAlpha = frame.props().number("innerAlpha", frame.props().number("shadowInnerAlpha", 0.18f));
        int color = frame.color(frame.props().get("color"), frame.fill());
        // Nothing is drawn for a transparent color or a non-positive blur, but the method still
        // returns true, so no later painter draws this shape some other way.
        if (color >>> 24 > 0 && blur > 0.0f) {
            frame.renderer().roundedRectSoftShadow(
                frame.x(), frame.y(), frame.w(), frame.h(),
                radius, blur, innerAlpha, color
            );
        }
        return true;
    }

    private static boolean paintShadow(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        float softness = frame.props().number("softness", 8.0f);
        float spread = frame.props().number("spread", 12.0f);
        int color = frame.color(frame.props().get("color"), frame.fill());
        if (color >>> 24 > 0) {
            frame.renderer().roundedRectShadow(frame.x(), frame.y(), frame.w(), frame.h(), radius, softness, spread, color);
        }
        return true;
    }

    private static boolean paintGlow(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        float softness = frame.props().number("softness", 0.0f);
        // Lookup order is "glow", then "spread", then 8, so a glow of 0 set through either key
        // suppresses drawing.
        float glow = frame.props().number("glow", frame.props().number("spread", 8.0f));
        int color = frame.color(frame.props().get("color"), frame.fill());
        if (color >>> 24 > 0 && glow > 0.0f) {
            frame.renderer().roundedRectGlow(frame.x(), frame.y(), frame.w(), frame.h(), radius, softness, glow, color);
        }
        return true;
    }

    private static boolean paintRadialGlow(UiShapeContext.UiShapeFrame frame) {
        float radius = frame.props().number("radius", frame.style().radius());
        float softness = frame.props().number("softness", 0.0f);
        // The default glow radius is half the larger side, so a 40x20 frame gives 20; "glowRadius"
        // wins over "glow".
        float glowRadius = frame.props().number("glowRadius", frame.props().number("glow", (float) Math.max(frame.w(), frame.h()) * 0.5f));
        // The "cx" and "cy" props are offsets from the frame origin and default to its centre; the
        // frame origin is added when the renderer is called.
        float cx = frame.props().number("cx", (float) (frame.w() * 0.5));
        float cy = frame.props().number("cy", (float) (frame.h() * 0.5));
        int color = frame.color(frame.props().get("color"), frame.fill());
        if (color >>> 24 > 0 && glowRadius > 0.0f) {
            frame.renderer().radialGlowMasked(
                frame.x(), frame.y(), frame.w(), frame.h(), radius, softness, glowRadius,
                (float) frame.x() + cx, (float) frame.y() + cy, color
            );
        }
        return true;
    }

    private static boolean paintCircleSoftShadow(UiShapeContext.UiShapeFrame frame) {
        // The default radius is half the smaller side, so a 40x20 frame gives 10, and the centre
        // props are offsets from the frame origin as in the other painters.
        double radius = frame.props().number("radius", (float) (Math.min(frame.w(), frame.h()) * 0.5));
        double cx = frame.x() + frame.props().number("cx", (float) (frame.w() * 0.5));
        double cy = frame.y() + frame.props().number("cy", (float) (frame.h() * 0.5));
        float blur = frame.props().number("blur", frame.props().number("shadowBlur", 7.0f));
        float innerAlpha = frame.props().number("innerAlpha", frame.props().number("shadowInnerAlpha", 0.34f));
        int color = frame.color(frame.props().get("color"), frame.fill());
        if (color >>> 24 > 0 && radius > 0.0 && blur > 0.0f) {
            frame.renderer().circleSoftShadow(cx, cy, radius, blur, innerAlpha, color);
        }
        return true;
    }

    private static boolean paintCircle(UiShapeContext.UiShapeFrame frame) {
        double radius = frame.props().number("radius", (float) (Math.min(frame.w(), frame.h()) * 0.5));
        double cx = frame.x() + frame.props().number("cx", (float) (frame.w() * 0.5));
        double cy = frame.y() + frame.props().number("cy", (float) (frame.h() * 0.5));
        // Fill and stroke are checked on their own, so either, both or neither may draw; the
        // stroke is drawn second and lands on top of the fill.
        if (frame.fill() >>> 24 > 0) {
            frame.renderer().circle(cx, cy, radius, frame.fill());
        }
        if (frame.stroke() >>> 24 > 0 && frame.strokeWidth() > 0.0f) {
            frame.renderer().circleStroke(cx, cy, radius, frame.strokeWidth(), frame.stroke());
        }
        return true;
    }

    private static boolean paintRing(UiShapeContext.UiShapeFrame frame) {
        double radius = frame.props().number("radius", (float) (Math.min(frame.w(), frame.h()) * 0.5));
        double cx = frame.x() + frame.props().number("cx", (float) (frame.w() * 0.5));
        double cy = frame.y() + frame.props().number("cy", (float) (frame.h() * 0.5));
        // The default thickness is at least 1 even when strokeWidth is 0, so only an explicit
        // "thickness" of 0 or less suppresses the ring.
        float thickness = frame.props().number("thickness", Math.max(1.0f, frame.strokeWidth()));
        // The stroke color is used when it has nonzero alpha; otherwise the fill color is used.
        int color = frame.stroke() >>> 24 > 0 ? frame.stroke() : frame.fill();
        if (color >>> 24 > 0 && thickness > 0.0f) {
            frame.renderer().circleStroke(cx, cy, radius, thickness, color);
        }
        return true;
    }

    private static boolean paintArc(UiShapeContext.UiShapeFrame frame) {
        Renderer2D renderer = frame.renderer();
        float thickness = frame.props().number("thickness", Math.max(1.0f, frame.strokeWidth()));
        // Because the default thickness is at least 1, only an explicit non-positive "thickness"
        // prop stops the method here.
        if (thickness <= 0.0f) {
            return true;
        }
        // The default radius is reduced by half the thickness so the stroke stays inside the
        // frame: 40x40 with thickness 4 gives 20 - 2 = 18, and the value is clamped at 0.
        double radius = frame.props().number("radius", (float) Math.max(0.0, Math.min(frame.w(), frame.h()) * 0.5 - thickness * 0.5));
        double cx = frame.x() + frame.props().number("cx", (float) (frame.w() * 0.5));
        double cy = frame.y() + frame.props().number("cy", (float) (frame.h() * 0.5));
        float startAngle = frame.props().number("startAngle", 0.0f);
        // The defaults 0 and 360 span a full turn, so an arc with no angle props draws as a whole
        // ring.
        float endAngle = frame.props().number("endAngle", 360.0f);
        int color = frame.stroke() >>> 24 > 0 ? frame.stroke() : frame.fill();
        // For gradients, "startColor" and "endColor" each fall back to the chosen stroke or fill
        // color; OR-ing them means the arc draws if either end has nonzero alpha.
        if (frame.shape().equals("arc-gradient") || frame.shape().equals("arc_gradient")) {
            int start = frame.color(frame.props().get("startColor"), color);
            int end = frame.color(frame.props().get("endColor"), color);
            if ((start | end) >>> 24 > 0) {
                renderer.arcStrokeGradient(cx, cy, radius, thickness, startAngle, endAngle, frame.props().number("softness", 0.0f), start, end, frame.props().number("angle", 0.0f), frame.props().number("offset", 0.0f));
            }
        } else if (color >>> 24 > 0) {
            // "arc" and the "arc-stroke" spellings fall through to the plain arcStroke call.
            if (frame.shape().equals("arc-flat") || frame.shape().equals("arc_flat")) {
                renderer.arcStrokeFlat(cx, cy, radius, thickness, startAngle, endAngle, color);
            } else {
                renderer.arcStroke(cx, cy, radius, thickness, startAngle, endAngle, color);
            }
        }
        return true;
    }
}
