package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext;

import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api.LuaTables;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.joml.Vector3f;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/** Quad-list animation ops registered from Lua. Each op targets an inclusive
 *  range of quad indices and is applied to the vertex positions of the
 *  covered quads. */
public final class ModelAnimator {

    /**
     * One shared instance, so ops registered by any script apply to every apply() call until
     * clear().
     */
    public static final ModelAnimator INSTANCE = new ModelAnimator();

    /** The model's unit is the raw 1/16 Minecraft pixel. Lua gives raw pixel
     *  positions and this converts to geometry units on the way in — so the
     *  conversion happens ONCE here instead of per call site in every script. */
    private static final float PX = 1f / 16f;

    /**
     * Ops accumulate across calls and are only dropped by clear().
     */
    private final List<QuadOps.Op> ops = new ArrayList<>();
    /** Last quad count we saw on the animation pass. */
    private int lastQuadCount;
    /** Set from the first-person item's model scripts until its render returns and clears the animator. */
    private boolean firstPersonItem;

    private ModelAnimator() {}

    public void clear() { ops.clear(); firstPersonItem = false; }

    /** Clears the ops of the last item and takes the quads submitted until the next clear(): the first-person item's. */
    public void begin() { clear(); firstPersonItem = true; }

    /** True while the first-person item renders, whose submitted quads go through apply(). */
    public boolean isFirstPersonItem() { return firstPersonItem; }

    public int lastQuadCount() { return lastQuadCount; }

    public LuaTable table() {
        LuaTable t = new LuaTable();
        LuaTables.put(t, "rotateX", args -> rotate(QuadOps.Type.ROT_X, args));
        LuaTables.put(t, "rotateY", args -> rotate(QuadOps.Type.ROT_Y, args));
        LuaTables.put(t, "rotateZ", args -> rotate(QuadOps.Type.ROT_Z, args));
        LuaTables.put(t, "moveX", args -> move(QuadOps.Type.MOVE_X, args));
        LuaTables.put(t, "moveY", args -> move(QuadOps.Type.MOVE_Y, args));
        LuaTables.put(t, "moveZ", args -> move(QuadOps.Type.MOVE_Z, args));
        LuaTables.put(t, "scale", args -> {
            // Scale defaults to factor 1 around a pivot of 8 pixels per axis, i.e. 0.5 geometry
            // units.
            ops.add(new QuadOps.Op(QuadOps.Type.SCALE,
                    (int) LuaTables.num(args, 2, 0), (int) LuaTables.num(args, 3, 0),
                    (float) LuaTables.num(args, 4, 1),
                    (float) LuaTables.num(args, 5, 8) * PX,
                    (float) LuaTables.num(args, 6, 8) * PX,
                    (float) LuaTables.num(args, 7, 8) * PX));
            return LuaValue.NIL;
        });
        return t;
    }

    private LuaValue rotate(QuadOps.Type type, Varargs args) {
        // Arguments start at 2 (method call). from/to default to 0, so only quad 0 is hit. Angle
        // is in degrees and defaults to 0.
        ops.add(new QuadOps.Op(type,
                (int) LuaTables.num(args, 2, 0), (int) LuaTables.num(args, 3, 0),
                (float) LuaTables.num(args, 4, 0),
                (float) LuaTables.num(args, 5, 8) * PX,
                (float) LuaTables.num(args, 6, 8) * PX,
                (float) LuaTables.num(args, 7, 8) * PX));
        return LuaValue.NIL;
    }

    private LuaValue move(QuadOps.Type type, Varargs args) {
        // Distance is given in pixels, so moveY(self, 0, 5, 4) shifts quads 0..5 up by 0.25
        // geometry units.
        ops.add(new QuadOps.Op(type,
                (int) LuaTables.num(args, 2, 0), (int) LuaTables.num(args, 3, 0),
                (float) LuaTables.num(args, 4, 0) * PX, 0f, 0f, 0f));
        return LuaValue.NIL;
    }

    /** Runs every registered op over the quad list; ops covering a quad are
     *  applied to its vertices in insertion order. The common "no ops" case
     *  returns the input untouched — no allocation. */
    public List<BakedQuad> apply(List<BakedQuad> quads) {
        // Recorded before the no-ops shortcut so the count reflects every pass.
        lastQuadCount = quads.size();
        // Returns the caller's own list instance, not a copy.
        if (ops.isEmpty()) return quads;
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (int i = 0; i < quads.size(); i++) {
            BakedQuad q = quads.get(i);
            // Uncovered quads are reused by reference; only covered ones are rebuilt.
            out.add(covered(i) ? transform(q, i) : q);
        }
        return out;
    }

    private boolean covered(int index) {
        for (QuadOps.Op op : ops) if (op.covers(index)) return true;
        return false;
    }

    private BakedQuad transform(BakedQuad q, int index) {
        Vector3f[] p = new Vector3f[4];
        for (int v = 0; v < 4; v++) {
            float[] xyz = {q.position(v).x(), q.position(v).y(), q.position(v).z()};
            // Every covering op runs in registration order. Rotate-then-move differs from
            // move-then-rotate.
            for (QuadOps.Op op : ops) if (op.covers(index)) QuadOps.apply(op, xyz);
            p[v] = new Vector3f(xyz[0], xyz[1], xyz[2]);
        }
        // Only positions change. UVs, face direction and material are carried over unchanged, even
        // after a rotation.
        return new BakedQuad(p[0], p[1], p[2], p[3], q.packedUV0(), q.packedUV1(),
                q.packedUV2(), q.packedUV3(), q.direction(), q.materialInfo());
    }
}
