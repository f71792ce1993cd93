/*
 * Tests the mesh builder's CPU-side vertex and index buffers. Quads, triangles and lines turn into
 * index lists, and colour alpha is scaled by the builder's alpha field. The buffers grow without
 * losing written vertices, and appended meshes have their indices shifted. World vertices are
 * written relative to the camera, and end drops a trailing incomplete primitive. Tests reserve
 * room before writing and close each builder afterwards.
 */
package dev.loki.lovisual.render.engine.uniform;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;

import java.nio.ByteBuffer;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MeshBuilderTest {
    private static MeshBuilder uiMesh() {
        MeshBuilder m = new MeshBuilder(LoVisualVertexFormats.POS2_COLOR, PrimitiveTopology.TRIANGLES, 1, 6);
        // Vertices may only be written after begin; the world-mesh test calls beginWorld instead.
        m.begin();
        return m;
    }

    private static int[] indices(MeshBuilder m) {
        ByteBuffer b = m.indexBufferView();
        int[] out = new int[m.getIndicesCount()];
        // Reads each index as a 4-byte int at an absolute offset, so the view's position is left
        // untouched.
        for (int i = 0; i < out.length; i++) out[i] = b.getInt(i * 4);
        return out;
    }

    @Test
    void quadIsTwoTrianglesSharingTheFirstAndThirdCorner() {
        MeshBuilder m = uiMesh();
        m.ensureQuadCapacity();
        int[] v = new int[4];
        // next returns the index of the vertex just written, here 0 to 3 in order.
        for (int i = 0; i < 4; i++) v[i] = m.vec2(i, i).color(255, 255, 255, 255).next();
        m.quad(v[0], v[1], v[2], v[3]);
        m.end();
        assertEquals(4, m.getVertexCount());
        assertEquals(12 * 4, m.vertexBufferView().remaining(), "POS2_COLOR is 8 + 4 bytes a vertex");
        assertEquals(java.util.Arrays.toString(new int[]{0, 1, 2, 2, 3, 0}), java.util.Arrays.toString(indices(m)));
        m.close();
    }

    @Test
    void colourAlphaIsScaledByTheBuilderAlphaAndClamped() {
        MeshBuilder m = uiMesh();
        m.ensureCapacity(2, 0);
        m.alpha = 0.5;
        m.vec2(0, 0).color(10, 20, 30, 200).next();
        m.alpha = 2.0;
        m.vec2(0, 0).color(10, 20, 30, 200).next();
        ByteBuffer v = m.vertices.duplicate();
        // 200 × 0.5 gives 100, found at byte 11: the alpha byte after 8 bytes of position and
        // three colour bytes.
        assertEquals(100, v.get(8 + 3) & 0xFF);
        // The second vertex starts 12 bytes in, and 200 × 2.0 = 400 is clamped to 255.
        assertEquals(255, v.get(12 + 8 + 3) & 0xFF);
        assertEquals(30, v.get(12 + 8 + 2) & 0xFF, "RGB is written unscaled");
        m.close();
    }

    @Test
    void growingKeepsWrittenVerticesAndAppendShiftsIndices() {
        MeshBuilder dst = uiMesh();
        // Reserving one vertex at a time forces the buffers to grow after earlier vertices are
        // already written.
        for (int i = 0; i < 3; i++) {
            dst.ensureCapacity(1, 0);
            dst.vec2(i, -i).color(1, 2, 3, 4).next();
        }
        dst.triangle(0, 1, 2);
        MeshBuilder src = uiMesh();
        src.ensureQuadCapacity();
        src.quad(src.vec2(7, 7).color(0, 0, 0, 0).next(), src.vec2(8, 8).color(0, 0, 0, 0).next(),
                src.vec2(9, 9).color(0, 0, 0, 0).next(), src.vec2(6, 6).color(0, 0, 0, 0).next());
        // The source's four vertices land at 3 to 6. Its quad indices 0,1,2,2,3,0 therefore become
        // 3,4,5,5,6,3, following the destination's triangle.
        dst.appendMesh(src);
        dst.end();
        assertEquals(7, dst.getVertexCount());
        // The third vertex's x sits at byte 2 × 12 = 24 and was written as 2.
        assertEquals(2f, dst.vertexBufferView().getFloat(2 * 12), "first vertices survive regrowth");
        assertEquals(java.util.Arrays.toString(new int[]{0, 1, 2, 3, 4, 5, 5, 6, 3}), java.util.Arrays.toString(indices(dst)));
        dst.close();
        src.close();
    }

    @Test
    void worldMeshesAreRelativeToTheCameraOnXAndZOnly() {
        // The camera position is shared static state: it is set here and put back to zero at the
        // end.
        RenderState.cameraPos = new Vec3(1000.5, 64, -2000.25);
        MeshBuilder m = new MeshBuilder(DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.DEBUG_LINES, 2, 2);
        m.beginWorld();
        m.line(m.vec3(1001, 70, -2000).color(0, 0, 0, 255).next(), m.vec3(1000.5, 64, -2000.25).color(0, 0, 0, 255).next());
        m.end();
        ByteBuffer v = m.vertexBufferView();
        // x is 1001 − 1000.5 = 0.5. y stays 70 because only x and z are offset. z is −2000 −
        // (−2000.25) = 0.25.
        assertEquals(0.5f, v.getFloat(0));
        assertEquals(70f, v.getFloat(4));
        assertEquals(0.25f, v.getFloat(8));
        m.close();
        RenderState.cameraPos = Vec3.ZERO;
    }

    @Test
    void anIncompletePrimitiveIsTrimmedWhenTheMeshIsFinished() {
        MeshBuilder m = uiMesh();
        m.ensureCapacity(3, 6);
        int a = m.vec2(0, 0).color(0, 0, 0, 0).next();
        int b = m.vec2(1, 0).color(0, 0, 0, 0).next();
        int c = m.vec2(1, 1).color(0, 0, 0, 0).next();
        m.triangle(a, b, c);
        // A line adds two indices to a triangle mesh, which is not a whole primitive of three, so
        // end trims the count back to 3.
        m.line(a, b);
        m.end();
        assertEquals(3, m.getIndicesCount());
        m.close();
    }
}
