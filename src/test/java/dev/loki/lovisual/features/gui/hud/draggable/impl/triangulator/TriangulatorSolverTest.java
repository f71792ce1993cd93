/*
 * Checks that the solver gives no solution for throws whose lines cannot give a usable crossing. A
 * second test launches the game with a scripted run of eye-of-ender spawns and checks that a throw
 * pointing away from the earlier ones resets the tracker and keeps only that throw.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class TriangulatorSolverTest {
    /** A throw from (x, z) aimed at (tx, tz). */
    private static TriangulatorSolver.CachedThrow aim(long serial, double x, double z, double tx, double tz) {
        // The offset to the target is divided by its length, so the two direction values form a
        // unit vector; for example, aim(1, 0, 0, 0, 1000) gives the direction (0, 1).
        double len = Math.hypot(tx - x, tz - z);
        return new TriangulatorSolver.CachedThrow(serial, x, z, (tx - x) / len, (tz - z) / len, 1, 1, 0, 10, 0);
    }

    @Test
    void nearlyParallelOrBackwardThrowsGiveNoSolution() {
        // Both throws run straight along +z, from x 0 and x 10, so their lines are parallel and
        // never meet.
        assertFalse(TriangulatorSolver.solve(List.of(aim(1, 0, 0, 0, 1000), aim(2, 10, 0, 10, 1000)), 5).hasSolution());
        // These lines do meet, at (-200, 2400), but that point lies behind both throwers' aim
        // along z, so the crossing is rejected.
        assertFalse(TriangulatorSolver.solve(List.of(aim(1, 0, 0, 100, -1200), aim(2, 400, 0, 100, 1200)), 5).hasSolution());
    }

    @Test
    void aThrowAtAnotherStrongholdStartsAFreshSetAndSaysSo() throws Exception {
        // A fresh game directory holding a triangulator config that is switched on, written before
        // launch so the element starts enabled.
        Path dir = Files.createTempDirectory("triangulator");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/triangulator.json"), "{\"enabled\": true}");
        String out = LauncherStartTest.launch("""
                spawn eye_of_ender 0 0 0.447 0.894 8
                spawn eye_of_ender 150 0 -0.243 0.970 8
                spawn eye_of_ender 100 0 -0.447 0.894 8
                frame
                quit
                """);

        Triangulator t = (Triangulator) DraggableHudElementRegistry.getById("triangulator");
        // The launcher output is passed as the failure message, so a failed run shows what the
        // session printed.
        assertEquals("Different stronghold", t.tracker.resetReason(), out);
        assertEquals(1, t.tracker.throwsCount(), out);
    }
}
