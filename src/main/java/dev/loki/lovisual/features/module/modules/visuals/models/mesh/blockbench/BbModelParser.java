/*
 * Reads a Blockbench JSON with Gson and emits two triangles, six vertices of eight floats, for
 * every cube face that has a uv. Corners are moved by the cube's rotation about its origin and
 * then multiplied by unitScale. UVs are divided by the model's resolution. The result is the same
 * layout BoxMesh builds and MeshVertices consumes, tied together by FLOATS_PER_VERTEX.
 */
package dev.loki.lovisual.features.module.modules.visuals.models.mesh.blockbench;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Parses a Blockbench {@code .bbmodel} into a flat triangle array: per vertex x, y, z (pixels times
 * the unit scale), u, v (0..1 of the model's texture resolution) and the face normal.
 */
public final class BbModelParser {
    /**
     * The eight floats are three for position, two for uv and three for the normal. Every producer
     * and consumer steps through the array by this count.
     */
    public static final int FLOATS_PER_VERTEX = 8;

    /** Face name, its normal, and its four corners as (x, y, z) picks of from (0) / to (1), top-left first. */
    private static final Object[][] FACES = {
            {"north", new float[]{0, 0, -1}, new int[][]{{1, 1, 0}, {0, 1, 0}, {0, 0, 0}, {1, 0, 0}}},
            {"south", new float[]{0, 0, 1}, new int[][]{{0, 1, 1}, {1, 1, 1}, {1, 0, 1}, {0, 0, 1}}},
            {"east", new float[]{1, 0, 0}, new int[][]{{1, 1, 1}, {1, 1, 0}, {1, 0, 0}, {1, 0, 1}}},
            {"west", new float[]{-1, 0, 0}, new int[][]{{0, 1, 0}, {0, 1, 1}, {0, 0, 1}, {0, 0, 0}}},
            {"up", new float[]{0, 1, 0}, new int[][]{{0, 1, 0}, {1, 1, 0}, {1, 1, 1}, {0, 1, 1}}},
            {"down", new float[]{0, -1, 0}, new int[][]{{0, 0, 1}, {1, 0, 1}, {1, 0, 0}, {0, 0, 0}}},
    };

    private BbModelParser() {
    }

    /** Each cube face with a uv becomes two triangles; a cube's rotation (Z, Y, X degrees) turns it around its origin. */
    public static float[] parse(String bbmodelJson, float unitScale) {
        JsonObject root = JsonParser.parseString(bbmodelJson).getAsJsonObject();
        // Without a resolution block, or its width or height, UVs are divided by 16.
        JsonObject res = root.has("resolution") ? root.getAsJsonObject("resolution") : new JsonObject();
        float texW = res.has("width") ? res.get("width").getAsFloat() : 16f;
        float texH = res.has("height") ? res.get("height").getAsFloat() : 16f;
        FloatList out = new FloatList();
        for (JsonElement el : root.getAsJsonArray("elements")) {
            JsonObject cube = el.getAsJsonObject();
            // vec pads short or missing arrays with zeros, so an absent "from" places that corner
            // at 0.
            float[] from = vec(cube.getAsJsonArray("from"), 0f);
            float[] to = vec(cube.getAsJsonArray("to"), 0f);
            Matrix4f rot = rotation(cube);
            JsonObject faces = cube.getAsJsonObject("faces");
            for (Object[] face : FACES) {
                // Faces that are absent or have no uv are skipped, so such a cube contributes no
                // triangles.
                JsonObject f = faces == null ? null : faces.getAsJsonObject((String) face[0]);
                if (f == null || !f.has("uv")) continue;
                float[] uv = vec(f.getAsJsonArray("uv"), 0f);
                int[][] corners = (int[][]) face[2];
                // The uv array is read as u1, v1, u2, v2 and assigned top-left, top-right,
                // bottom-right, bottom-left, matching the corner order.
                float[][] cornerUv = {{uv[0], uv[1]}, {uv[2], uv[1]}, {uv[2], uv[3]}, {uv[0], uv[3]}};
                // The normal is turned without translation and then renormalized.
                Vector3f normal = rot.transformDirection(new Vector3f((float[]) face[1])).normalize();
                // The order 0, 1, 2, 0, 2, 3 splits the quad along the 0–2 diagonal. For example,
                // a cube from (0,0,0) to (16,16,16) with unitScale 1/16 and uv 0,0,16,16 on a
                // 16-wide texture gives a north corner 0 of (1, 1, 0) with uv (0, 0).
                for (int k : new int[]{0, 1, 2, 0, 2, 3}) {
                    int[] c = corners[k];
                    Vector3f p = rot.transformPosition(new Vector3f(c[0] == 0 ? from[0] : to[0], c[1] == 0 ? from[1] : to[1],
                            c[2] == 0 ? from[2] : to[2]));
                    out.add(p.x * unitScale, p.y * unitScale, p.z * unitScale,
                            cornerUv[k][0] / texW, cornerUv[k][1] / texH, normal.x, normal.y, normal.z);
                }
            }
        }
        return out.toArray();
    }

    /**
     * With no rotation the identity is returned, so corners pass through unchanged.
     */
    private static Matrix4f rotation(JsonObject cube) {
        Matrix4f m = new Matrix4f();
        if (!cube.has("rotation")) return m;
        float[] r = vec(cube.getAsJsonArray("rotation"), 0f);
        // Without an origin the cube turns around (0, 0, 0). The matrix is T(o)·Rz·Ry·Rx·T(−o), so
        // a point is shifted to the origin, rotated about X, then Y, then Z, and shifted back.
        float[] o = cube.has("origin") ? vec(cube.getAsJsonArray("origin"), 0f) : new float[3];
        return m.translate(o[0], o[1], o[2])
                .rotateZ((float) Math.toRadians(r[2])).rotateY((float) Math.toRadians(r[1])).rotateX((float) Math.toRadians(r[0]))
                .translate(-o[0], -o[1], -o[2]);
    }

    private static float[] vec(JsonArray a, float def) {
        // The result always has at least four entries, so index 3 of a uv is readable even from a
        // shorter array.
        float[] v = new float[Math.max(4, a == null ? 0 : a.size())];
        for (int i = 0; i < v.length; i++) v[i] = a != null && i < a.size() ? a.get(i).getAsFloat() : def;
        return v;
    }

    private static final class FloatList {
        private float[] data = new float[256];
        private int size;

        void add(float... values) {
            // Capacity starts at 256 and grows to double or to exactly what is needed, whichever
            // is larger.
            if (size + values.length > data.length) data = java.util.Arrays.copyOf(data, Math.max(data.length * 2, size + values.length));
            System.arraycopy(values, 0, data, size, values.length);
            size += values.length;
        }

        float[] toArray() {
            // The copy is trimmed to the written size, dropping unused capacity.
            return java.util.Arrays.copyOf(data, size);
        }
    }
}
