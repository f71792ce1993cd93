/*
 * Maps a clock time to one of four day periods and to a fraction of the day, and places a slider
 * thumb along a bar at that fraction.
 */
package dev.loki.lovisual.features.gui.mainmenu.hero.logic;

public final class DayCycle {

    public static final int MORNING = 0;

    public static final int DAY = 1;

    public static final int EVENING = 2;

    public static final int NIGHT = 3;

    private DayCycle() {
    }

    public static int period(int hour) {
        if (hour >= 5 && hour < 12) {
            return MORNING;
        }
        if (hour >= 12 && hour < 17) {
            return DAY;
        }
        if (hour >= 17 && hour < 22) {
            return EVENING;
        }
        // Hours 22 through 4, and any hour outside 0–23, land here.
        return NIGHT;
    }

    public static float progress(int hour, int minute) {
        return (hour * 60 + minute) / 1440.0f;
    }

    public static float thumbX(float barX, float barW, float barH, float progress) {
        float r = barH * 0.5f;
        float p = Math.max(0.0f, Math.min(1.0f, progress));
        // The thumb centre travels between the two rounded ends: with barW 100 and barH 10,
        // progress 0.5 gives barX + 5 + 0.5 * 90 = barX + 50.
        return barX + r + p * (barW - r * 2.0f);
    }
}
