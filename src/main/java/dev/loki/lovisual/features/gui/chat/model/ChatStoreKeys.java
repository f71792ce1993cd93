package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.text.util.BetterChatHoverCache;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * The history key of the world the client is in: "server_<address>" on a server, "local" in a
 * world of its own; one hover cache per key.
 */
final class ChatStoreKeys {
    private static final Map<String, BetterChatHoverCache> HOVER_CACHES = new LinkedHashMap<>();

    private ChatStoreKeys() {
    }

    /** Null when the client is in no world. */
    static String key(Minecraft mc) {
        if (mc == null || mc.level == null) return null;
        if (mc.getCurrentServer() == null) return "local";
        return "server_" + mc.getCurrentServer().ip.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    static BetterChatHoverCache cacheFor(String key) {
        return HOVER_CACHES.computeIfAbsent(key, BetterChatHoverCache::load);
    }

    static Map<String, BetterChatHoverCache> hoverCaches() {
        return HOVER_CACHES;
    }
}
