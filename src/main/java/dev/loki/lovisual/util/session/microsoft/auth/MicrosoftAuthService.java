/*
 * Turns a Microsoft account into a game session in two ways. The first asks for a device code and
 * then polls until the user approves it. The second redeems a stored refresh token. Both hand the
 * Microsoft reply to gameSession, which trades it step by step for Xbox Live, XSTS and game tokens
 * and then reads the profile. Every request goes through send, which always yields a status and a
 * JSON object. Failures surface as IllegalStateException in the returned future.
 */
package dev.loki.lovisual.util.session.microsoft.auth;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.util.session.MicrosoftSessionResult;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Microsoft sign-in to a game session: device code or refresh token, then the Xbox Live, XSTS and
 * game-services token exchange and the profile. All requests run off the client thread. When
 * {@code AccountConfig.getMicrosoftAuthBaseUrl()} is set, every step goes to that one base URL
 * instead of the real hosts.
 */
public final class MicrosoftAuthService {

    private static final String CLIENT_ID = "00000000441cc96b";
    private static final String SCOPE = "service::user.auth.xboxlive.com::MBI_SSL";
    private static final String LIVE = "https://login.live.com";
    private static final String XBL = "https://user.auth.xboxlive.com";
    private static final String XSTS = "https://xsts.auth.xboxlive.com";
    private static final String GAME = "https://api.minecraftservices.com";

    /**
     * Shared by every request. Connecting times out after 10 seconds, and each request adds its
     * own 15-second limit in send.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    /**
     * Threads are created on demand and reused. They are daemons, so a sign-in still waiting does
     * not keep the JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "LoVisual Microsoft sign-in");
        t.setDaemon(true);
        return t;
    });

    private MicrosoftAuthService() {
    }

    public static CompletableFuture<MicrosoftDeviceCode> requestDeviceCode() {
        return CompletableFuture.supplyAsync(() -> {
            // Posts the client id and scope as a form. A non-2xx reply fails here, and a reply
            // missing any of the five fields below throws while the record is built.
            JsonObject o = expectOk("Device code", send(form(url(LIVE, "/oauth20_connect.srf"),
                    Map.of("client_id", CLIENT_ID, "scope", SCOPE, "response_type", "device_code"))));
            // The interval and expires_in values are kept in seconds, as sent. loginWithDeviceCode
            // converts them.
            return new MicrosoftDeviceCode(o.get("user_code").getAsString(), URI.create(o.get("verification_uri").getAsString()),
                    o.get("device_code").getAsString(), o.get("interval").getAsInt(), o.get("expires_in").getAsInt());
        }, EXECUTOR);
    }

    /**
     * Polls the token endpoint at the given interval until the user has signed in, the code
     * expires or the sign-in is refused.
     */
    public static CompletableFuture<MicrosoftSessionResult> loginWithDeviceCode(MicrosoftDeviceCode code) {
        return CompletableFuture.supplyAsync(() -> {
            // The code's lifetime is turned into an absolute deadline. For example, expiresIn 900
            // gives now plus 900000 ms.
            long deadline = System.currentTimeMillis() + code.expiresIn() * 1000L;
            // The interval is raised to at least one second, so an interval of 0 cannot turn
            // polling into a tight loop.
            long interval = Math.max(1, code.interval());
            while (System.currentTimeMillis() < deadline) {
                try {
                    // The sleep comes before each poll, so the first request goes out one interval
                    // after the call. Because the deadline is checked before the sleep, one last
                    // poll can land just after it.
                    Thread.sleep(interval * 1000L);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored before the future is failed, so the pool
                    // thread still sees the interrupt.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Sign-in interrupted");
                }
                Reply reply = send(form(url(LIVE, "/oauth20_token.srf"), Map.of("client_id", CLIENT_ID,
                        "grant_type", "urn:ietf:params:oauth:grant-type:device_code", "device_code", code.deviceCode())));
                if (reply.status() == 200) {
                    return gameSession(reply.body());
                }
                // slow_down adds 5 seconds to the wait (5 becomes 10). authorization_pending keeps
                // polling. Any other error ends the sign-in, and so does a failed reply with no
                // error field, which gives "" and is reported by HTTP status.
                String error = text(reply.body(), "error");
                if ("slow_down".equals(error)) {
                    interval += 5;
                } else if (!"authorization_pending".equals(error)) {
                    throw new IllegalStateException("Sign-in refused: " + (error.isEmpty() ? "HTTP " + reply.status() : error));
                }
            }
            throw new IllegalStateException("Device code expired");
        }, EXECUTOR);
    }

    public static CompletableFuture<MicrosoftSessionResult> loginWithRefreshToken(String token) {
        // Uses the same token endpoint with the refresh-token grant, and on a 2xx reply the same
        // gameSession chain as the device-code path.
        return CompletableFuture.supplyAsync(() -> gameSession(expectOk("Token refresh", send(form(url(LIVE, "/oauth20_token.srf"),
                Map.of("client_id", CLIENT_ID, "scope", SCOPE, "grant_type", "refresh_token", "refresh_token", token))))), EXECUTOR);
    }

