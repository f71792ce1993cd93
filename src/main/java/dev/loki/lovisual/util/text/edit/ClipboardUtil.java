package dev.loki.lovisual.util.text.edit;

import net.minecraft.client.Minecraft;

/**
 * The system clipboard, through the game's keyboard handler. Without a client, copying does
 * nothing and reading gives "".
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    public static void copy(String text) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.keyboardHandler.setClipboard(text == null ? "" : text);
    }

    public static String get() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? "" : mc.keyboardHandler.getClipboard();
    }
}
