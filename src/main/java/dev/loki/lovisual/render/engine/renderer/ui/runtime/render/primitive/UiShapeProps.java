package dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive;

import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;

import java.util.Locale;
import java.util.Map;

/**
 * Reads the shape props of a UI node: whether it is a flexible box, per-corner overrides
 * (cornerTL / cornerTopLeft: "round", "cut", "square" or a radius; radiusTL; cutTL), edge shapes
 * ("notch", a notch depth, or {width, depth}) and aliased keys.
 */
public final class UiShapeProps {
    private static final String[] EDGE_KEYS = {"edges", "edgeTop", "topEdge", "edgeRight", "rightEdge", "edgeBottom",
            "bottomEdge", "edgeLeft", "leftEdge"};
    private static final String[] CORNERS = {"TL", "TR", "BR", "BL", "TopLeft", "TopRight", "BottomRight", "BottomLeft"};

    private UiShapeProps() {
    }

    /** Box, notched and flex shapes, and any shape given edge or per-corner shape props. */
    public static boolean isBoxShape(String shape, UiScriptProps props) {
        switch (shape) {
            case "box", "flex-box", "flex_box", "flexible-box", "flexible_box", "notched", "notch" -> {
                return true;
            }
            default -> {
            }
        }
        for (String key : EDGE_KEYS) if (props.get(key) != null) return true;
        for (String c : CORNERS) if (props.get("corner" + c) != null) return true;
        return false;
    }

    public static UiCornerSpec corner(UiScriptProps props, String shortKey, String longKey, UiCornerSpec def, float radius,
                                      float cut) {
        Object v = first(props, "corner" + shortKey, "corner" + longKey);
        if (v instanceof Number n) return UiCornerSpec.rounded(n.floatValue(), n.floatValue());
        if (v instanceof String s) {
            switch (s.trim().toLowerCase(Locale.ROOT)) {
                case "round", "rounded" -> {
                    return UiCornerSpec.rounded(radius, radius);
                }
                case "cut", "chamfer", "chamfered", "bevel" -> {
                    return UiCornerSpec.chamfered(cut);
                }
                case "square", "none" -> {
                    return UiCornerSpec.square();
                }
                default -> {
                }
            }
        }
        if (props.get("radius" + shortKey) != null) {
            float r = props.number("radius" + shortKey, radius);
            return UiCornerSpec.rounded(r, r);
        }
        if (props.get("cut" + shortKey) != null) return UiCornerSpec.chamfered(props.number("cut" + shortKey, cut));
        return def;
    }

    /** A centred notch; its default width is 18% of the edge (at most 18) and depth 6. */
    public static UiEdgeSpec edgeFromObject(Object value, double edgeLength, boolean horizontal) {
        float width = (float) Math.min(edgeLength * 0.18, 18.0);
        if (value instanceof Number n) return UiEdgeSpec.notchedCenter(width, n.floatValue());
        if (value instanceof String s && (s.equalsIgnoreCase("notch") || s.equalsIgnoreCase("notched"))) {
            return UiEdgeSpec.notchedCenter(width, 6f);
        }
        if (value instanceof Map<?, ?> m) {
            return UiEdgeSpec.notchedCenter(number(m.get("width"), width), number(m.get("depth"), 6f));
        }
        return UiEdgeSpec.STRAIGHT;
    }

    /** edges.top / right / bottom / left, or null. */
    public static Object edgeValue(Object edges, String side) {
        return edges instanceof Map<?, ?> m ? m.get(side) : null;
    }

    public static Object first(UiScriptProps props, String key, String altKey) {
        Object v = props.get(key);
        return v != null ? v : props.get(altKey);
    }

    private static float number(Object v, float fallback) {
        return v instanceof Number n ? n.floatValue() : fallback;
    }
}
