/*
 * Converts between the policy channel's JSON text and ServerPolicy. REQUEST_JSON is the fixed body
 * the client sends, and parse turns a server reply into a ServerPolicy or null. Missing or wrongly
 * typed fields fall back to defaults rather than rejecting the packet.
 */
package dev.loki.lovisual.features.platform.serverpolicy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class ServerPolicyCodec {

    public static final String REQUEST_JSON = "{\"type\":\"request\"}";

    private ServerPolicyCodec() {}

    // Parse a {"type":"policy",...} packet body. Returns null for anything malformed.
    public static ServerPolicy parse(String json) {
        if (json == null || json.isBlank()) return null;
        try {
            JsonElement el = JsonParser.parseString(json);
            if (!el.isJsonObject()) return null;
            JsonObject obj = el.getAsJsonObject();
            JsonElement type = obj.get("type");
            // Only a body whose type is the string "policy" is accepted, so an echoed request body
            // or any other message type yields null.
            if (type == null || !type.isJsonPrimitive() || !"policy".equals(type.getAsString())) {
                return null;
            }
            return new ServerPolicy(
                parseMode(obj.get("mode")),
                string(obj.get("reason")),
                parseDeny(obj.get("deny")),
                string(obj.get("server")));
        } catch (RuntimeException e) {
            // Gson reports syntax errors and odd conversions as runtime exceptions, and each one
            // becomes null here instead of reaching the network handler.
            return null;
        }
    }

    private static ServerPolicy.Mode parseMode(JsonElement el) {
        if (el == null || !el.isJsonPrimitive()) return ServerPolicy.Mode.LOCK;
        String value = el.getAsString();
        // Only "suggest", in any case, gives SUGGEST. Unknown words count as LOCK.
        return "suggest".equalsIgnoreCase(value) ? ServerPolicy.Mode.SUGGEST : ServerPolicy.Mode.LOCK;
    }

    private static List<String> parseDeny(JsonElement el) {
        if (el == null || !el.isJsonArray()) return List.of();
        List<String> out = new ArrayList<>();
        for (JsonElement item : el.getAsJsonArray()) {
            // Nested objects and arrays are skipped, and numbers keep their string form, so 5
            // becomes "5".
            if (item != null && item.isJsonPrimitive()) out.add(item.getAsString());
        }
        return out;
    }

    private static String string(JsonElement el) {
        return el != null && el.isJsonPrimitive() ? el.getAsString() : "";
    }
}
