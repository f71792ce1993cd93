/*
 * Command helpers for the account's four cloud config slots. list and pull first require a linked
 * session, then send GET requests carrying the device token through PlatformHttpClient. Each
 * response is handled on the client thread via ClientThread.run. fetch turns the /configs array
 * into objects, or passes null on any failure, and list prints one slotLine per slot. pull fetches
 * a single slot and hands its body to ConfigRemoteApplier, reporting a not-found result as an
 * empty slot.
 */
package dev.loki.lovisual.features.platform.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.http.ClientThread;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CloudSlots {

    private CloudSlots() {
    }

    /**
     * Example: {"slot":2,"name":"PvP","share_code":"AB12","published":true} gives "2. PvP
     * [published] code AB12"; a missing name or code shows "?", but a numeric "slot" field is
     * required.
     */
    public static String slotLine(JsonObject slot) {
        String published = slot.has("published") && slot.get("published").getAsBoolean() ? " [published]" : "";
        return slot.get("slot").getAsInt() + ". " + ConfigRemoteApplier.text(slot, "name", "?")
                + published + " code " + ConfigRemoteApplier.text(slot, "share_code", "?");
    }

    public static void list() {
        if (!requireLink()) {
            return;
        }
        fetch(slots -> {
            if (slots == null) {
                CommandOutput.error("Failed to list cloud slots.");
                return;
            }
            if (slots.isEmpty()) {
                CommandOutput.send("All 4 cloud slots are empty. Use %config save <1-4> [name].");
                return;
            }
            slots.forEach(slot -> CommandOutput.send(slotLine(slot)));
        });
    }

    /**
     * Does not check the link itself, so callers do. The callback gets null on failure and an
     * empty list for an empty array, which lets list tell the two apart.
     */
    public static void fetch(Consumer<List<JsonObject>> onDone) {
        PlatformHttpClient.get("/configs", token())
                .thenAccept(result -> ClientThread.run(() -> {
                    if (!result.success() || result.body() == null || !result.body().isJsonArray()) {
                        onDone.accept(null);
                        return;
                    }
                    List<JsonObject> slots = new ArrayList<>();
                    for (JsonElement slot : result.body().getAsJsonArray()) {
                        // Each array element is expected to be a JSON object.
                        slots.add(slot.getAsJsonObject());
                    }
                    onDone.accept(slots);
                }));
    }

    public static void pull(int slot) {
        // The range is checked before the link, so a bad slot number warns even without a token.
        if (slot < 1 || slot > 4) {
            CommandOutput.warning("Slot must be 1..4. Usage: %config pull <1-4>");
            return;
        }
        if (!requireLink()) {
            return;
        }
        PlatformHttpClient.get("/configs/" + slot, token())
                .thenAccept(result -> ClientThread.run(() -> {
                    // Checked before success so a 404 reads as an empty slot instead of a generic
                    // failure.
                    if (result.isNotFound()) {
                        CommandOutput.warning("Cloud slot " + slot + " is empty.");
                        return;
                    }
                    if (!result.success() || result.asObject() == null) {
                        CommandOutput.error("Failed to load slot " + slot + ": " + result.error());
                        return;
                    }
                    JsonObject body = result.asObject();
                    // The display name falls back to "Slot N" when the body has no usable name.
                    ConfigRemoteApplier.apply(body, ConfigRemoteApplier.text(body, "name", "Slot " + slot));
                }));
    }

    public static boolean requireLink() {
        if (PlatformSession.get().isLinked()) {
            return true;
        }
        CommandOutput.error("Not linked to a platform account. Run %link first.");
        return false;
    }

    private static String token() {
        return PlatformSession.get().getDeviceToken();
    }
}
