package dev.loki.lovisual.features.gui.hud.draggable.impl.triangulator;

import java.util.List;
import java.util.Locale;

/**
 * Finds the stronghold from the cached eye throws: the weighted least-squares crossing of their
 * flight lines on the X/Z plane.
 */
public final class TriangulatorSolver {
    /** Error (blocks) at which the confidence reaches 0. */
    private static final double MAX_ERROR = 60.0;
    private static final double READY_CONFIDENCE = 0.5;

    private TriangulatorSolver() {
    }

    /** One captured flight: a point on the line and its unit direction. */
    public record CachedThrow(long serial, double pointX, double pointZ, double dirX, double dirZ, double quality,
                              double stability, double deviation, int samples, long capturedMs) {
    }

    /**
     * The estimate: x/z, the mean distance of the lines from it, the widest pair angle in
     * degrees and a confidence from 0 to 1.
     */
    public record SolveResult(boolean hasSolution, double x, double z, double error, double pairAngleDeg,
                              double confidence) {
        static final SolveResult NONE = new SolveResult(false, 0, 0, 0, 0, 0);

        public boolean ready() {
            return hasSolution && confidence >= READY_CONFIDENCE;
        }
    }

    /**
     * No solution with fewer than two throws, when no pair crosses at minPairAngleDeg or more, or
     * when the crossing lies behind a throw.
     */
    public static SolveResult solve(List<CachedThrow> throwsList, double minPairAngleDeg) {
        if (throwsList.size() < 2) return SolveResult.NONE;
        double widest = 0;
        for (int i = 0; i < throwsList.size(); i++) {
            for (int j = i + 1; j < throwsList.size(); j++) {
                CachedThrow a = throwsList.get(i), b = throwsList.get(j);
                double cos = Math.max(-1, Math.min(1, a.dirX() * b.dirX() + a.dirZ() * b.dirZ()));
                widest = Math.max(widest, Math.toDegrees(Math.acos(Math.abs(cos))));
            }
        }
        if (widest < minPairAngleDeg) return SolveResult.NONE;
        // Sum of w * (I - d d^T) and of w * (I - d d^T) p, solved as a 2x2 system.
        double a11 = 0, a12 = 0, a22 = 0, b1 = 0, b2 = 0;
        for (CachedThrow t : throwsList) {
            double w = Math.max(0.05, t.quality());
            double m11 = 1 - t.dirX() * t.dirX(), m12 = -t.dirX() * t.dirZ(), m22 = 1 - t.dirZ() * t.dirZ();
            a11 += w * m11;
            a12 += w * m12;
            a22 += w * m22;
            b1 += w * (m11 * t.pointX() + m12 * t.pointZ());
            b2 += w * (m12 * t.pointX() + m22 * t.pointZ());
        }
        double det = a11 * a22 - a12 * a12;
        if (Math.abs(det) < 1e-9) return SolveResult.NONE;
        double x = (b1 * a22 - b2 * a12) / det;
        double z = (a11 * b2 - a12 * b1) / det;
        double error = 0;
        for (CachedThrow t : throwsList) {
            if ((x - t.pointX()) * t.dirX() + (z - t.pointZ()) * t.dirZ() <= 0) return SolveResult.NONE;
            error += distanceToLine(x, z, t);
        }
        error /= throwsList.size();
        double confidence = Math.min(1, widest / 30.0) * Math.max(0, 1 - error / MAX_ERROR);
        return new SolveResult(true, x, z, error, widest, confidence);
    }

    /** Distance of the point from the throw's line. */
    public static double distanceToLine(double x, double z, CachedThrow t) {
        return Math.abs(t.dirX() * (z - t.pointZ()) - t.dirZ() * (x - t.pointX()));
    }

    /** "X, Z" of the throw's point in whole blocks. */
    public static String formatThrowPoint(CachedThrow t) {
        return String.format(Locale.ROOT, "%d, %d", Math.round(t.pointX()), Math.round(t.pointZ()));
    }
}
