package dev.loki.lovisual.features.module.modules.visuals.weather.precip;

/**
 * Rain simulation helpers: the preset's density and where each drop of the falling column is.
 */
final class RainPhysics {
    /** Drops fall through a column this tall, centred a little above the camera, then wrap to the top. */
    static final float COLUMN_HEIGHT = 24.0f;
    static final float RADIUS = 16.0f;

    private RainPhysics() {
    }

    static float presetDensity(Rain rain) {
        return switch (rain.preset.get()) {
            case "Drizzle" -> 0.5f;
            case "Storm" -> 1.8f;
            default -> 1.0f;
        };
    }

    /** Fall speed in blocks a second; storms fall faster. */
    static float fallSpeed(Rain rain) {
        return 14.0f + 6.0f * presetDensity(rain);
    }

    /** A stable pseudo-random 0..1 per drop index and salt. */
    static float hash(int index, int salt) {
        int h = index * 0x27D4EB2D + salt * 0x165667B1;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        return (h & 0xFFFFFF) / (float) 0x1000000;
    }

    /** Height of a drop above the column's bottom at the given time (seconds): it falls and wraps around. */
    static float dropHeight(int index, float clock, float speed) {
        float fallen = clock * speed + hash(index, 3) * COLUMN_HEIGHT;
        return COLUMN_HEIGHT - (fallen % COLUMN_HEIGHT);
    }
}
