package dev.loki.lovisual.features.platform.presence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.loki.lovisual.features.platform.PlatformSession;
import dev.loki.lovisual.features.platform.http.PlatformHttpClient;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the presence service ({@code POST /presence}): uploads the local GUI frame for a
 * server address and keeps the frames of the wanted nearby players.
 */
public final class PresenceClient {

    /** Sync spacing while the local menu is open, and while it is closed. */
    static final long OPEN_MS = 250L;
    static final long IDLE_MS = 1000L;

    private final Map<UUID, PresenceTimeline> remote = new ConcurrentHashMap<>();
    private volatile boolean inFlight;
    private long lastSync;

    public boolean due(long now, boolean guiOpen) {
        return !inFlight && now - lastSync >= (guiOpen ? OPEN_MS : IDLE_MS);
    }

    public void sync(long now, String serverAddress, UUID self, PresenceCodec.Gui gui, boolean share, List<UUID> wanted) {
        lastSync = now;
        JsonObject body = new JsonObject();
        body.addProperty("server", serverAddress);
        body.addProperty("uuid", self.toString());
        // Not sharing sends no frame, which removes ours on the server.
        if (share) {
            body.add("gui", PresenceCodec.encode(gui == null ? PresenceCodec.CLOSED : gui));
        }
        JsonArray want = new JsonArray();
        wanted.forEach(id -> want.add(id.toString()));
        body.add("want", want);
        String token = PlatformSession.get().isLinked() ? PlatformSession.get().getDeviceToken() : null;
        inFlight = true;
        PlatformHttpClient.post("/presence", body, token).thenAccept(result -> {
            inFlight = false;
            JsonObject reply = result.asObject();
            if (!result.success() || reply == null || !reply.has("players")) return;
            long received = System.currentTimeMillis();
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("players").entrySet()) {
                PresenceCodec.Gui frame = PresenceCodec.decode(e.getValue());
                if (frame == null) continue;
                try {
                    remote.computeIfAbsent(UUID.fromString(e.getKey()), k -> new PresenceTimeline()).push(frame, received);
                } catch (IllegalArgumentException ignored) {
                    // not a player id
                }
            }
            remote.values().removeIf(t -> !t.live(received));
        });
    }

    public Map<UUID, PresenceTimeline> remote() {
        return remote;
    }

    public void clear() {
        remote.clear();
    }
}
