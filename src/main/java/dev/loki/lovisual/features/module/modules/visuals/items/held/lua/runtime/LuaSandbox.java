package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseMathLib;

/**
 * The restricted Lua environment of the hand scripts: only the base, math, string and table
 * libraries, no file, OS or Java access. Each run may execute at most {@link #MAX_INSTRUCTIONS}
 * instructions; past that the script fails with a {@link LuaError} instead of hanging the frame.
 */
public final class LuaSandbox {
    static final int MAX_INSTRUCTIONS = 200_000;

    private final Globals globals = new Globals();
    private int budget = MAX_INSTRUCTIONS;

    public LuaSandbox() {
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new StringLib());
        globals.load(new TableLib());
        globals.load(new JseMathLib());
        LoadState.install(globals);
        LuaC.install(globals);
        // The counter hook; the debug library itself stays hidden from the scripts.
        globals.load(new DebugLib() {
            @Override
            public void onInstruction(int pc, Varargs v, int top) {
                if (--budget < 0) {
                    budget = 0;
                    throw new LuaError("script ran too long");
                }
                super.onInstruction(pc, v, top);
            }
        });
        for (String name : new String[]{"debug", "package", "require", "dofile", "loadfile", "load", "loadstring", "collectgarbage"}) {
            globals.set(name, LuaValue.NIL);
        }
    }

    public Globals globals() {
        return globals;
    }

    /** Gives the next run a fresh instruction budget. */
    public void beginRun() {
        budget = MAX_INSTRUCTIONS;
    }
}
