/*
 * Runs device linking in two phases: start posts to the link start endpoint, reports
 * AWAITING_CONFIRMATION with the user code, then hands the link path to poll. Each poll waits one
 * interval, sends a GET and reschedules itself while the status is pending; approval stores the
 * device token and reports LINKED, and anything else reports FAILED. Every callback carries the
 * attempt number it started with and is dropped once start or cancel has moved the counter on.
 * unlink and fetchMe are static and use the token held by the session.
 */
package dev.loki.lovisual.features.platform.link;

import com.google.gson.JsonObject;

import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.http.ApiResult;
import dev.loki.lovisual.features.platform.http.ClientThread;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The site device-link flow: asks for a user code, then polls until the site approves the device
 * and hands out its token. Listener calls run on the client thread.
 */
public class DeviceLinkFlow {

    /**
     * Used when the server reply has no interval_ms.
     */
    private static final long DEFAULT_INTERVAL_MS = 2000L;

    public enum Status { AWAITING_CONFIRMATION, LINKED, FAILED }

    public record Result(Status status, String userCode, String message) {}

    /**
     * Bumped by start and cancel, so callbacks of an older attempt are dropped.
     */
    private volatile int attempt;

    public void start(Consumer<Result> listener) {
        // Captured by every callback of this run to tell it apart from later runs.
        int mine = ++attempt;
        PlatformHttpClient.post("/link/start", new JsonObject(), null).thenAccept(result -> {
            JsonObject body = result.asObject();
            // A 2xx reply without link_id or user_code is still treated as a failure.
            if (!result.success() || body == null || !body.has("link_id") || !body.has("user_code")) {
                report(mine, listener, new Result(Status.FAILED, null, result.error()));
                return;
            }
            String userCode = body.get("user_code").getAsString();
            // For example, interval_ms 5000 polls every 5 seconds.
            long interval = body.has("interval_ms") ? body.get("interval_ms").getAsLong() : DEFAULT_INTERVAL_MS;
            report(mine, listener, new Result(Status.AWAITING_CONFIRMATION, userCode, null));
            poll(mine, listener, "/link/" + body.get("link_id").getAsString(), userCode, interval);
        });
    }

    private void poll(int mine, Consumer<Result> listener, String path, String userCode, long interval) {
        // The empty task only waits out the delay, so each GET starts one interval after the
        // previous reply and polls never overlap.
        Executor later = CompletableFuture.delayedExecutor(interval, TimeUnit.MILLISECONDS);
        CompletableFuture.runAsync(() -> { }, later).thenCompose(v -> PlatformHttpClient.get(path, null)).thenAccept(result -> {
            // A stale attempt ends the polling loop here without reporting anything.
            if (mine != attempt) return;
            JsonObject body = result.asObject();
            String status = body != null && body.has("status") ? body.get("status").getAsString() : "";
            if (result.success() && status.equals("pending")) {
                poll(mine, listener, path, userCode, interval);
            } else if (result.success() && status.equals("approved") && body.has("device_token")) {
                String token = body.get("device_token").getAsString();
                ClientThread.run(() -> {
                    // Checked again because cancel may run between the reply and this task
                    // reaching the client thread.
                    if (mine != attempt) return;
                    // The token is stored before LINKED is reported, so listeners see a linked session.
                    PlatformSession.get().setDeviceToken(token);
                    listener.accept(new Result(Status.LINKED, userCode, null));
                });
            } else {
                // The server's message comes first, else "link " plus the status for a 2xx reply
                // (status "denied" gives "link denied"), else the transport or HTTP error.
                String message = body != null && body.has("message") ? body.get("message").getAsString()
                        : result.success() ? "link " + status : result.error();
                report(mine, listener, new Result(Status.FAILED, userCode, message));
            }
        });
    }

    public void cancel() {
        // Any reply still in flight now carries an older number and is dropped.
        attempt++;
    }

    /**
     * Revokes this device on the server, then forgets the token whatever the server answered.
     */
    public static void unlink(Consumer<ApiResult> done) {
        // The current token is sent with the DELETE, and the session is cleared on the client
        // thread after any reply, including failures.
        PlatformHttpClient.delete("/link", PlatformSession.get().getDeviceToken()).thenAccept(result ->
                ClientThread.run(() -> {
                    PlatformSession.get().clear();
                    done.accept(result);
                }));
    }

    public static CompletableFuture<ApiResult> fetchMe() {
        // The future is returned unchanged, so its callbacks are not moved to the client thread.
        return PlatformHttpClient.get("/me", PlatformSession.get().getDeviceToken());
    }

    private void report(int mine, Consumer<Result> listener, Result result) {
        // The attempt is compared on the client thread, so a result queued before a cancel is not
        // delivered.
        ClientThread.run(() -> {
            if (mine == attempt) listener.accept(result);
        });
    }
}
