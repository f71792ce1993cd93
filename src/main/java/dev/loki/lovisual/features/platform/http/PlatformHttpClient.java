/*
 * Builds one request per call against the configured backend base URL, sends it on a shared
 * asynchronous HttpClient and turns the reply into an ApiResult. The four public verbs all go
 * through send, where the presence of a body adds a JSON content type and a non-blank token adds a
 * bearer header. Reply bodies are read as JSON leniently, so a 2xx reply with an empty or
 * unparsable body still succeeds but carries a null body.
 */
package dev.loki.lovisual.features.platform.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.features.platform.PlatformConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/**
 * Async JSON calls to the platform backend. The futures always complete normally: failures become
 * an {@link ApiResult} with status 0.
 */
public final class PlatformHttpClient {

    /**
     * One client is shared by every call; the 5 second limit covers only opening the connection.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    private PlatformHttpClient() {
    }

    public static CompletableFuture<ApiResult> get(String path, String token) {
        return send("GET", path, null, token);
    }

    public static CompletableFuture<ApiResult> post(String path, JsonObject body, String token) {
        return send("POST", path, body, token);
    }

    public static CompletableFuture<ApiResult> put(String path, JsonObject body, String token) {
        return send("PUT", path, body, token);
    }

    public static CompletableFuture<ApiResult> delete(String path, String token) {
        return send("DELETE", path, null, token);
    }

    private static CompletableFuture<ApiResult> send(String method, String path, JsonObject body, String token) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(PlatformConfig.get().getBackendBaseUrl() + path))
                    .timeout(Duration.ofSeconds(10))
                    .header("Accept", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body.toString()));
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            if (token != null && !token.isBlank()) {
                request.header("Authorization", "Bearer " + token);
            }
            // Exceptions reach exceptionally wrapped in a CompletionException, so the cause is
            // unwrapped to report the real error text.
            return HTTP.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> new ApiResult(response.statusCode(), parse(response.body()), null))
                    .exceptionally(e -> failed(e.getCause() != null ? e.getCause() : e));
        } catch (RuntimeException e) {
            // URI.create and the builder throw synchronously for a malformed URL, method or
            // header; returning a completed result gives callers the same single path as network
            // errors.
            return CompletableFuture.completedFuture(failed(e));
        }
    }

    private static JsonElement parse(String text) {
        try {
            // A blank body or a parse error gives null rather than failing the whole result.
            return text == null || text.isBlank() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ApiResult failed(Throwable e) {
        String message = e.getMessage();
        // With no usable message the exception's simple class name is reported, for example
        // NullPointerException.
        return new ApiResult(0, null, message == null || message.isBlank() ? e.getClass().getSimpleName() : message);
    }
}
