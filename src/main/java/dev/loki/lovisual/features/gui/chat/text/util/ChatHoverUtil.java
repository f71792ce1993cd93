package dev.loki.lovisual.features.gui.chat.text.util;

import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

/**
 * Chat hover tooltips: the lines a hover event shows.
 */
public final class ChatHoverUtil {
    private ChatHoverUtil() {
    }

    public record HoverTip(List<String> lines) {
    }

    /** The tooltip of a hover event; item and entity hovers fall back to the cache. Null for none. */
    public static HoverTip fromHover(HoverEvent hover, BetterChatHoverCache cache) {
        String text = switch (hover) {
            case HoverEvent.ShowText t -> t.value().getString();
            case HoverEvent.ShowItem i -> i.item().getHoverName().getString();
            case HoverEvent.ShowEntity e -> e.entity().name.map(Component::getString)
                    .orElseGet(() -> cache == null ? null : cache.get(BetterChatStoreManager.hoverEntityKey(e.entity())));
            case null, default -> null;
        };
        return text == null || text.isEmpty() ? null : new HoverTip(List.of(text.split("\n")));
    }
}
