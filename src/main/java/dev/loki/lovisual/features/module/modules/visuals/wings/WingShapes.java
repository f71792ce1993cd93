/*
 * Holds the fixed geometry and poses for procedurally drawn wings. shape maps one of the TYPES
 * names to a shared static contour of Point values, and ribs works out from that contour which
 * point indices get ribs. Pose bundles sixteen float parameters. Two poses are constants, and
 * glidePose builds a third whose pitch scales with flight progress.
 */
package dev.loki.lovisual.features.module.modules.visuals.wings;

public final class WingShapes {
    private WingShapes() {}

    /**
     * Точка контура крыла: координаты относительно плеча и множитель прозрачности.
     */
    public record Point(float x, float y, float alphaMul) {}

    /**
     * The constructor takes Pose values by position, so the arguments in the constants below must
     * follow this component order exactly; swapping two floats still compiles.
     */
    public record Pose(float preTranslateY, float preTranslateZ, float anchorY, float anchorZ,
                       float pitchRotation, float rollRotation,
                       float openMultiplier, float scaleMultiplier, float motionSpreadBoost,
                       float flapAmplitude,
                       float sideOffset, float sideYOffset, float sideZOffset, float sideRoll, float sidePitch,
                       float flapSpeed) {
    }

    public static final Pose POSE_IDLE  = new Pose(0.0F, 0.0F, 1.38F, 0.1F, 0.0F, 0.0F, 1.0F, 1.0F, 0.18F, 4.5F, 0.06F, 0.0F, 0.02F, -11.0F, -4.0F, 0.12F);
    /**
     * Identical to POSE_IDLE except that anchorY drops from 1.38 to 0.96 and pitchRotation becomes
     * 18.
     */
    public static final Pose POSE_SNEAK = new Pose(0.0F, 0.0F, 0.96F, 0.1F, 18.0F, 0.0F, 1.0F, 1.0F, 0.18F, 4.5F, 0.06F, 0.0F, 0.02F, -11.0F, -4.0F, 0.12F);

    /**
     * Pitch moves toward -90 minus the given pitch as flightProgress rises. For pitch 0, progress
     * 1 gives -90 and progress 0.5 gives -45; a pitch of -90 gives 0 at any progress. Each call
     * allocates a new Pose, and every other component is fixed.
     */
    public static Pose glidePose(float pitch, float flightProgress) {
        float pitchDegrees = (-90.0F - pitch) * flightProgress;
        return new Pose(0.34F, 0.46F, 0.0F, 0.0F,
                pitchDegrees, 0.0F, 0.76F, 0.92F, 0.10F, 0.58F, 0.05F, 0.0F, 0.06F, -5.0F, -2.0F, 0.13F);
    }

    /**
     * Order and spelling here must match the case labels in shape, since these strings are offered
     * as mode choices and passed back to it.
     */
    public static final String[] TYPES = {"Angelic", "Dragon", "Butterfly", "Phoenix", "Crystal", "Mechanical", "Fairy", "Demon"};

    /**
     * Точки контура для типа крыльев; неизвестный тип даёт ангельскую форму.
     */
    public static Point[] shape(String type) {
        // Switching on a null type throws NullPointerException, while any other unmatched string
        // falls to the Angelic contour. The returned array is the shared static instance, so
        // callers must not overwrite its slots.
        return switch (type) {
            case "Angelic" -> ANGELIC;
            case "Dragon" -> DRAGON;
            case "Butterfly" -> BUTTERFLY;
            case "Phoenix" -> PHOENIX;
            case "Crystal" -> CRYSTAL;
            case "Mechanical" -> MECHANICAL;
            case "Fairy" -> FAIRY;
            case "Demon" -> DEMON;
            default -> ANGELIC;
        };
    }

    /**
     * Индексы точек контура, к которым тянутся рёбра: для коротких контуров (до 10 точек)
     * один шаблон, для длинных другой; индексы за пределами контура отбрасываются.
     */
    public static int[] ribs(Point[] shape) {
        // Contours of 10 points or fewer use indices 2, 4, 6 and 8; longer ones use 2, 4, 7, 9 and
        // 11.
        int[] template = shape.length <= 10
                ? new int[]{2, 4, 6, 8}
                : new int[]{2, 4, 7, 9, 11};
        // The first pass counts the in-range indices so the result is sized exactly, and the
        // second pass fills it in template order. Fairy (10 points) keeps all four indices.
        // Butterfly and Crystal (11 points) lose index 11 and get 2, 4, 7, 9, and the 12- and
        // 13-point shapes keep all five. An empty contour yields an empty array.
        int count = 0;
        for (int idx : template) {
            if (idx < shape.length) count++;
        }
        int[] out = new int[count];
        int i = 0;
        for (int idx : template) {
            if (idx < shape.length) out[i++] = idx;
        }
        return out;
    }

