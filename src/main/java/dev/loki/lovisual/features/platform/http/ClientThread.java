package dev.loki.lovisual.features.platform.http;

import net.minecraft.client.Minecraft;

/**
 * Moves work from HTTP callbacks onto the client thread.
 */
public final class ClientThread {

    private ClientThread() {
    }

    public static void run(Runnable r) {
        Minecraft mc = Minecraft.getInstance();
        // Inline when there is no client or the caller is already on its thread.
        if (mc == null || mc.isSameThread()) {
            r.run();
        } else {
            mc.execute(r);
        }
    }
}
