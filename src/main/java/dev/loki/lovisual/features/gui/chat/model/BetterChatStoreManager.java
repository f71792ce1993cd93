/*
 * Keeps one chat history store per key from ChatStoreKeys, and switches the active store and hover
 * cache whenever the key for the current client changes. Each store is loaded from
 * ChatStorePersistence the first time its key is seen and then kept in memory. Incoming messages
 * are normalised, stored and scanned for hover content, then saved in the background when history
 * is enabled. flushAll waits for queued saves before writing synchronously. The layout methods
 * return fixed values and record nothing.
 */
package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatHoverCache;
import dev.loki.lovisual.features.gui.hud.draggable.impl.BetterChat;
import dev.loki.lovisual.util.text.format.LegacyTextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.world.item.ItemStack;

/**
 * An enum with no constants cannot be instantiated, so only its static members are usable.
 */
public enum BetterChatStoreManager {
    ;

    private static final Map<String, BetterChatStore> STORES = new HashMap<>();
    private static String currentKey = null;
    private static BetterChatStore active = null;
    private static BetterChatHoverCache activeCache = null;

    /**
     * Returns null when no key can be derived. The switch happens lazily here, so any caller that
     * fetches the store also swaps the hover cache.
     */
    public static BetterChatStore getActiveStore(Minecraft mc) {
        String key = ChatStoreKeys.key(mc);
        if (key == null) return null;
        if (!Objects.equals(key, currentKey)) switchStore(key);
        return active;
    }

    public static BetterChatHoverCache getActiveCache() {
        return activeCache;
    }

    public static void addMessage(Component text) {
        Minecraft mc = Minecraft.getInstance();
        BetterChatStore store = getActiveStore(mc);
        if (store == null) return;

        // The converted component is the one both stored and scanned for hovers.
        text = LegacyTextUtil.convertLegacyCodes(text);
        store.add(text);
        boolean cacheChanged = ChatHoverCapture.captureHovers(text, activeCache);

        BetterChatRenderer.onNewMessage();

        // Message saves follow the history setting, whereas a changed hover cache is saved
        // regardless of it.
        if (historyOn()) {
            ChatStorePersistence.scheduleSave(ChatStoreKeys.key(mc), store);
        }

        if (cacheChanged) {
            ChatStorePersistence.scheduleCacheSave(ChatStoreKeys.key(mc), activeCache);
        }
    }

    /**
     * Unlike addMessage, this schedules a save of the cleared store without checking historyOn.
     */
    public static void clearActive() {
        if (active != null) {
            active.clear();
            ChatStorePersistence.scheduleSave(currentKey, active);
        }
    }

    /**
     * A missing config counts as history enabled.
     */
    private static boolean historyOn() {
        BetterChat cfg = BetterChat.get();
        return cfg == null || cfg.historyEnabled();
    }

    public static void flushActive() {
        if (currentKey != null && active != null && historyOn()) {
            ChatStorePersistence.saveSync(currentKey, active);
        }
    }

    /**
     * Scroll is reset before the swap, so the new history starts unscrolled. computeIfAbsent means
     * the disk load runs only on the first visit to a key.
     */
    private static void switchStore(String key) {
        BetterChatRenderer.resetScroll();
        currentKey = key;
        BetterChatHoverCache cache = ChatStoreKeys.cacheFor(key);
        activeCache = cache;
        active = STORES.computeIfAbsent(key, k -> ChatStorePersistence.loadSync(k, cache));
    }

    public static void flushAll() {
        // Pending background saves finish before the synchronous write below.
        ChatStorePersistence.awaitPending();
        if (currentKey != null && active != null && historyOn()) {
            ChatStorePersistence.saveSync(currentKey, active);
        }
        // Every known hover cache is saved, not just the active one, and a failure on one does not
        // stop the rest.
        for (Map.Entry<String, BetterChatHoverCache> entry : ChatStoreKeys.hoverCaches().entrySet()) {
            try {
                entry.getValue().save(entry.getKey());
            } catch (Exception ignored) { }
        }
    }

    /**
     * The key combines item id, stack count and the hash of the data components, as in
     * "item:minecraft:stone:3:" followed by the hash. Stacks matching in all three share one key.
     */
    public static String hoverItemKey(ItemStack stack) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        int compHash = stack.getComponents().hashCode();
        return "item:" + id + ":" + stack.getCount() + ":" + compHash;
    }

    public static String hoverEntityKey(HoverEvent.EntityTooltipInfo content) {
        return "ent:" + content.uuid;
    }

    /**
     * Always the same default position; the save and cache methods below keep nothing, and
     * hasSavedLayout is always false.
     */
    public static BetterChatRenderer.Layout loadLayout() {
        return new BetterChatRenderer.Layout(16f, 120f);
    }

    public static void saveLayoutAsync(float x, float yBottom) { /* intentionally empty */ }

    public static boolean hasSavedLayout() {
        return false;
    }

    public static float getLayoutScreenHeight() {
        return -1f;
    }

    public static void cacheLayout(float x, float yBottom, float screenH) { /* intentionally empty */ }

}
