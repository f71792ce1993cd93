/*
 * Checks the UI box geometry: outlines written as x,y pairs clockwise from the top-left for
 * square, chamfered, notched and rounded shapes, radius clamping, ear clipping of a concave
 * polygon into a mesh, and helper math for gradients, anchors and the glass payload.
 */
package dev.loki.lovisual.render.engine.renderer.ui.draw;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxPathBuilder;
import dev.loki.lovisual.render.engine.renderer.ui.draw.box.UiBoxShape;
import dev.loki.lovisual.render.engine.renderer.ui.draw.corner.UiCornerSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiEdgeSpec;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class UiDrawModelTest {
    private final double[] out = new double[256];

    private int outline(UiCornerSpec corner, UiEdgeSpec top) {
        // The box spans x 10 to 110 and y 20 to 60, and only its top edge takes the given shape;
        // write returns the number of points, and its capacity is counted in points, half the
        // array length.
        UiBoxShape box = UiBoxShape.rect(10, 20, 100, 40)
                .corners(corner, corner, corner, corner)
                .edges(top, UiEdgeSpec.STRAIGHT, UiEdgeSpec.STRAIGHT, UiEdgeSpec.STRAIGHT)
                .build();
        return UiBoxPathBuilder.write(box, out, out.length / 2);
    }

    @Test
    void squareChamferedAndNotchedBoxesRunClockwiseFromTheTopLeft() {
        assertEquals(4, outline(UiCornerSpec.square(), UiEdgeSpec.STRAIGHT));
        assertArrayEquals(new double[]{10, 20, 110, 20, 110, 60, 10, 60}, Arrays.copyOf(out, 8));

        assertEquals(8, outline(UiCornerSpec.chamfered(5), UiEdgeSpec.STRAIGHT));
        // A chamfer of 5 turns each corner into two points, 8 in all, and the outline starts on
        // the left edge at y 25.
        assertArrayEquals(new double[]{10, 25, 15, 20, 105, 20, 110, 25}, Arrays.copyOf(out, 8));

        // The notch (20 wide, 6 deep, 45-degree sides) sits in the middle of the top edge.
        assertEquals(8, outline(UiCornerSpec.square(), UiEdgeSpec.notchedCenter(20, 6)));
        // The middle of the top edge is x 60, so the notch runs from 50 to 70, each side falls 6
        // over 6 across to y 26, and its floor runs from 56 to 64.
        assertArrayEquals(new double[]{50, 20, 56, 26, 64, 26, 70, 20}, Arrays.copyOfRange(out, 2, 10));
    }

    @Test
    void roundedCornersAreClampedToHalfTheBoxAndStopAtTheLimit() {
        // Radius 80 is clamped to 50 across and 20 down, half of the 100 by 40 box, and each
        // corner then gives 9 points.
        int n = outline(UiCornerSpec.rounded(80, 80), UiEdgeSpec.STRAIGHT);
        assertEquals(4 * 9, n);
        // The top-left arc starts on the left edge at half the height and ends half the width along.
        assertArrayEquals(new double[]{10, 40}, Arrays.copyOf(out, 2), 1e-9);
        assertArrayEquals(new double[]{60, 20}, Arrays.copyOfRange(out, 16, 18), 1e-9);
        assertEquals(5, UiBoxPathBuilder.write(UiBoxShape.rect(0, 0, 10, 10)
                .corners(UiCornerSpec.rounded(3, 3), UiCornerSpec.square(), UiCornerSpec.square(), UiCornerSpec.square())
                .build(), out, 5));
    }

    @Test
    void cornerRadiiShrinkTogetherWhenTheyWouldOverlap() {
        float[] r = new float[4];
        // The two 30 radii add up to 60 on the side of 40, so every radius shrinks by 2/3: 30
        // becomes 20, 10 becomes 20/3, and -4 is clamped to 0.
        UiMeshGeometry.normalizeCornerRadii(40, 100, 30, 30, -4, 10, r);
        assertArrayEquals(new float[]{20, 20, 0, 20f / 3f}, r, 1e-5f);
        assertEquals(5f, UiMeshGeometry.clampRoundedRadius(9f, 10, 30));
    }

    @Test
    void aConcavePolygonIsEarClippedIntoTrianglesCoveringItsArea() {
        // An L shape: area 3 of a 2 by 2 square.
        double[] pts = {0, 0, 2, 0, 2, 1, 1, 1, 1, 2, 0, 2};
        MeshBuilder mesh = new MeshBuilder(LoVisualRenderPipelines.UI_COLORED);
        mesh.begin();
        UiMeshGeometry.appendPolygon(mesh, pts, 6, new int[6], new int[6], -1);
        mesh.end();
        assertEquals(6, mesh.getVertexCount());
        assertEquals(12, mesh.getIndicesCount());

        ByteBuffer idx = mesh.indexBufferView();
        double area = 0;
        for (int t = 0; t < 4; t++) {
            // Index ints take 4 bytes, so triangle t starts at byte t * 12; the triangle areas
            // from the cross product must add up to the L's area of 3.
            int a = idx.getInt(t * 12), b = idx.getInt(t * 12 + 4), c = idx.getInt(t * 12 + 8);
            area += Math.abs((pts[b * 2] - pts[a * 2]) * (pts[c * 2 + 1] - pts[a * 2 + 1])
                    - (pts[b * 2 + 1] - pts[a * 2 + 1]) * (pts[c * 2] - pts[a * 2])) / 2;
        }
        assertEquals(3.0, area, 1e-9);
    }

    @Test
    void gradientsAnchorsAndTheGlassPayloadFollowTheirRules() {
        assertEquals(0f, UiMeshGeometry.linearT(0, 5, 0, 0, 10, 10, 0f, 0f));
        assertEquals(1f, UiMeshGeometry.linearT(10, 5, 0, 0, 10, 10, 0f, 0f));
        // With the last two arguments zero, t follows x alone across the 0 to 10 span: x 0, 10 and
        // 5 give 0, 1 and 0.5.
        assertEquals(0.5f, UiMeshGeometry.linearT(5, 0, 0, 0, 10, 10, 0f, 0f));
        assertEquals(0xFF808080, UiMeshGeometry.lerpArgb(0xFF000000, 0xFFFFFFFF, 0.5f));

        double[] a = new double[2];
        UiMeshGeometry.roundedRectAnchor(a, 0, 0, 0, 20, 10, 0, 100, 5);
        assertArrayEquals(new double[]{20, 5}, a, 1e-6);

        // The first value goes in the top slot, 4 is stored as 40 and 1 as 255; out-of-range
        // inputs clamp to 255, 0 and 0.
        assertEquals(12 * 65536f + 40 * 256f + 255f, UiMeshGeometry.packLiquidGlassPayload(12f, 4f, 1f));
        assertEquals(255 * 65536f, UiMeshGeometry.packLiquidGlassPayload(999f, -1f, -1f));
        assertEquals(270f, UiMeshGeometry.normalizeDegrees(-90f));
    }
}
