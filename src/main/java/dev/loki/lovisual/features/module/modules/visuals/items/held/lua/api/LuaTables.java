package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.api;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/** Helpers for building Lua tables of Java callbacks. */
public final class LuaTables {

    private LuaTables() {
    }

    /** Publishes one function on a table. */
    public static void put(LuaTable table, String name, Fn fn) {
        // The function receives every argument, including the table itself under a colon call, so
        // the first user argument is index 2.
        table.set(name, new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                return fn.call(args);
            }
        });
    }

    /** Argument {@code i} as a number, or {@code def} when it was left out. */
    public static double num(Varargs a, int i, double def) {
        // A missing argument and an explicit nil both give def.
        return a.arg(i).isnil() ? def : a.arg(i).todouble();
    }

    @FunctionalInterface
    public interface Fn {
        LuaValue call(Varargs args);
    }
}
