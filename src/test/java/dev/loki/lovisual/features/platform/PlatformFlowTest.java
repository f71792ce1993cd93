/*
 * Runs the device-link, cloud save, showcase publish, browse and copy calls end to end against an
 * in-process platform server. The server starts once for the class, and the platform config is
 * pointed at it before any test. Each call reports through command output lines, which the test
 * polls for.
 */
package dev.loki.lovisual.features.platform;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.platform.config.ConfigCloudUploader;
import dev.loki.lovisual.features.platform.link.DeviceLinkFlow;
import dev.loki.lovisual.features.platform.showcase.ShowcaseClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import platformserver.PlatformServer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/** The platform calls against the local replacement server, started in-process on a free port. */
class PlatformFlowTest {
    private static PlatformServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 takes any free port, so the base URL has to be read back from the server.
        server = PlatformServer.start(0);
        PlatformConfig.get().setBackendBaseUrl(server.baseUrl());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void linkedDeviceSavesPublishesAndCopiesOnlyIntoAnEmptySlot() throws Exception {
        CompletableFuture<DeviceLinkFlow.Result> done = new CompletableFuture<>();
        new DeviceLinkFlow().start(result -> {
            // The flow reports a code awaiting confirmation before it finishes; approving that
            // code on the server lets the flow go on, and any other status ends the wait.
            if (result.status() == DeviceLinkFlow.Status.AWAITING_CONFIRMATION) {
                server.approve(result.userCode(), "alice", "alice@example.com");
            } else {
                done.complete(result);
            }
        });
        assertEquals(DeviceLinkFlow.Status.LINKED, done.get(10, TimeUnit.SECONDS).status());
        assertTrue(PlatformSession.get().isLinked());

        ConfigCloudUploader.upload(1, "mine");
        awaitLine("Saved slot 1. Share code: ");
        ShowcaseClient.publish(1, "T");
        awaitLine("Published slot 1 to the showcase.");
        ShowcaseClient.browse("new", 0);
        awaitLine("1. T by alice (0 copies)");
        ShowcaseClient.copy("1", 2);
        awaitLine("Copied into cloud slot 2.");
        // The first copy filled slot 2, so the same copy into slot 2 must now be refused.
        ShowcaseClient.copy("1", 2);
        awaitLine("Cloud slot 2 is not empty.");
    }

    private static void awaitLine(String text) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then fails and lists every recent
        // message.
        for (int i = 0; i < 100; i++) {
            if (CommandOutput.recentMessages().stream().anyMatch(m -> m.text().getString().contains(text))) return;
            Thread.sleep(50);
        }
        fail("no line with \"" + text + "\" in " + CommandOutput.recentMessages().stream().map(m -> m.text().getString()).toList());
    }
}
