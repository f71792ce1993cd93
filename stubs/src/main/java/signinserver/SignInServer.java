// Stand-in for the Microsoft sign-in chain (device code, Microsoft token, Xbox Live, XSTS, game login and profile) and the game's profile and skin service, served from one local base URL.
package signinserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import localserver.LocalServer;

/**
 * Plays every host of the sign-in at {@code http://localhost:PORT}. It mints no real accounts: the
 * "user" approves a device code with any profile name at {@code GET /link?code=USERCODE&name=NAME}
 * (or {@link #approve}), and that name gets a fixed random UUID for the server's lifetime. Start
 * with {@code java signinserver.SignInServer [port]} (default 8790).
 */
public final class SignInServer extends LocalServer {
    static final long CODE_TTL_MS = 15 * 60_000L;

    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    /** Every token handed out (kind prefix + random text) to the profile it belongs to. */
    private final Map<String, Profile> tokens = new HashMap<>();

    record Profile(String name, UUID id, String userHash) {}

    static final class Device {
        final String userCode;
        final long created = System.currentTimeMillis();
        Profile approved;

        Device(String userCode) {
            this.userCode = userCode;
        }
    }

    private SignInServer(int port) throws IOException {
        super(port, "");
        http.createContext("/", this::handle);
        http.createContext("/textures/", this::skin);
    }

    public static SignInServer start(int port) throws IOException {
        return started(new SignInServer(port));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("sign-in server on " + start(port(args, 8790)).baseUrl());
    }

