package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import org.joml.Matrix4f;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/**
 * The {@code M} table: pose stack operations and a few math helpers for scripts.
 *
 * <p>Pushes are counted so {@link #finish()} can unwind the ones a script left open.</p>
 */
public final class PoseApi {

    private PoseStack stack;
    /**
     * Counts pushes made through push since bind; pop never goes below zero, so a script cannot
     * pop poses it did not push.
     */
    private int depth;

    /** Points the table at this frame's matrix. */
    public PoseApi bind(PoseStack stack) {
        this.stack = stack;
        // The count restarts per script, so finish only unwinds that script's own pushes.
        depth = 0;
        return this;
    }

    /** A copy of the current pose matrix, or {@code null} when no stack is bound. */
    public Matrix4f matrix() {
        // A copy, so changing it leaves the stack untouched.
        return stack == null ? null : new Matrix4f(stack.last().pose());
    }

    /** Unwinds every push the script never popped and unbinds the stack. */
    public void finish() {
        while (stack != null && depth > 0) {
            stack.popPose();
            depth--;
        }
        // Unbinding turns every later call into a no op until the next bind.
        stack = null;
    }

    // Rotates around the pivot (px, py, pz).
    private void rotate(Axis axis, double deg, double px, double py, double pz) {
        if (stack == null) {
            return;
        }
        // Translate to the pivot, rotate, translate back, so the rotation is around the pivot; a
        // pivot of 0, 0, 0 rotates around the current origin.
        stack.translate((float) px, (float) py, (float) pz);
        stack.mulPose(axis.rotationDegrees((float) deg));
        stack.translate((float) -px, (float) -py, (float) -pz);
    }

    /** The table, with a few math helpers in it. */
    public LuaTable table() {
        LuaTable t = new LuaTable();
        LuaTables.put(t, "moveX", a -> move(LuaTables.num(a, 2, 0), 0, 0));
        LuaTables.put(t, "moveY", a -> move(0, LuaTables.num(a, 2, 0), 0));
        LuaTables.put(t, "moveZ", a -> move(0, 0, LuaTables.num(a, 2, 0)));
        LuaTables.put(t, "translate",
                a -> move(LuaTables.num(a, 2, 0), LuaTables.num(a, 3, 0), LuaTables.num(a, 4, 0)));
        LuaTables.put(t, "rotateX", a -> rot(Axis.XP, a));
        LuaTables.put(t, "rotateY", a -> rot(Axis.YP, a));
        LuaTables.put(t, "rotateZ", a -> rot(Axis.ZP, a));
        LuaTables.put(t, "scale", a -> {
            if (stack != null) {
                double x = LuaTables.num(a, 2, 1);
                // One argument scales uniformly: scale(2) gives 2, 2, 2 and scale(2, 3) gives 2,
                // 3, 2.
                stack.scale((float) x, (float) LuaTables.num(a, 3, x), (float) LuaTables.num(a, 4, x));
            }
            return LuaValue.NIL;
        });
        // Pushing and popping never leak out of the script that did it.
        LuaTables.put(t, "push", a -> {
            if (stack != null) {
                stack.pushPose();
                depth++;
            }
            return LuaValue.NIL;
        });
        LuaTables.put(t, "pop", a -> {
            if (stack != null && depth > 0) {
                stack.popPose();
                depth--;
            }
            return LuaValue.NIL;
        });
        // Math helpers.
        LuaTables.put(t, "sin", a -> LuaValue.valueOf(Math.sin(LuaTables.num(a, 2, 0))));
        LuaTables.put(t, "cos", a -> LuaValue.valueOf(Math.cos(LuaTables.num(a, 2, 0))));
        LuaTables.put(t, "abs", a -> LuaValue.valueOf(Math.abs(LuaTables.num(a, 2, 0))));
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        LuaTables.put(t, "round", a -> LuaValue.valueOf(Math.round(LuaTables.num(a, 2, 0))));
        LuaTables.put(t, "floor", a -> LuaValue.valueOf(Math.floor(LuaTables.num(a, 2, 0))));
        LuaTables.put(t, "ceil", a -> LuaValue.valueOf(Math.ceil(LuaTables.num(a, 2, 0))));
        // The exponent defaults to 1, so pow(x) returns x.
        LuaTables.put(t, "pow", a -> LuaValue.valueOf(Math.pow(LuaTables.num(a, 2, 0), LuaTables.num(a, 3, 1))));
        // Arguments are value, min, max, with min 0 and max 1 by default: clamp(1.5) gives 1. If
        // min exceeds max, min wins.
        LuaTables.put(t, "clamp",
                a -> LuaValue.valueOf(Math.max(LuaTables.num(a, 3, 0),
                        Math.min(LuaTables.num(a, 4, 1), LuaTables.num(a, 2, 0)))));
        LuaTables.put(t, "lerp", a -> {
            double from = LuaTables.num(a, 2, 0);
            // Example: lerp(2, 6, 0.25) gives 3; without a third argument it returns from.
            return LuaValue.valueOf(from + (LuaTables.num(a, 3, 0) - from) * LuaTables.num(a, 4, 0));
        });
        return t;
    }

    private LuaValue move(double x, double y, double z) {
        if (stack != null) {
            stack.translate((float) x, (float) y, (float) z);
        }
        return LuaValue.NIL;
    }

    private LuaValue rot(Axis axis, Varargs a) {
        rotate(axis, LuaTables.num(a, 2, 0), LuaTables.num(a, 3, 0), LuaTables.num(a, 4, 0),
                LuaTables.num(a, 5, 0));
        return LuaValue.NIL;
    }
}
