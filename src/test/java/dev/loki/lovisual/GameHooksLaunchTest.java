/*
 * Registers an instance of this class on the event bus and runs one launcher session in BeforeAll,
 * recording into static fields what its handlers see. Each test then checks one hook against the
 * recorded events or the launcher output.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.render.GameTickEvent;
import dev.loki.lovisual.events.impl.world.EventBreakBlock;
import dev.loki.lovisual.events.meta.EventHandler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The game hooks joined through Fabric API callbacks, reached from the launcher's input. */
class GameHooksLaunchTest {
    /**
     * Static, because the handlers run on the registered instance while JUnit runs each test
     * method on a fresh instance.
     */
    static final List<BlockPos> broken = new ArrayList<>();
    static int ticks;
    static String out;

    @EventHandler
    private void onBreak(EventBreakBlock event) {
        broken.add(event.getPos());
    }

    @EventHandler
    private void onTick(GameTickEvent event) {
        ticks++;
    }

    @BeforeAll
    static void launch() throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("hooks").toString());
        // Registered before the launch so that the first ticks and the block break are seen.
        Events.BUS.register(new GameHooksLaunchTest());
        out = LauncherStartTest.launch("tick 2\nbreak 1 64 2\nreload\nnarrator on\ntick\nnarrator\nquit\n");
    }

    @Test
    void eachClientTickPostsTheGameTickEvent() {
        // Three ticks in all: two from "tick 2" and one from the later "tick".
        assertEquals(3, ticks, out);
    }

    @Test
    void breakingABlockPostsItsPosition() {
        assertEquals(List.of(new BlockPos(1, 64, 2)), broken, out);
    }

    @Test
    void aResourceReloadPrecompilesThePipelinesAgain() {
        assertTrue(out.matches("(?s).*reloaded resources, precompiled [1-9]\\d* pipelines.*"), out);
    }

    @Test
    void theNarratorTurnedOnByItsHotkeyIsOffAgainAfterATick() {
        assertTrue(out.contains("narrator ALL\ntick") && out.contains("narrator OFF"), out);
    }
}
