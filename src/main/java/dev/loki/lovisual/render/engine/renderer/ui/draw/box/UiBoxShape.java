/*
 * Holds a box outline as its bounds plus four corner specs and four edge specs, which
 * UiBoxPathBuilder walks clockwise. rect opens a Builder that starts with square corners and
 * straight edges. corners and edges each replace a whole set of four, and build copies the current
 * choices into a new record, so one builder can produce several shapes.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw.box;

import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;

/**
 * A box with its own treatment at each corner (top left, top right, bottom right, bottom left)
 * and each edge (top, right, bottom, left).
 */
public record UiBoxShape(Bounds bounds, UiCornerSpec topLeft, UiCornerSpec topRight, UiCornerSpec bottomRight,
                         UiCornerSpec bottomLeft, UiEdgeSpec top, UiEdgeSpec right, UiEdgeSpec bottom, UiEdgeSpec left) {

    /**
     * Top-left origin with width and height; no sign or range check is made here.
     */
    public record Bounds(double x, double y, double width, double height) {
    }

    public static Builder rect(double x, double y, double w, double h) {
        return new Builder(new Bounds(x, y, w, h));
    }

    public static final class Builder {
        private final Bounds bounds;
        /**
         * These defaults mean a shape given only edges, or only corners, still draws plain
         * everywhere else.
         */
        private UiCornerSpec tl = UiCornerSpec.square(), tr = UiCornerSpec.square(),
                br = UiCornerSpec.square(), bl = UiCornerSpec.square();
        private UiEdgeSpec top = UiEdgeSpec.STRAIGHT, right = UiEdgeSpec.STRAIGHT,
                bottom = UiEdgeSpec.STRAIGHT, left = UiEdgeSpec.STRAIGHT;

        private Builder(Bounds bounds) {
            this.bounds = bounds;
        }

        /**
         * Arguments run clockwise from the top left, in the same order as the record's fields.
         */
        public Builder corners(UiCornerSpec tl, UiCornerSpec tr, UiCornerSpec br, UiCornerSpec bl) {
            this.tl = tl;
            this.tr = tr;
            this.br = br;
            this.bl = bl;
            return this;
        }

        public Builder edges(UiEdgeSpec top, UiEdgeSpec right, UiEdgeSpec bottom, UiEdgeSpec left) {
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.left = left;
            return this;
        }

        public UiBoxShape build() {
            return new UiBoxShape(bounds, tl, tr, br, bl, top, right, bottom, left);
        }
    }
}
