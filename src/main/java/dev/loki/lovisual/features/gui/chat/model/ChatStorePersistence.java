/*
 * Stores chat history as JSON. loadSync rebuilds a fresh BetterChatStore through addLine, so the
 * MAX_HISTORY cap still applies and repeat tracking starts empty. scheduleSave serialises the
 * store on the caller's thread, then queues the file write on a single background thread.
 * awaitPending blocks until that queue has drained, and saveSync writes on the caller's thread.
 * Components are converted recursively by the toJson and fromJson pair, which keep plain text,
 * colour, four click actions, text hovers, non-default fonts and siblings.
 */
package dev.loki.lovisual.features.gui.chat.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.features.gui.chat.text.util.BetterChatHoverCache;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.resources.Identifier;

/**
 * Chat history files, one per key: {@code config/lovisual/chat/<key>.json} with each line's styled
 * text and time. Saves run one at a time on a background thread.
 */
final class ChatStorePersistence {
    /**
     * With one thread, queued writes run in submission order, so a later save of a key lands after
     * an earlier one. As a daemon thread it does not keep the JVM alive, so queued work can be
     * dropped at exit unless awaitPending runs first.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "lovisual-chat-io");
        t.setDaemon(true);
        return t;
    });

    private ChatStorePersistence() {
    }

    static Path file(String key) {
        return ConfigFilePaths.root().resolve("chat").resolve(key + ".json");
    }

    static void scheduleSave(String key, BetterChatStore store) {
        if (key == null || store == null) return;
        // The snapshot is taken on the caller's thread, so the store can change while it is written.
        String json = toJson(store);
        IO.submit(() -> write(file(key), json));
    }

    static void scheduleCacheSave(String key, BetterChatHoverCache cache) {
        if (key == null || cache == null) return;
        // No snapshot is taken here, so the cache is read when the task runs on the IO thread, not
        // when it is queued.
        IO.submit(() -> cache.save(key));
    }

    static void saveSync(String key, BetterChatStore store) {
        // This blocks the caller and bypasses the queue.
        write(file(key), toJson(store));
    }

    /** An empty store when the file is missing or unreadable. */
    static BetterChatStore loadSync(String key, BetterChatHoverCache cache) {
        BetterChatStore store = new BetterChatStore();
        Path file = file(key);
        if (!Files.isRegularFile(file)) return store;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (var element : root.getAsJsonArray("lines")) {
                JsonObject line = element.getAsJsonObject();
                // addLine skips add's repeat merging, so lines come back exactly as saved. A file
                // with more than MAX_HISTORY lines keeps only its newest ones.
                store.addLine(new ChatLine(fromJson(line.getAsJsonObject("text")), line.get("time").getAsLong()));
            }
        } catch (Exception e) {
            System.err.println("[lovisual] chat history " + file + " unreadable: " + e.getMessage());
        }
        return store;
    }

    /** Waits until every save queued so far is written. */
    static void awaitPending() {
        try {
            // An empty task queues behind every earlier one, and get returns once it has run. An
            // interrupt or failure is swallowed and returns early.
            IO.submit(() -> { }).get();
        } catch (Exception ignored) {
        }
    }

    private static String toJson(BetterChatStore store) {
        JsonArray lines = new JsonArray();
        for (ChatLine line : store.tail(store.size())) {
            JsonObject o = new JsonObject();
            o.add("text", toJson(line.text()));
            o.addProperty("time", line.timestampMs());
            lines.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("lines", lines);
        return root.toString();
    }

    /** A component as the game writes one: its own text, colour, click and hover text, then its siblings. */
    private static JsonObject toJson(Component c) {
        JsonObject o = new JsonObject();
        // Non-plain contents, such as translatable text, are saved as their resolved string,
        // without their own siblings.
        o.addProperty("text", c.getContents() instanceof PlainTextContents plain ? plain.text() : c.plainCopy().getString());
        Style style = c.getStyle();
        if (style.getColor() != null) o.addProperty("color", style.getColor().getValue());
        ClickEvent click = style.getClickEvent();
        // Only these four click actions are kept; any other click event is not saved.
        String[] action = click instanceof ClickEvent.OpenUrl u ? new String[] {"open_url", u.uri().toString()}
                : click instanceof ClickEvent.RunCommand r ? new String[] {"run_command", r.command()}
                : click instanceof ClickEvent.SuggestCommand sc ? new String[] {"suggest_command", sc.command()}
                : click instanceof ClickEvent.CopyToClipboard cp ? new String[] {"copy_to_clipboard", cp.value()} : null;
        if (action != null) {
            JsonObject e = new JsonObject();
            e.addProperty("action", action[0]);
            e.addProperty("value", action[1]);
            o.add("click_event", e);
        }
        // Only text hovers are saved, recursively. Item and entity hovers are not written here.
        if (style.getHoverEvent() instanceof HoverEvent.ShowText show) o.add("hover_event", toJson(show.value()));
        // The default font is left out, so on reading it comes back as no font.
        if (style.getFont() instanceof FontDescription.Resource font && !font.equals(FontDescription.DEFAULT)) {
            o.addProperty("font", font.id().toString());
        }
        JsonArray extra = new JsonArray();
        for (Component sibling : c.getSiblings()) extra.add(toJson(sibling));
        if (!extra.isEmpty()) o.add("extra", extra);
        return o;
    }

    private static MutableComponent fromJson(JsonObject o) {
        ClickEvent click = null;
        if (o.has("click_event")) {
            JsonObject e = o.getAsJsonObject("click_event");
            String value = e.get("value").getAsString();
            // Any action name other than the first three is read as copy to clipboard.
            click = switch (e.get("action").getAsString()) {
                // URI.create throws on a malformed value, and loadSync's catch ends the load.
                case "open_url" -> new ClickEvent.OpenUrl(URI.create(value));
                case "run_command" -> new ClickEvent.RunCommand(value);
                case "suggest_command" -> new ClickEvent.SuggestCommand(value);
                default -> new ClickEvent.CopyToClipboard(value);
            };
        }
        HoverEvent hover = o.has("hover_event") ? new HoverEvent.ShowText(fromJson(o.getAsJsonObject("hover_event"))) : null;
        // A font that is no identifier is read as none.
        Identifier font = o.has("font") ? Identifier.tryParse(o.get("font").getAsString()) : null;
        // Missing colour, click, hover or font each leave that part of the style unset.
        MutableComponent c = Component.literal(o.get("text").getAsString())
                .withStyle(Style.EMPTY.withColor(o.has("color") ? TextColor.fromRgb(o.get("color").getAsInt()) : null)
                        .withClickEvent(click).withHoverEvent(hover)
                        .withFont(font != null ? new FontDescription.Resource(font) : null));
        if (o.has("extra")) for (var sibling : o.getAsJsonArray("extra")) c.append(fromJson(sibling.getAsJsonObject()));
        return c;
    }

    private static void write(Path file, String json) {
        try {
            Files.createDirectories(file.getParent());
            // The whole file is replaced on each write.
            Files.writeString(file, json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[lovisual] chat history " + file + " not saved: " + e.getMessage());
        }
    }
}