    /**
     * Each contour starts near x 0.1, y 0.1 with its highest alpha multiplier, climbs to positive
     * y, sweeps outward and ends back near x 0.1 at negative y; every x is non-negative. ANGELIC,
     * PHOENIX and DEMON have 13 points, DRAGON and MECHANICAL 12, BUTTERFLY and CRYSTAL 11, and
     * FAIRY 10, which decides their rib template.
     */
    private static final Point[] ANGELIC = {
            new Point(0.08F, 0.10F, 0.88F), new Point(0.28F, 0.34F, 0.78F), new Point(0.56F, 0.82F, 0.62F),
            new Point(0.86F, 0.30F, 0.52F), new Point(1.14F, 0.46F, 0.40F), new Point(1.24F, 0.04F, 0.30F),
            new Point(1.02F, -0.18F, 0.28F), new Point(1.18F, -0.64F, 0.22F), new Point(0.86F, -0.46F, 0.20F),
            new Point(0.80F, -0.98F, 0.14F), new Point(0.54F, -0.74F, 0.16F), new Point(0.30F, -1.16F, 0.12F),
            new Point(0.10F, -0.54F, 0.18F)
    };
    private static final Point[] DRAGON = {
            new Point(0.10F, 0.12F, 0.90F), new Point(0.22F, 0.40F, 0.80F), new Point(0.48F, 0.72F, 0.65F),
            new Point(0.80F, 0.60F, 0.55F), new Point(1.10F, 0.70F, 0.42F), new Point(1.30F, 0.30F, 0.35F),
            new Point(1.20F, -0.10F, 0.30F), new Point(1.05F, -0.50F, 0.25F), new Point(0.70F, -0.35F, 0.22F),
            new Point(0.50F, -0.70F, 0.18F), new Point(0.20F, -0.50F, 0.15F), new Point(0.05F, -0.30F, 0.20F)
    };
    private static final Point[] BUTTERFLY = {
            new Point(0.12F, 0.15F, 0.92F), new Point(0.30F, 0.50F, 0.85F), new Point(0.50F, 0.90F, 0.70F),
            new Point(0.70F, 0.80F, 0.60F), new Point(0.85F, 0.55F, 0.50F), new Point(0.75F, 0.20F, 0.45F),
            new Point(0.55F, -0.15F, 0.40F), new Point(0.40F, -0.60F, 0.30F), new Point(0.25F, -0.85F, 0.20F),
            new Point(0.12F, -0.65F, 0.25F), new Point(0.06F, -0.35F, 0.30F)
    };
    private static final Point[] PHOENIX = {
            new Point(0.10F, 0.14F, 0.90F), new Point(0.25F, 0.45F, 0.82F), new Point(0.52F, 0.78F, 0.68F),
            new Point(0.82F, 0.50F, 0.55F), new Point(1.15F, 0.55F, 0.42F), new Point(1.28F, 0.15F, 0.32F),
            new Point(1.20F, -0.25F, 0.28F), new Point(1.10F, -0.55F, 0.24F), new Point(1.25F, -0.85F, 0.18F),
            new Point(0.90F, -0.65F, 0.16F), new Point(0.60F, -0.90F, 0.14F), new Point(0.30F, -0.70F, 0.12F),
            new Point(0.08F, -0.40F, 0.16F)
    };
    private static final Point[] CRYSTAL = {
            new Point(0.15F, 0.10F, 0.85F), new Point(0.40F, 0.35F, 0.75F), new Point(0.70F, 0.60F, 0.60F),
            new Point(1.00F, 0.40F, 0.50F), new Point(0.85F, 0.10F, 0.45F), new Point(1.10F, -0.15F, 0.35F),
            new Point(0.90F, -0.45F, 0.30F), new Point(0.65F, -0.30F, 0.25F), new Point(0.45F, -0.60F, 0.20F),
            new Point(0.20F, -0.40F, 0.22F), new Point(0.08F, -0.15F, 0.30F)
    };
    private static final Point[] MECHANICAL = {
            new Point(0.08F, 0.08F, 0.90F), new Point(0.20F, 0.25F, 0.82F), new Point(0.45F, 0.40F, 0.70F),
            new Point(0.70F, 0.35F, 0.58F), new Point(0.95F, 0.25F, 0.48F), new Point(0.90F, 0.00F, 0.40F),
            new Point(1.10F, -0.15F, 0.32F), new Point(0.80F, -0.30F, 0.28F), new Point(0.55F, -0.20F, 0.25F),
            new Point(0.40F, -0.45F, 0.20F), new Point(0.15F, -0.30F, 0.22F), new Point(0.05F, -0.10F, 0.28F)
    };
    private static final Point[] FAIRY = {
            new Point(0.10F, 0.12F, 0.90F), new Point(0.25F, 0.38F, 0.82F), new Point(0.42F, 0.65F, 0.68F),
            new Point(0.55F, 0.70F, 0.58F), new Point(0.60F, 0.45F, 0.50F), new Point(0.50F, 0.15F, 0.42F),
            new Point(0.38F, -0.10F, 0.35F), new Point(0.30F, -0.35F, 0.28F), new Point(0.18F, -0.45F, 0.22F),
            new Point(0.08F, -0.25F, 0.26F)
    };
    private static final Point[] DEMON = {
            new Point(0.10F, 0.12F, 0.88F), new Point(0.25F, 0.38F, 0.80F), new Point(0.55F, 0.65F, 0.65F),
            new Point(0.85F, 0.50F, 0.52F), new Point(1.15F, 0.55F, 0.40F), new Point(1.25F, 0.20F, 0.32F),
            new Point(1.10F, -0.10F, 0.28F), new Point(1.30F, -0.45F, 0.22F), new Point(1.15F, -0.70F, 0.18F),
            new Point(0.85F, -0.55F, 0.16F), new Point(0.55F, -0.85F, 0.14F), new Point(0.25F, -0.65F, 0.12F),
            new Point(0.08F, -0.35F, 0.18F)
    };
}
