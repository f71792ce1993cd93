/*
 * Runs the sign-in flow from start to finish against a local sign-in server started once for the
 * class. The accounts file points the Microsoft base URL at that server, and a device-code sign-in
 * is approved on the server. The saved refresh token must then sign in again after a simulated
 * restart and in a separate game process. Both tests share the static game directory, server,
 * client and AccountConfig.get() state, and JUnit does not fix their order.
 */
package dev.loki.lovisual.util.session;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.features.gui.mainmenu.alt.auth.AltMicrosoftAuth;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import signinserver.SignInServer;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The alt manager's Microsoft sign-in and AccountSession's refresh login, against the local sign-in stand-in. */
class MicrosoftSignInTest {
    @TempDir
    static Path gameDir;
    static SignInServer server;
    static AccessorClient mc;

    @BeforeAll
    static void start() throws Exception {
        server = SignInServer.start(0);
        // This is set before the accounts file and the client are made, so code that reads
        // fabric.gameDir finds the temporary directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path file = gameDir.resolve("config/lovisual/accounts.json");
        Files.createDirectories(file.getParent());
        // Only the base URL is written, so sign-in requests go to the local server.
        Files.writeString(file, "{\"microsoftAuthBaseUrl\": \"" + server.baseUrl() + "\"}");
        mc = new AccessorClient();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void deviceCodeSignsInAndTheSavedRefreshTokenSignsInAgainAfterRestart() throws Exception {
        AltMicrosoftAuth auth = new AltMicrosoftAuth(AccountConfig.get());
        auth.start();
        // The user code starts blank and is polled until the device code arrives.
        mc.tickUntil(() -> !auth.getUserCode().isBlank());
        assertEquals(auth.getUserCode(), mc.keyboardHandler.getClipboard(), "the code is copied");
        assertTrue(auth.getVerificationUrl().startsWith(server.baseUrl()));

        // Approves the shown code on the server under the given name, as a user would after
        // opening the verification URL.
        assertTrue(server.approve(auth.getUserCode(), "Notch"));
        mc.tickUntil(() -> !auth.isAuthPending() && "Notch".equals(mc.getUser().getName()));
        assertEquals("Notch", mc.getUser().getName());
        assertEquals("Notch", AccountConfig.get().getActiveAccountName());
        assertTrue(AccountConfig.get().getSortedAccounts().getFirst().isMicrosoft());

        // Switches back to the launcher's own user, which the base client reports as Player.
        SessionChanger.restoreOriginalLauncherSession(true);
        assertEquals("Player", mc.getUser().getName());
        // A new AccountConfig made through its private constructor reads the saved file the way a
        // restart would. It then applies the saved active account.
        Constructor<AccountConfig> restart = AccountConfig.class.getDeclaredConstructor();
        restart.setAccessible(true);
        restart.newInstance().applyActiveSession();
        mc.tickUntil(() -> "Notch".equals(mc.getUser().getName()));

        // The game starts with the saved account active: its login rotates the refresh token, and
        // the new one is what the file keeps.
        Path file = gameDir.resolve("config/lovisual/accounts.json");
        // Waits until the file holds a refresh token; token returns an empty string when none is
        // found or the file can't be read.
        mc.tickUntil(() -> !token(file).isEmpty());
        String before = token(file);
        // Starts the game's main class in a new JVM with the same class path and game directory.
        // Its standard input receives a wait line and a quit line. Its output is read in full
        // before waitFor, so the child can't stall on a full output pipe.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir,
                "net.minecraft.client.main.Main").redirectErrorStream(true).start();
        p.getOutputStream().write("wait 2000\nquit\n".getBytes());
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        // The collected output becomes the failure message if the exit code is not 0.
        assertEquals(0, p.waitFor(), out);
        // The token the child process saved must keep the rt- prefix and differ from the one saved
        // before it ran.
        assertTrue(token(file).startsWith("rt-") && !token(file).equals(before), before + " " + Files.readString(file));
    }

    private static String token(Path file) {
        try {
            // Takes the first refreshToken value in the file. The pattern only matches with
            // exactly one space after the colon.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"refreshToken\": \"([^\"]*)\"").matcher(Files.readString(file));
            return m.find() ? m.group(1) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    void anAccountWhoseRefreshTokenIsRefusedIsFlaggedForSignIn() throws Exception {
        AccountConfig cfg = AccountConfig.get();
        // The test expects the server to refuse the rt-revoked token, so making this account
        // active should end with it flagged.
        AccountEntry entry = cfg.addMicrosoftAccount(new MicrosoftSessionResult("Herobrine", UUID.randomUUID(), "", "rt-revoked"));
        // Nothing may be flagged before the account is made active.
        assertNull(cfg.getMicrosoftAuthorizationRequiredAccount());
        cfg.setActiveAccount(entry);
        // The flagged account must be this exact entry object, not just an equal one.
        mc.tickUntil(() -> cfg.getMicrosoftAuthorizationRequiredAccount() == entry);
    }
}
