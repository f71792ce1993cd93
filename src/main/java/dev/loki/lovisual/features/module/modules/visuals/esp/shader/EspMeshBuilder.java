package dev.loki.lovisual.features.module.modules.visuals.esp.shader;

import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.AABB;

/**
 * Writes ESP boxes and lines into world meshes. Corner colours come in the order c000, c001, c010,
 * c011, c100, c101, c110, c111, where each digit is min (0) or max (1) of x, y and z.
 */
public final class EspMeshBuilder {
    /** The six faces as corner indices, each wound counter-clockwise from outside. */
    private static final int[][] FACES = {
            {0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}
    };
    /** The twelve edges: corners differing in one bit. */
    private static final int[][] EDGES = {
            {0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}
    };

    private EspMeshBuilder() {
    }

    /** Twelve triangles over the box's six faces. */
    public static void addFilledBox(MeshBuilder mesh, AABB box, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8) {
        mesh.ensureCapacity(8, FACES.length * 6);
        int[] v = corners(mesh, box, c1, c2, c3, c4, c5, c6, c7, c8);
        for (int[] f : FACES) mesh.quad(v[f[0]], v[f[1]], v[f[2]], v[f[3]]);
    }

    /** The box's twelve edges as lines. */
    public static void addOutlineBox(MeshBuilder mesh, AABB box, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8) {
        mesh.ensureCapacity(8, EDGES.length * 2);
        int[] v = corners(mesh, box, c1, c2, c3, c4, c5, c6, c7, c8);
        for (int[] e : EDGES) mesh.line(v[e[0]], v[e[1]]);
    }

    public static void line(MeshBuilder mesh, double x1, double y1, double z1, int argb1, double x2, double y2, double z2, int argb2) {
        mesh.ensureCapacity(2, 2);
        mesh.line(vertex(mesh, x1, y1, z1, argb1), vertex(mesh, x2, y2, z2, argb2));
    }

    private static int[] corners(MeshBuilder mesh, AABB box, int... colors) {
        int[] v = new int[8];
        for (int i = 0; i < 8; i++) {
            v[i] = vertex(mesh,
                    (i & 4) == 0 ? box.minX : box.maxX,
                    (i & 2) == 0 ? box.minY : box.maxY,
                    (i & 1) == 0 ? box.minZ : box.maxZ,
                    colors[i]);
        }
        return v;
    }

    private static int vertex(MeshBuilder mesh, double x, double y, double z, int argb) {
        return mesh.vec3(x, y, z).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24).next();
    }
}
