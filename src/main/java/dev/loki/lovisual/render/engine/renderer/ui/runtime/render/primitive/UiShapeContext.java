package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.UiStyle;

/**
 * Colour helpers of the shape painters, and the frame a node is painted from.
 */
public final class UiShapeContext {
    private UiShapeContext() {
    }

    /** Corner colours (top left, top right, bottom right, bottom left) of a linear gradient over a w by h box. */
    public static void computeLinearGradientCornerColors(float w, float h, int start, int end, float angleDeg, float offset,
                                                         int[] out4) {
        out4[0] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(0, 0, 0, 0, w, h, angleDeg, offset));
        out4[1] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(w, 0, 0, 0, w, h, angleDeg, offset));
        out4[2] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(w, h, 0, 0, w, h, angleDeg, offset));
        out4[3] = UiMeshGeometry.lerpArgb(start, end, UiMeshGeometry.linearT(0, h, 0, 0, w, h, angleDeg, offset));
    }

    /** Mixes the colour towards white by amount (0..1), keeping its alpha. */
    public static int lighten(int argb, float amount) {
        return UiMeshGeometry.lerpArgb(argb, argb | 0x00FFFFFF, UiMeshGeometry.clamp01(amount));
    }

    /** Mixes the colour towards black by amount (0..1), keeping its alpha. */
    public static int darken(int argb, float amount) {
        return UiMeshGeometry.lerpArgb(argb, argb & 0xFF000000, UiMeshGeometry.clamp01(amount));
    }

    /**
     * One node's paint inputs: its shape name, props and style, bounds, and colours (props fill or
     * background, stroke) with the context alpha applied.
     */
    public record UiShapeFrame(String shape, UiScriptProps props, UiStyle style, Renderer2D renderer, double x, double y,
                               double w, double h, float alpha) {

        public static UiShapeFrame of(UiNode node, UiRenderContext ctx) {
            UiNode.Bounds b = node.bounds();
            return new UiShapeFrame(node.props().string("shape", "rect"), node.props(), node.style(), ctx.renderer(),
                    b.x(), b.y(), b.width(), b.height(), ctx.alpha());
        }

        /** A prop colour (an int, #RRGGBB, #AARRGGBB or 0x...) with the alpha applied, else the fallback as is. */
        public int color(Object value, int fallback) {
            Integer parsed = parse(value);
            if (parsed == null) return fallback;
            int a = Math.round((parsed >>> 24) * UiMeshGeometry.clamp01(alpha));
            return a << 24 | parsed & 0xFFFFFF;
        }

        public int fill() {
            return color(UiShapeProps.first(props, "fill", "background"), 0);
        }

        public int stroke() {
            return color(props.get("stroke"), 0);
        }

        public float strokeWidth() {
            return props.number("strokeWidth", style.strokeWidth());
        }

        public boolean linearGradient() {
            return props.get("startColor") != null && props.get("endColor") != null;
        }

        public boolean hasFillCornerColors() {
            return props.get("topLeftColor") != null || props.get("cTopLeft") != null
                    || props.get("topRightColor") != null || props.get("cTopRight") != null
                    || props.get("bottomRightColor") != null || props.get("cBottomRight") != null
                    || props.get("bottomLeftColor") != null || props.get("cBottomLeft") != null;
        }

        public boolean hasStrokeCornerColors() {
            return props.get("strokeTopLeftColor") != null || props.get("strokeTopRightColor") != null
                    || props.get("strokeBottomRightColor") != null || props.get("strokeBottomLeftColor") != null;
        }

        public boolean hasStrokeLinearGradient() {
            return props.get("strokeStartColor") != null && props.get("strokeEndColor") != null;
        }

        public int gradStart() {
            return color(props.get("startColor"), fill());
        }

        public int gradEnd() {
            return color(props.get("endColor"), fill());
        }

        public float gradAngle() {
            return props.number("angle", 90f);
        }

        public float gradOffset() {
            return props.number("offset", 0f);
        }

        /** "cut", else "chamfer", else the style radius. */
        public float cut() {
            return props.number("cut", props.number("chamfer", style.radius()));
        }

        public float cutTL() {
            return props.number("cutTL", cut());
        }

        public float cutTR() {
            return props.number("cutTR", cut());
        }

        public float cutBR() {
            return props.number("cutBR", cut());
        }

        public float cutBL() {
            return props.number("cutBL", cut());
        }

        /** A colour value (an int, #RRGGBB, #AARRGGBB or 0x...), else null. */
        public static Integer parse(Object value) {
            if (value instanceof Number n) return n.intValue();
            if (!(value instanceof String s)) return null;
            String t = s.trim();
            try {
                if (t.startsWith("#")) {
                    long v = Long.parseLong(t.substring(1), 16);
                    return t.length() == 7 ? (int) (0xFF000000L | v) : (int) v;
                }
                if (t.startsWith("0x") || t.startsWith("0X")) return (int) Long.parseLong(t.substring(2), 16);
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
    }
}
