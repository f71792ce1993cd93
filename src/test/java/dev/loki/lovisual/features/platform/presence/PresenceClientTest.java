/*
 * Checks that menu presence sent by one client reaches another client on the same server address,
 * and not a client on a different one. Three clients sync in turn against an in-process platform
 * server: the first publishes its GUI state with two samples, and the other two ask for the first
 * client's UUID. The timeline the receiving client holds then gives the category, the searching
 * flag and the latest point.
 */
package dev.loki.lovisual.features.platform.presence;

import dev.loki.lovisual.features.platform.PlatformConfig;
import org.junit.jupiter.api.Test;
import platformserver.PlatformServer;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PresenceClientTest {

    @Test
    void anotherClientsOpenMenuShowsOnlyOnTheSameServer() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        PlatformConfig.get().setBackendBaseUrl(server.baseUrl());
        UUID alice = UUID.randomUUID();
        PresenceClient aliceClient = new PresenceClient();
        PresenceClient bob = new PresenceClient();
        PresenceClient carol = new PresenceClient();
        try {
            PresenceCodec.Gui gui = new PresenceCodec.Gui(2, false, true, false, 3,
                    List.of(new PresenceCodec.Sample(10, 20, false, 0), new PresenceCodec.Sample(30, 40, true, 0)));
            syncAndWait(aliceClient, "play.example", alice, gui, List.of());
            syncAndWait(bob, "play.example", UUID.randomUUID(), null, List.of(alice));
            syncAndWait(carol, "other.example", UUID.randomUUID(), null, List.of(alice));

            PresenceTimeline seen = bob.remote().get(alice);
            long now = System.currentTimeMillis();
            assertTrue(seen.live(now));
            assertEquals(2, seen.meta().category());
            assertTrue(seen.meta().searching());
            // One second past now, the timeline yields the second sample's point, which is the
            // last one sent.
            assertEquals(new PresenceTimeline.Point(30, 40, true), seen.at(now + 1000));
            assertTrue(carol.remote().isEmpty(), "presence is kept per server address");
        } finally {
            server.stop();
        }
    }

    private static void syncAndWait(PresenceClient client, String server, UUID self, PresenceCodec.Gui gui, List<UUID> want)
            throws InterruptedException {
        client.sync(0, server, self, gui, true, want);
        // Sleeps in 50 ms steps, at most 100 times, until due(Long.MAX_VALUE, true) holds. Because
        // the clients sync one after another, the first one's presence reaches the server before
        // the others ask for it.
        for (int i = 0; i < 100 && !client.due(Long.MAX_VALUE, true); i++) Thread.sleep(50);
    }
}
