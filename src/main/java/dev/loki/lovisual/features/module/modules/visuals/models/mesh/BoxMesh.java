package dev.loki.lovisual.features.module.modules.visuals.models.mesh;

import dev.loki.lovisual.features.module.modules.visuals.models.mesh.blockbench.BbModelParser;

/** Builds cuboid parts in the triangle layout of {@link BbModelParser}, in blocks from pixel sizes. */
final class BoxMesh {
    private static final float PX = 1f / 16f;
    private static final int[][][] FACES = {
            {{1, 1, 0}, {0, 1, 0}, {0, 0, 0}, {1, 0, 0}}, {{0, 1, 1}, {1, 1, 1}, {1, 0, 1}, {0, 0, 1}},
            {{1, 1, 1}, {1, 1, 0}, {1, 0, 0}, {1, 0, 1}}, {{0, 1, 0}, {0, 1, 1}, {0, 0, 1}, {0, 0, 0}},
            {{0, 1, 0}, {1, 1, 0}, {1, 1, 1}, {0, 1, 1}}, {{0, 0, 1}, {1, 0, 1}, {1, 0, 0}, {0, 0, 0}}};
    private static final float[][] NORMALS = {{0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}};

    private BoxMesh() {
    }

    /**
     * A box from (x, y, z) sized (w, h, d) in pixels; every face shows the texture region
     * (u, v)..(u + w, v + h) of a 64x32 texture.
     */
    static float[] box(float x, float y, float z, float w, float h, float d, float u, float v) {
        float[] out = new float[6 * 6 * BbModelParser.FLOATS_PER_VERTEX];
        float[][] uv = {{u + w, v}, {u, v}, {u, v + h}, {u + w, v + h}};
        int o = 0;
        for (int f = 0; f < 6; f++) {
            for (int k : new int[]{0, 1, 2, 0, 2, 3}) {
                int[] c = FACES[f][k];
                out[o++] = (x + c[0] * w) * PX;
                out[o++] = (y + c[1] * h) * PX;
                out[o++] = (z + c[2] * d) * PX;
                out[o++] = uv[k][0] / 64f;
                out[o++] = uv[k][1] / 32f;
                out[o++] = NORMALS[f][0];
                out[o++] = NORMALS[f][1];
                out[o++] = NORMALS[f][2];
            }
        }
        return out;
    }
}
