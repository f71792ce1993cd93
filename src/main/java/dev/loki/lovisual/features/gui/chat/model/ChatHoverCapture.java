package dev.loki.lovisual.features.gui.chat.model;

import dev.loki.lovisual.features.gui.chat.text.util.BetterChatHoverCache;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

/**
 * Keeps what the item and entity hovers of a message show, so the tooltip still has it when the
 * message comes back from the history after a restart.
 */
final class ChatHoverCapture {
    private ChatHoverCapture() {
    }

    /** True when the cache took something new. */
    static boolean captureHovers(Component text, BetterChatHoverCache cache) {
        if (text == null || cache == null) return false;
        boolean changed = false;
        HoverEvent hover = text.getStyle().getHoverEvent();
        if (hover instanceof HoverEvent.ShowItem item) {
            changed = cache.put(BetterChatStoreManager.hoverItemKey(item.item()), item.item().getHoverName().getString());
        } else if (hover instanceof HoverEvent.ShowEntity entity) {
            changed = cache.put(BetterChatStoreManager.hoverEntityKey(entity.entity()),
                    entity.entity().name.map(Component::getString).orElse(entity.entity().uuid.toString()));
        }
        for (Component sibling : text.getSiblings()) {
            changed |= captureHovers(sibling, cache);
        }
        return changed;
    }
}
