/*
 * Checks the LuaJ-based sandbox: the io, os, luajava and debug libraries are absent, a run that
 * loops forever is cut off with a 'ran too long' error, and beginRun() resets the budget before
 * each run. A ScriptSlot wraps a named script and keeps its global.x values from one run to the
 * next.
 */
package dev.loki.lovisual.features.module.modules.visuals.items.held.lua.runtime;

import org.junit.jupiter.api.Test;
import org.luaj.vm2.LuaError;

import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Scripts see only the safe libraries, and a runaway script fails instead of hanging; the next run gets a fresh budget.
 * A {@code global.x = value} keeps its value from one run to the next.
 */
class LuaSandboxTest {
    @Test
    void runawayScriptFailsAndTheNextRunWorks() {
        LuaSandbox sandbox = new LuaSandbox();
        assertTrue(sandbox.globals().get("io").isnil() && sandbox.globals().get("os").isnil()
                && sandbox.globals().get("luajava").isnil() && sandbox.globals().get("debug").isnil());

        sandbox.beginRun();
        // beginRun() starts the budget; the endless loop exhausts it, and the cutoff surfaces as a
        // LuaError.
        LuaError error = assertThrows(LuaError.class, () -> sandbox.globals().load("while true do end", "loop").call());
        assertTrue(error.getMessage().contains("ran too long"), error.getMessage());

        // Calling beginRun() again resets the budget, so a short script succeeds right after the
        // failure.
        sandbox.beginRun();
        assertEquals(3, sandbox.globals().load("return math.max(1, 3)", "ok").call().toint());
    }

    @Test
    void aScriptThatCatchesTheTooLongErrorStillStops() {
        LuaSandbox sandbox = new LuaSandbox();
        sandbox.beginRun();
        // The inner pcall catches the inner loop's error, and the outer loop then calls it again;
        // the test needs a LuaError to escape anyway, and the 10 s preemptive timeout turns a hang
        // into a failure instead of a blocked test run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(LuaError.class,
                () -> sandbox.globals().load("while true do pcall(function() while true do end end) end", "catch").call()));
    }

    @Test
    void globalsKeepTheirValuesPastCommentsMultiLineValuesAndReturns() {
        LuaSandbox sandbox = new LuaSandbox();
        // The script mixes a trailing comment, a table spread over several lines and two returns,
        // to check that the global.x lines are still picked up.
        ScriptSlot slot = new ScriptSlot("counter", """
                global.n = 0 -- runs so far
                global.steps = {
                  1,
                  2 }
                n = n + steps[2]
                seen = n
                if n > 2 then return end
                return
                """, sandbox);
        sandbox.globals().set("registry", slot.registryTable());
        slot.run();
        slot.run();
        assertEquals(null, slot.error());
        // global.n = 0 sets n only once, so the first run gives n = 0 + 2 = 2 and the second gives
        // 2 + 2 = 4; seen would stay 2 if n were reset each run, and the early return fires only
        // after seen is set.
        assertEquals(4, sandbox.globals().get("seen").toint());
    }
}
