/*
 * Command-side client for the shared config showcase. browse lists a page, apply fetches one
 * listing and applies it locally, copy stores it in a cloud slot, and publish and unpublish expose
 * one of the user's own slots. Every shown HTTP reply is handled inside ClientThread.run before it
 * writes chat output. Numbers shown by browse are remembered in lastPageIds, so apply and copy
 * accept that number or a full UUID. Write calls check the platform link first and send the device
 * token; reads pass null.
 */
package dev.loki.lovisual.features.platform.showcase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.config.ConfigRemoteApplier;
import dev.loki.lovisual.features.platform.http.ApiResult;
import dev.loki.lovisual.features.platform.http.ClientThread;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ShowcaseClient {

    /**
     * Ids of the last successfully parsed page in display order, so index n-1 matches line n. It
     * is replaced as a whole and kept unchanged when a page fails to parse.
     */
    private static volatile List<String> lastPageIds = List.of();

    private ShowcaseClient() {}

    public static void browse(String sort, int page) {
        fetchPage(sort, page, result -> {
            if (result == null) {
                CommandOutput.error("Failed to load the showcase.");
                return;
            }
            // An empty page still falls through: the loop prints nothing, the next-page hint may
            // still appear, and the usage hint is skipped.
            if (result.items().isEmpty()) {
                CommandOutput.send("The showcase is empty on page " + page + ".");
            }
            // Numbering restarts at 1 on each page, matching positions in lastPageIds rather than
            // a global rank.
            int n = 1;
            for (JsonObject listing : result.items()) {
                CommandOutput.send(ShowcaseFormat.listingLine(n++, listing));
            }
            if (result.hasMore()) {
                CommandOutput.send("More on the next page: %showcase <new|popular> " + (page + 1));
            }
            if (!result.items().isEmpty()) {
                CommandOutput.send("Try one: %showcase load <number>, keep one: %showcase copy <number> <1-4>");
            }
        });
    }

    public record Page(List<JsonObject> items, boolean hasMore) {}

    public static void fetchPage(String sort, int page, Consumer<Page> onDone) {
        PlatformHttpClient.get("/showcase?sort=" + sort + "&page=" + page, null)
                .thenAccept(result ->
                        ClientThread.run(() -> onDone.accept(parsePage(result))));
    }

    private static Page parsePage(ApiResult result) {
        JsonObject body = result.asObject();
        // Null here is what browse reports as a load failure: the request failed or the body has
        // no items array.
        if (!result.success() || body == null || !body.has("items") || !body.get("items").isJsonArray()) {
            return null;
        }
        List<JsonObject> items = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray("items")) {
            items.add(element.getAsJsonObject());
            ids.add(element.getAsJsonObject().get("id").getAsString());
        }
        // Saved only after every item has been read, so an exception partway through leaves the
        // previous ids in place.
        lastPageIds = List.copyOf(ids);
        // has_more is optional, and when it is absent there is no next page.
        return new Page(items, body.has("has_more") && body.get("has_more").getAsBoolean());
    }

    public static void apply(String ref) {
        // Example: after a browse showing three items, "2" resolves to the second id, while "4" or
        // text that is not a UUID gives null.
        String id = ShowcaseFormat.resolveId(ref, lastPageIds);
        if (id == null) {
            CommandOutput.warning("Unknown listing. Browse with %showcase first, then use its number or a full id.");
            return;
        }
        PlatformHttpClient.get("/showcase/" + id, null).thenAccept(result ->
                ClientThread.run(() -> {
                    // Not-found is checked before the general failure so a deleted listing gets
                    // its own message.
                    if (result.isNotFound()) {
                        CommandOutput.error("That listing no longer exists.");
                        return;
                    }
                    if (!result.success() || result.asObject() == null) {
                        CommandOutput.error("Failed to load listing: " + result.error());
                        return;
                    }
                    JsonObject body = result.asObject();
                    ConfigRemoteApplier.apply(body, ConfigRemoteApplier.text(body, "title", "listing"));
                }));
    }

    public static void copy(String ref, int slot) {
        String id = ShowcaseFormat.resolveId(ref, lastPageIds);
        // The argument check runs before the link check, so bad arguments get usage text even when
        // the user is not linked.
        if (id == null || slot < 1 || slot > 4) {
            CommandOutput.warning("Usage: %showcase copy <number|id> <1-4>");
            return;
        }
        if (!requireLink()) return;
        JsonObject body = new JsonObject();
        body.addProperty("slot", slot);
        PlatformHttpClient.post("/showcase/" + id + "/copy", body, token()).thenAccept(result ->
                ClientThread.run(() -> {
                    if (result.success()) {
                        CommandOutput.success("Copied into cloud slot " + slot + ". Use %config pull " + slot + " to apply it.");
                    } else if (result.statusCode() == HttpURLConnection.HTTP_CONFLICT) {
                        CommandOutput.error("Cloud slot " + slot + " is not empty. Pick an empty slot (see %config slots).");
                    } else {
                        CommandOutput.error("Copy failed: " + result.error());
                    }
                }));
    }

    public static void publish(int slot, String title) {
        if (slot < 1 || slot > 4 || title == null || title.isBlank()) {
            CommandOutput.warning("Usage: %config publish <1-4> <title>");
            return;
        }
        if (!requireLink()) return;
        JsonObject body = new JsonObject();
        // Blank titles were rejected above, so the trimmed title sent is never empty.
        body.addProperty("title", title.trim());
        PlatformHttpClient.post("/configs/" + slot + "/publish", body, token()).thenAccept(result ->
                report(result, "Published slot " + slot + " to the showcase.", "Publish failed: "));
    }

    public static void unpublish(int slot) {
        if (slot < 1 || slot > 4) {
            CommandOutput.warning("Usage: %config unpublish <1-4>");
            return;
        }
        if (!requireLink()) return;
        PlatformHttpClient.delete("/configs/" + slot + "/publish", token()).thenAccept(result ->
                report(result, "Removed slot " + slot + " from the showcase.", "Unpublish failed: "));
    }

    /**
     * Publish and unpublish pass their raw callbacks here, so this method does the
     * ClientThread.run scheduling itself.
     */
    private static void report(ApiResult result, String okMessage, String failPrefix) {
        ClientThread.run(() -> {
            if (result.success()) {
                CommandOutput.success(okMessage);
            } else {
                CommandOutput.error(failPrefix + result.error());
            }
        });
    }

    /**
     * Prints its own error, so callers just return on false.
     */
    private static boolean requireLink() {
        if (PlatformSession.get().isLinked()) return true;
        CommandOutput.error("Not linked to a platform account. Run %link first.");
        return false;
    }

    private static String token() {
        return PlatformSession.get().getDeviceToken();
    }
}
