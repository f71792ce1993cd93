package dev.loki.lovisual.features.platform.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

/**
 * The outcome of one platform call: status 0 means the request never got a reply.
 */
public record ApiResult(int statusCode, JsonElement body, String failure) {

    public boolean success() {
        return statusCode >= 200 && statusCode < 300;
    }

    public JsonObject asObject() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    public boolean isNotFound() {
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND;
    }

    /**
     * The server's message when it sent one, else the exception text, else the status.
     */
    public String error() {
        JsonObject object = asObject();
        if (object != null && object.has("message") && object.get("message").isJsonPrimitive()) {
            return object.get("message").getAsString();
        }
        if (failure != null) {
            return failure;
        }
        return "HTTP " + statusCode;
    }
}
