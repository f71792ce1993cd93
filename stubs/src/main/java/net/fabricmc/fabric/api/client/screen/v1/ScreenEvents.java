// Stand-in for Fabric API's screen events: a screen was opened or resized and has its widgets; a screen is extracted.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import java.util.Map;
import java.util.WeakHashMap;

public final class ScreenEvents {
    /**
     * Fabric also has BEFORE_INIT and per-screen remove and tick events, which are absent here.
     */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(l -> (client, screen, w, h) -> l.forEach(c -> c.afterInit(client, screen, w, h)));

    private static final Map<Screen, Event<BeforeExtract>> BEFORE_EXTRACT = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /** Runs before the screen is extracted. */
    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        return BEFORE_EXTRACT.computeIfAbsent(screen, s -> new Event<>(l -> (sc, ctx, x, y, d) -> l.forEach(c -> c.beforeExtract(sc, ctx, x, y, d))));
    }

    /** Runs after the screen was extracted. */
    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>(l -> (sc, ctx, x, y, d) -> l.forEach(c -> c.afterExtract(sc, ctx, x, y, d))));
    }

    @FunctionalInterface
    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }
}
