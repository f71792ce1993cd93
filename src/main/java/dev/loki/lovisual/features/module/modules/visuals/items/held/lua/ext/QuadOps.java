package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext;

/** Pure per-vertex transforms for model animation. No lua, no rendering
 *  state. */
public final class QuadOps {

    public enum Type { ROT_X, ROT_Y, ROT_Z, MOVE_X, MOVE_Y, MOVE_Z, SCALE }

    /** One requested animation op. {@code from..to} is an inclusive quad index
     *  range; ops apply in insertion order. {@code a} is the move distance,
     *  scale factor or rotation in degrees; {@code px..pz} is the pivot.
     *  Positions are geometry units. */
    public record Op(Type type, int from, int to, float a,
                     float px, float py, float pz) {
        /**
         * Both ends are inclusive. A range with from > to covers no quad.
         */
        public boolean covers(int quadIndex) { return quadIndex >= from && quadIndex <= to; }
    }

    private QuadOps() {}

    /** Transforms one vertex position in place. Move translates a single axis
     *  in geometry units; scale is proportional around the pivot; rotation
     *  turns around the pivot on the op's axis. */
    public static void apply(Op op, float[] v) {
        switch (op.type()) {
            case MOVE_X -> v[0] += op.a();
            case MOVE_Y -> v[1] += op.a();
            case MOVE_Z -> v[2] += op.a();
            case SCALE -> {
                // With factor 2 and pivot 0.5, a coordinate of 0.75 becomes 1.0. Factor 0
                // collapses the vertex onto the pivot.
                v[0] = op.px() + (v[0] - op.px()) * op.a();
                v[1] = op.py() + (v[1] - op.py()) * op.a();
                v[2] = op.pz() + (v[2] - op.pz()) * op.a();
            }
            // Handles ROT_X, ROT_Y and ROT_Z.
            default -> rotate(op, v);
        }
    }

    private static void rotate(Op op, float[] v) {
        // a is in degrees here, unlike move and scale.
        double rad = Math.toRadians(op.a());
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        // Works relative to the pivot, then adds it back, so the pivot itself never moves.
        float x = v[0] - op.px();
        float y = v[1] - op.py();
        float z = v[2] - op.pz();
        float nx = x, ny = y, nz = z;
        switch (op.type()) {
            case ROT_X -> { ny = y * c - z * s; nz = y * s + z * c; }
            case ROT_Y -> { nx = x * c + z * s; nz = -x * s + z * c; }
            // ROT_Z: with a 90° angle around a zero pivot, (1, 0, 0) becomes (0, 1, 0).
            default -> { nx = x * c - y * s; ny = x * s + y * c; }
        }
        v[0] = nx + op.px();
        v[1] = ny + op.py();
        v[2] = nz + op.pz();
    }
}