    /**
     * Each step feeds the next: the Microsoft access token becomes the Xbox Live ticket, the Xbox
     * Live token becomes the XSTS user token, and XSTS gives the user hash and the token for the
     * game login. A non-2xx step throws through expectOk, and a missing field throws while it is
     * read.
     */
    private static MicrosoftSessionResult gameSession(JsonObject microsoft) {
        JsonObject xblProps = new JsonObject();
        xblProps.addProperty("AuthMethod", "RPS");
        xblProps.addProperty("SiteName", "user.auth.xboxlive.com");
        xblProps.addProperty("RpsTicket", microsoft.get("access_token").getAsString());
        JsonObject xbl = expectOk("Xbox Live", send(json(url(XBL, "/user/authenticate"), xboxRequest(xblProps, "http://auth.xboxlive.com"))));

        JsonObject xstsProps = new JsonObject();
        xstsProps.addProperty("SandboxId", "RETAIL");
        JsonArray userTokens = new JsonArray();
        userTokens.add(xbl.get("Token").getAsString());
        xstsProps.add("UserTokens", userTokens);
        // A sandbox id and the single Xbox Live token from the previous step are sent, with the
        // game services as relying party.
        JsonObject xsts = expectOk("XSTS", send(json(url(XSTS, "/xsts/authorize"), xboxRequest(xstsProps, "rp://api.minecraftservices.com/"))));

        // Only the first xui claim's user hash is used.
        String userHash = xsts.getAsJsonObject("DisplayClaims").getAsJsonArray("xui").get(0).getAsJsonObject().get("uhs").getAsString();
        JsonObject login = new JsonObject();
        // The identity token has the form "XBL3.0 x=<userHash>;<xstsToken>".
        login.addProperty("identityToken", "XBL3.0 x=" + userHash + ";" + xsts.get("Token").getAsString());
        String accessToken = expectOk("Game login", send(json(url(GAME, "/authentication/login_with_xbox"), login)))
                .get("access_token").getAsString();

        Reply profileReply = send(HttpRequest.newBuilder(URI.create(url(GAME, "/minecraft/profile")))
                .header("Authorization", "Bearer " + accessToken).GET());
        // 404 is checked before expectOk, so an account without a profile gets its own message
        // rather than a generic HTTP failure.
        if (profileReply.status() == 404) {
            throw new IllegalStateException("This account does not own the game");
        }
        JsonObject profile = expectOk("Profile", profileReply);
        // The profile id is 32 hex digits once any dashes are removed. The first 16 become the
        // high half and the last 16 the low half. For example, 0000000000000001 followed by
        // 0000000000000002 gives 00000000-0000-0001-0000-000000000002. parseUnsignedLong accepts
        // halves whose top bit is set.
        String id = profile.get("id").getAsString().replace("-", "");
        UUID uuid = new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
        // The refresh token comes from the Microsoft reply. It is the one to store, so the account
        // can sign in again later through loginWithRefreshToken.
        return new MicrosoftSessionResult(profile.get("name").getAsString(), uuid, accessToken, microsoft.get("refresh_token").getAsString());
    }

    private static JsonObject xboxRequest(JsonObject properties, String relyingParty) {
        JsonObject body = new JsonObject();
        body.add("Properties", properties);
        body.addProperty("RelyingParty", relyingParty);
        body.addProperty("TokenType", "JWT");
        return body;
    }

    private static String url(String realHost, String path) {
        String base = AccountConfig.get().getMicrosoftAuthBaseUrl();
        return (base.isBlank() ? realHost : base.strip().replaceAll("/+$", "")) + path;
    }

    private static HttpRequest.Builder form(String url, Map<String, String> fields) {
        // Only the values are URL-encoded. The keys are sent as given.
        String body = fields.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body));
    }

    private static HttpRequest.Builder json(String url, JsonObject body) {
        return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
    }

    private record Reply(int status, JsonObject body) {
    }

    private static Reply send(HttpRequest.Builder request) {
        HttpResponse<String> response;
        try {
            // Each request also asks for JSON and gets a 15-second timeout.
            response = HTTP.send(request.header("Accept", "application/json").timeout(Duration.ofSeconds(15)).build(),
                    HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            // Any failure to get a response, including a timeout, is reported as one "unreachable"
            // error with the cause attached.
            throw new IllegalStateException("Sign-in service unreachable", e);
        }
        JsonObject body;
        try {
            // A body that is not a JSON object, or cannot be parsed at all, becomes an empty
            // object. text then returns "", and callers fall back to the HTTP status.
            JsonElement parsed = JsonParser.parseString(response.body());
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        return new Reply(response.statusCode(), body);
    }

    private static JsonObject expectOk(String step, Reply reply) {
        // Any 2xx counts as success: 204 / 100 is 2.
        if (reply.status() / 100 != 2) {
            String error = text(reply.body(), "error");
            throw new IllegalStateException(step + " failed: " + (error.isEmpty() ? "HTTP " + reply.status() : error));
        }
        return reply.body();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Only primitive values are returned. A missing key, JSON null, an object or an array
        // gives "".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
