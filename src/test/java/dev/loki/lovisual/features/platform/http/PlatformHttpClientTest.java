/*
 * Checks that a request to a port where no server listens completes with a failed result of status
 * 0 and a non-blank error, not a failed future. Also checks that the base URL setter trims a
 * trailing slash and falls back to the default for an ftp URL.
 */
package dev.loki.lovisual.features.platform.http;

import dev.loki.lovisual.features.platform.PlatformConfig;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class PlatformHttpClientTest {

    @Test
    void anUnreachableBackendGivesAFailedResultInsteadOfAFailedFuture() throws Exception {
        int port;
        // Binding port 0 and closing the socket right away leaves a port number that is most
        // likely unused when the request runs.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PlatformConfig.get().setBackendBaseUrl("http://localhost:" + port + "/api/");
        assertEquals("http://localhost:" + port + "/api", PlatformConfig.get().getBackendBaseUrl());

        ApiResult result = PlatformHttpClient.get("/me", "token").get(10, TimeUnit.SECONDS);

        assertFalse(result.success());
        assertEquals(0, result.statusCode());
        assertFalse(result.error().isBlank());
        PlatformConfig.get().setBackendBaseUrl("ftp://localhost/");
        assertEquals(PlatformConfig.DEFAULT_BACKEND_BASE_URL, PlatformConfig.get().getBackendBaseUrl());
    }
}
