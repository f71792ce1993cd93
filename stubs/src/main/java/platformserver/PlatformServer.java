// Stand-in for the LoVisual platform backend: a local HTTP server keeping cloud slots, share codes, showcase, device links and presence.
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import localserver.LocalServer;

/**
 * Serves the platform REST calls under {@code /api} on localhost. Start with
 * {@code java platformserver.PlatformServer [port]} (default 8787); the site's side of a device link
 * is {@code POST /api/link/approve {"user_code":"...","nick":"...","email":"..."}}.
 */
public final class PlatformServer extends LocalServer {
    static final long LINK_TTL_MS = 10 * 60_000L;
    static final long PRESENCE_TTL_MS = 5_000L;
    static final int PAGE_SIZE = 5;

    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Slot> shares = new HashMap<>();
    private final Map<String, Listing> listings = new LinkedHashMap<>();
    private final Map<String, Presence> presence = new HashMap<>();

    record Reply(int status, JsonElement body) {}

    static final class Link {
        final String id;
        final String userCode;
        final long created = System.currentTimeMillis();
        String token;

        Link(String id, String userCode) {
            this.id = id;
            this.userCode = userCode;
        }
    }

    static final class Account {
        final String nick;
        final String email;
        final Map<Integer, Slot> slots = new TreeMap<>();

        Account(String nick, String email) {
            this.nick = nick;
            this.email = email;
        }
    }

    static final class Slot {
        final Account owner;
        final int number;
        final String name;
        final JsonObject data;
        final String shareCode;
        String listingId;

        Slot(Account owner, int number, String name, JsonObject data, String shareCode) {
            this.owner = owner;
            this.number = number;
            this.name = name;
            this.data = data;
            this.shareCode = shareCode;
        }
    }

    static final class Listing {
        final String id = UUID.randomUUID().toString();
        final String title;
        final String nick;
        final JsonObject data;
        final long created = System.nanoTime();
        int copies;

        Listing(String title, String nick, JsonObject data) {
            this.title = title;
            this.nick = nick;
            this.data = data;
        }
    }

    record Presence(JsonObject gui, long at) {}

    private PlatformServer(int port) throws IOException {
        super(port, "/api");
        http.createContext("/api", this::handle);
    }

    public static PlatformServer start(int port) throws IOException {
        return started(new PlatformServer(port));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("platform server on " + start(port(args, 8787)).baseUrl());
    }

    /** The site's approval of a device link, as {@code POST /link/approve} does it. */
    public synchronized boolean approve(String userCode, String nick, String email) {
        for (Link link : links.values()) {
            if (link.userCode.equalsIgnoreCase(userCode.trim()) && link.token == null && !expired(link)) {
                link.token = "dev-" + code(24);
                accounts.put(link.token, new Account(nick, email));
                System.out.println("approved link " + link.userCode + " for " + nick);
                return true;
            }
        }
        return false;
    }

