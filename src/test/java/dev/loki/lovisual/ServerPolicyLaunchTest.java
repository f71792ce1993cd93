package dev.loki.lovisual;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ServerPolicyLaunchTest {

    @Test
    void thePolicyTheServerSendsOnJoinIsReportedUntilDisconnect() throws Exception {
        String out = LauncherStartTest.launch("""
                policy {"type":"policy","mode":"lock","deny":["chinahat"],"server":"play.example","reason":"no cosmetics"}
                join play.example
                chat %policy
                disconnect
                chat %policy
                quit
                """);

        assertTrue(out.contains("server got lovisual:policy {\"type\":\"request\"}"), out);
        assertTrue(out.contains("Server policy: LOCK, denies: chinahat, server=play.example, reason=no cosmetics"), out);
        assertTrue(out.contains("No server policy"), out);
    }
}