    /** The user's side: signs the pending device code in as the named profile. */
    public synchronized boolean approve(String userCode, String name) {
        for (Device device : devices.values()) {
            if (device.userCode.equalsIgnoreCase(userCode.trim()) && device.approved == null
                    && System.currentTimeMillis() - device.created < CODE_TTL_MS) {
                device.approved = profiles.computeIfAbsent(name.toLowerCase(), k -> new Profile(name, UUID.randomUUID(), code(12)));
                System.out.println("signed in " + device.userCode + " as " + name);
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        JsonObject reply;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), ex, body);
            }
            status = reply.has("status") ? reply.remove("status").getAsInt() : 200;
        } catch (RuntimeException e) {
            status = 400;
            reply = error("invalid_request");
        }
        send(ex, status, reply.toString());
    }

    private JsonObject route(String request, HttpExchange ex, String body) {
        // The game's profile service: a name (any valid one) has a profile whose textures give a skin URL here.
        if (request.startsWith("GET /users/profiles/minecraft/")) {
            String name = URLDecoder.decode(request.substring("GET /users/profiles/minecraft/".length()), StandardCharsets.UTF_8);
            if (!name.matches("\\w{3,16}")) return withStatus(404, error("not found"));
            // Any well-formed name gets a profile here, created on first lookup; the real profile
            // service instead answers not found for a name that no account holds.
            Profile p = profiles.computeIfAbsent(name.toLowerCase(), k -> new Profile(name, UUID.randomUUID(), code(12)));
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id().toString().replace("-", ""));
            o.addProperty("name", p.name());
            return o;
        }
        if (request.startsWith("GET /session/minecraft/profile/")) {
            Profile p = byId(request.substring("GET /session/minecraft/profile/".length()));
            if (p == null) return withStatus(404, error("not found"));
            JsonObject skin = new JsonObject();
            skin.addProperty("url", baseUrl() + "/textures/" + p.id().toString().replace("-", ""));
            JsonObject textures = new JsonObject();
            textures.add("SKIN", skin);
            // The encoded value carries only profileName and textures, while the real session
            // service also puts the profile id and a timestamp in it.
            JsonObject value = new JsonObject();
            value.addProperty("profileName", p.name());
            value.add("textures", textures);
            JsonObject property = new JsonObject();
            property.addProperty("name", "textures");
            property.addProperty("value", java.util.Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));
            JsonArray properties = new JsonArray();
            properties.add(property);
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id().toString().replace("-", ""));
            o.addProperty("name", p.name());
            o.add("properties", properties);
            return o;
        }
        switch (request) {
            case "POST /oauth20_connect.srf": {
                String deviceCode = code(32);
                Device device = new Device(code(8));
                devices.put(deviceCode, device);
                JsonObject o = new JsonObject();
                o.addProperty("device_code", deviceCode);
                o.addProperty("user_code", device.userCode);
                o.addProperty("verification_uri", baseUrl() + "/link");
                o.addProperty("interval", 1);
                o.addProperty("expires_in", CODE_TTL_MS / 1000);
                return o;
            }
            case "GET /link": {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                boolean ok = q.containsKey("code") && q.containsKey("name") && !q.get("name").isBlank() && approve(q.get("code"), q.get("name"));
                return ok ? message("signed in as " + q.get("name")) : withStatus(404, error("no pending code; use /link?code=USERCODE&name=NAME"));
            }
            case "POST /oauth20_token.srf":
                return token(query(body));
            case "POST /user/authenticate":
                return xbox(tokens.get(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Properties")
                        .get("RpsTicket").getAsString().replaceFirst("^[dt]=", "")), "ms-", "xbl-");
            case "POST /xsts/authorize":
                return xbox(tokens.get(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Properties")
                        .getAsJsonArray("UserTokens").get(0).getAsString()), "xbl-", "xsts-");
            case "POST /authentication/login_with_xbox": {
                String identity = JsonParser.parseString(body).getAsJsonObject().get("identityToken").getAsString();
                String xsts = identity.substring(identity.indexOf(';') + 1);
                Profile p = valid(xsts, "xsts-");
                if (p == null || !identity.startsWith("XBL3.0 x=" + p.userHash() + ";")) return withStatus(401, error("invalid identity token"));
                JsonObject o = new JsonObject();
                o.addProperty("access_token", issue("mc-", p));
                o.addProperty("expires_in", 86400);
                return o;
            }
            case "GET /minecraft/profile": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Profile p = auth == null ? null : valid(auth.replaceFirst("^Bearer ", ""), "mc-");
                if (p == null) return withStatus(401, error("unauthorized"));
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id().toString().replace("-", ""));
                o.addProperty("name", p.name());
                return o;
            }
            default:
                return withStatus(404, error("not found"));
        }
    }

    private synchronized Profile byId(String undashed) {
        for (Profile p : profiles.values()) if (p.id().toString().replace("-", "").equals(undashed)) return p;
        return null;
    }

    /** A 64x64 skin PNG it makes for the profile: one colour from its id, a darker face. */
    private void skin(HttpExchange ex) throws IOException {
        Profile p = byId(ex.getRequestURI().getPath().substring("/textures/".length()));
        if (p == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        int color = 0xFF000000 | (p.id().hashCode() & 0xFFFFFF);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, x >= 8 && x < 16 && y >= 8 && y < 16 ? color & 0xFF7F7F7F : color);
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
        ex.close();
    }

    private JsonObject token(Map<String, String> form) {
        String grant = form.getOrDefault("grant_type", "");
        Profile p;
        if (grant.equals("urn:ietf:params:oauth:grant-type:device_code")) {
            Device device = devices.get(form.getOrDefault("device_code", ""));
            if (device == null) return withStatus(400, error("invalid_grant"));
            if (System.currentTimeMillis() - device.created >= CODE_TTL_MS) return withStatus(400, error("expired_token"));
            if (device.approved == null) return withStatus(400, error("authorization_pending"));
            devices.remove(form.get("device_code"));
            p = device.approved;
        } else if (grant.equals("refresh_token")) {
            p = valid(form.getOrDefault("refresh_token", ""), "rt-");
            if (p == null) return withStatus(400, error("invalid_grant"));
        } else {
            return withStatus(400, error("unsupported_grant_type"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", issue("ms-", p));
        o.addProperty("refresh_token", issue("rt-", p));
        o.addProperty("expires_in", 3600);
        return o;
    }

    private JsonObject xbox(Profile p, String fromKind, String toKind) {
        if (p == null) return withStatus(401, error("unauthorized"));
        JsonObject claim = new JsonObject();
        claim.addProperty("uhs", p.userHash());
        JsonArray xui = new JsonArray();
        xui.add(claim);
        JsonObject claims = new JsonObject();
        claims.add("xui", xui);
        JsonObject o = new JsonObject();
        o.addProperty("Token", issue(toKind, p));
        o.add("DisplayClaims", claims);
        return o;
    }

    private Profile valid(String token, String kind) {
        return token.startsWith(kind) ? tokens.get(token) : null;
    }

    /**
     * Tokens stay in the map and keep working for the server's lifetime, whatever expires_in said,
     * unlike the real services, whose tokens stop being accepted once that time has passed.
     */
    private String issue(String kind, Profile p) {
        String token = kind + code(24);
        tokens.put(token, p);
        return token;
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject withStatus(int status, JsonObject o) {
        o.addProperty("status", status);
        return o;
    }
}