    /** The site user approves every device link waiting for it, reading the codes off their screens. */
    public synchronized int approvePending(String nick, String email) {
        int approved = 0;
        for (Link link : links.values()) {
            if (link.token == null && !expired(link) && approve(link.userCode, nick, email)) approved++;
        }
        return approved;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().substring("/api".length());
            JsonObject body = readBody(ex);
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path.split("/"), query(ex.getRequestURI().getRawQuery()), body, token(ex));
            }
        } catch (RuntimeException e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        send(ex, reply.status(), reply.body() == null ? null : reply.body().toString());
    }

    private Reply route(String method, String[] p, Map<String, String> query, JsonObject body, String token) {
        String head = p.length > 1 ? p[1] : "";
        String key = method + " " + head + "/" + (p.length - 1);
        switch (key) {
            case "POST link/2":
                if (p[2].equals("start")) return linkStart();
                if (p[2].equals("approve")) {
                    return approve(str(body, "user_code"), str(body, "nick"), str(body, "email"))
                            ? ok(new JsonObject()) : error(404, "no pending link with that code");
                }
                break;
            case "GET link/2":
                return linkPoll(p[2]);
            case "DELETE link/1":
                return revoke(token);
            case "GET showcase/1":
                return showcasePage(query.getOrDefault("sort", "new"), parseInt(query.getOrDefault("page", "0")));
            case "GET showcase/2": {
                Listing listing = listings.get(p[2]);
                return listing == null ? error(404, "listing not found") : ok(listingBody(listing));
            }
            case "GET configs/3":
                if (p[2].equals("shared")) {
                    Slot slot = shares.get(p[3].toUpperCase());
                    return slot == null ? error(404, "unknown share code") : ok(slotBody(slot));
                }
                break;
            case "POST presence/1":
                return presence(body);
            default:
                break;
        }
        Account account = token == null ? null : accounts.get(token);
        if (account == null) return error(401, "device not linked");
        switch (key) {
            case "GET me/1": {
                JsonObject me = new JsonObject();
                me.addProperty("display_nick", account.nick);
                me.addProperty("email", account.email);
                return ok(me);
            }
            case "GET configs/1": {
                JsonArray list = new JsonArray();
                for (Slot slot : account.slots.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("slot", slot.number);
                    o.addProperty("name", slot.name);
                    o.addProperty("share_code", slot.shareCode);
                    o.addProperty("published", slot.listingId != null);
                    list.add(o);
                }
                return ok(list);
            }
            case "GET configs/2": {
                Slot slot = account.slots.get(slotNumber(p[2]));
                return slot == null ? error(404, "slot is empty") : ok(slotBody(slot));
            }
            case "PUT configs/2": {
                Slot slot = save(account, slotNumber(p[2]), str(body, "name"), body.getAsJsonObject("data"));
                JsonObject o = new JsonObject();
                o.addProperty("share_code", slot.shareCode);
                return ok(o);
            }
            case "POST configs/3":
            case "DELETE configs/3":
                if (p[3].equals("publish")) return publish(account, slotNumber(p[2]), method.equals("POST") ? str(body, "title") : null);
                break;
            case "POST showcase/3":
                if (p[3].equals("copy")) return copy(account, p[2], body.get("slot").getAsInt());
                break;
            default:
                break;
        }
        return error(404, "no such call: " + method + " " + String.join("/", p));
    }

    private Reply linkStart() {
        Link link = new Link(UUID.randomUUID().toString(), code(4) + "-" + code(4));
        links.put(link.id, link);
        System.out.println("link requested: " + link.userCode);
        JsonObject o = new JsonObject();
        o.addProperty("link_id", link.id);
        o.addProperty("user_code", link.userCode);
        o.addProperty("interval_ms", 1000);
        return ok(o);
    }

    private Reply linkPoll(String id) {
        Link link = links.get(id);
        JsonObject o = new JsonObject();
        if (link == null) return error(404, "unknown link");
        if (link.token != null) {
            links.remove(id);
            o.addProperty("status", "approved");
            o.addProperty("device_token", link.token);
        } else if (expired(link)) {
            links.remove(id);
            o.addProperty("status", "expired");
            o.addProperty("message", "the code expired, run the link again");
        } else {
            o.addProperty("status", "pending");
        }
        return ok(o);
    }

    private Reply revoke(String token) {
        if (token == null || accounts.remove(token) == null) return error(401, "device not linked");
        return ok(new JsonObject());
    }

    private Slot save(Account account, int number, String name, JsonObject data) {
        if (data == null) throw new IllegalArgumentException("data missing");
        Slot old = account.slots.get(number);
        if (old != null) {
            shares.remove(old.shareCode);
            if (old.listingId != null) listings.remove(old.listingId);
        }
        Slot slot = new Slot(account, number, name == null ? "Slot " + number : name, data, code(6));
        account.slots.put(number, slot);
        shares.put(slot.shareCode, slot);
        return slot;
    }

    private Reply publish(Account account, int number, String title) {
        Slot slot = account.slots.get(number);
        if (slot == null) return error(404, "slot is empty");
        if (slot.listingId != null) listings.remove(slot.listingId);
        slot.listingId = null;
        if (title != null) {
            Listing listing = new Listing(title, account.nick, slot.data);
            listings.put(listing.id, listing);
            slot.listingId = listing.id;
        }
        return ok(new JsonObject());
    }

    private Reply copy(Account account, String id, int number) {
        Listing listing = listings.get(id);
        if (listing == null) return error(404, "listing not found");
        if (number < 1 || number > 4) return error(400, "slot must be 1..4");
        if (account.slots.containsKey(number)) return error(409, "slot is not empty");
        save(account, number, listing.title, listing.data);
        listing.copies++;
        return ok(new JsonObject());
    }

    private Reply showcasePage(String sort, int page) {
        List<Listing> all = new ArrayList<>(listings.values());
        Comparator<Listing> newest = Comparator.comparingLong((Listing l) -> l.created).reversed();
        all.sort(sort.equals("popular") ? Comparator.comparingInt((Listing l) -> l.copies).reversed().thenComparing(newest) : newest);
        JsonArray items = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            Listing l = all.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", l.id);
            item.addProperty("title", l.title);
            JsonObject author = new JsonObject();
            author.addProperty("nick", l.nick);
            item.add("author", author);
            item.addProperty("copies_count", l.copies);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("has_more", all.size() > (page + 1) * PAGE_SIZE);
        return ok(o);
    }

    /** Stores the sender's GUI frame (none when it stopped sharing) and returns the fresh frames it wants. */
    private Reply presence(JsonObject body) {
        String server = str(body, "server");
        String self = server + "|" + str(body, "uuid");
        long now = System.currentTimeMillis();
        if (body.has("gui") && body.get("gui").isJsonObject()) presence.put(self, new Presence(body.getAsJsonObject("gui"), now));
        else presence.remove(self);
        JsonObject players = new JsonObject();
        if (body.has("want")) {
            for (JsonElement want : body.getAsJsonArray("want")) {
                Presence p = presence.get(server + "|" + want.getAsString());
                if (p != null && now - p.at() < PRESENCE_TTL_MS) players.add(want.getAsString(), p.gui());
            }
        }
        JsonObject o = new JsonObject();
        o.add("players", players);
        return ok(o);
    }

    private static JsonObject slotBody(Slot slot) {
        JsonObject o = new JsonObject();
        o.addProperty("name", slot.name);
        o.add("data", slot.data);
        return o;
    }

    private static JsonObject listingBody(Listing listing) {
        JsonObject o = new JsonObject();
        o.addProperty("title", listing.title);
        o.add("data", listing.data);
        return o;
    }

    private static boolean expired(Link link) {
        return System.currentTimeMillis() - link.created > LINK_TTL_MS;
    }

    private static int slotNumber(String raw) {
        int n = Integer.parseInt(raw);
        if (n < 1 || n > 4) throw new IllegalArgumentException("slot must be 1..4");
        return n;
    }

    private static int parseInt(String raw) {
        try {
            return Math.max(0, Integer.parseInt(raw));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Reply(status, o);
    }
}
