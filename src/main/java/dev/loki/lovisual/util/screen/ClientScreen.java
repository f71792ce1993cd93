package dev.loki.lovisual.util.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * The client's open screen: read from the HUD that holds it, and opened or closed through the
 * client.
 */
public final class ClientScreen {
    private ClientScreen() {
    }

    /** The open screen, or null when none is open (or there is no client yet). */
    public static Screen current() {
        return current(Minecraft.getInstance());
    }

    public static Screen current(Minecraft mc) {
        return mc == null || mc.gui == null ? null : mc.gui.screen();
    }

    /** Opens {@code screen}; null closes the open one. */
    public static void show(Minecraft mc, Screen screen) {
        mc.gui.setScreen(screen);
    }
}
