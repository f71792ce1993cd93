// Stand-in for Fabric API's per-screen mouse events: listeners may keep a click, release or scroll from the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

import java.util.Map;
import java.util.WeakHashMap;

public final class ScreenMouseEvents {
    /**
     * Only the allow events exist here; Fabric also has before and after events for clicks,
     * releases and scrolls.
     */
    private static final Map<Screen, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseScroll>> SCROLL = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return CLICK.computeIfAbsent(screen, s -> new Event<>(l -> (sc, click) -> l.stream().allMatch(c -> c.allowMouseClick(sc, click))));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) {
        return RELEASE.computeIfAbsent(screen, s -> new Event<>(l -> (sc, click) -> l.stream().allMatch(c -> c.allowMouseRelease(sc, click))));
    }

    public static Event<AllowMouseScroll> allowMouseScroll(Screen screen) {
        return SCROLL.computeIfAbsent(screen, s -> new Event<>(l -> (sc, x, y, h, v) -> l.stream().allMatch(c -> c.allowMouseScroll(sc, x, y, h, v))));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent click);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(Screen screen, MouseButtonEvent click);
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(Screen screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
