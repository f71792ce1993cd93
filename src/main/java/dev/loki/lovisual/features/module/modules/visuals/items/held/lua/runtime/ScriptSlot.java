/*
 * Holds one named script. The constructor passes the source through LuaPreprocessor and compiles
 * it against the sandbox globals, and run calls the compiled chunk after sandbox.beginRun. A
 * compile or runtime LuaError is stored as the error message. Nothing in this class clears it, so
 * once an error is set canRun stays false and later runs are skipped. The registry table backs the
 * rewritten global.x lines with this slot's own Java map, so those values persist between runs of
 * this slot only.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import java.util.HashMap;
import java.util.Map;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public final class ScriptSlot {

    private final String name;
    private final LuaSandbox sandbox;
    private final Map<String, LuaValue> store = new HashMap<>();
    private final LuaTable registry;
    private LuaValue chunk;
    private String error;

    public ScriptSlot(String name, String source, LuaSandbox sandbox) {
        this.name = name;
        this.sandbox = sandbox;
        this.registry = buildRegistry();
        try {
            this.chunk = sandbox.globals().load(LuaPreprocessor.process(source), name);
        } catch (LuaError e) {
            this.error = e.getMessage();
        }
    }

    public String name() {
        return name;
    }

    public String error() {
        return error;
    }

    public boolean canRun() {
        return chunk != null && error == null;
    }

    public LuaTable registryTable() {
        return registry;
    }

    private LuaTable buildRegistry() {
        LuaTable t = new LuaTable();
        // These functions are called with colon syntax: arg 1 is the table itself, arg 2 the name
        // and arg 3 the default. A stored nil is kept as a non-null LuaValue, so after put(name,
        // nil) a lookup returns nil rather than the default.
        t.set("getOrDefault", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs a) {
                LuaValue v = store.get(a.arg(2).tojstring());
                return v != null ? v : a.arg(3);
            }
        });
        t.set("put", new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs a) {
                store.put(a.arg(2).tojstring(), a.arg(3));
                return NONE;
            }
        });
        return t;
    }

    public void run() {
        if (!canRun()) {
            return;
        }
        sandbox.beginRun();
        try {
            // The chunk takes no arguments; the preprocessed wrapper forwards these empty varargs
            // to the script's inner function.
            chunk.call();
        } catch (LuaError e) {
            error = e.getMessage();
        }
    }
}
