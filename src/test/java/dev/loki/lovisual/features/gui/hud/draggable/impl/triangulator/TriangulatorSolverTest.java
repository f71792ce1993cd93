package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;

class TriangulatorSolverTest {
    /** A throw from (x, z) aimed at (tx, tz). */
    private static TriangulatorSolver.CachedThrow aim(long serial, double x, double z, double tx, double tz) {
        double len = Math.hypot(tx - x, tz - z);
        return new TriangulatorSolver.CachedThrow(serial, x, z, (tx - x) / len, (tz - z) / len, 1, 1, 0, 10, 0);
    }

    @Test
    void nearlyParallelOrBackwardThrowsGiveNoSolution() {
        assertFalse(TriangulatorSolver.solve(List.of(aim(1, 0, 0, 0, 1000), aim(2, 10, 0, 10, 1000)), 5).hasSolution());
        assertFalse(TriangulatorSolver.solve(List.of(aim(1, 0, 0, 100, -1200), aim(2, 400, 0, 100, 1200)), 5).hasSolution());
    }
}
