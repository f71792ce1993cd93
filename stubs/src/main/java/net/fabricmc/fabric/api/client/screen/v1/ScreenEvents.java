// Stand-in for Fabric API's screen events: a screen was opened or resized and has its widgets; a screen draws.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import java.util.Map;
import java.util.WeakHashMap;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (client, screen, w, h) -> l.forEach(c -> c.afterInit(client, screen, w, h)));

    private static final Map<Screen, Event<BeforeRender>> BEFORE_RENDER = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /** Runs before the screen draws. */
    public static Event<BeforeRender> beforeRender(Screen screen) {
        return BEFORE_RENDER.computeIfAbsent(screen, s -> new Event<>(l -> (sc, ctx, x, y, d) -> l.forEach(c -> c.beforeRender(sc, ctx, x, y, d))));
    }

    /** Runs after the screen drew. */
    public static Event<AfterRender> afterRender(Screen screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>(l -> (sc, ctx, x, y, d) -> l.forEach(c -> c.afterRender(sc, ctx, x, y, d))));
    }

    @FunctionalInterface
    public interface BeforeRender {
        void beforeRender(Screen screen, GuiGraphicsExtractor drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(Screen screen, GuiGraphicsExtractor drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }
}
