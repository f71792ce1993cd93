package dev.loki.lovisual.util.mctiers;

import mctiersserver.MCTiersServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MCTiersCacheTest {
    @Test
    void firstLookupFetchesInTheBackgroundThenAnswersFromTheCache() throws Exception {
        MCTiersServer server = MCTiersServer.start(0);
        System.setProperty("lovisual.mctiers.url", server.baseUrl());
        try {
            assertNull(MCTiersCache.getTier("Steve", "uhc"), "nothing cached yet");
            MCTiersTier tier = null;
            for (int i = 0; i < 100 && tier == null; i++) {
                Thread.sleep(20);
                tier = MCTiersCache.getTier("STEVE", "uhc");
            }
            assertEquals(new MCTiersTier(2, true), tier);
            assertEquals("LT2", tier.label());
            assertNull(MCTiersCache.getTier("steve", "pot"), "a mode without a ranking");

            MCTiersCache.getTier("Nobody", "vanilla");
            Thread.sleep(300);
            assertNull(MCTiersCache.getTier("Nobody", "vanilla"), "a 404 caches nothing");
        } finally {
            server.stop();
        }
    }
}
