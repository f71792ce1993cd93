package dev.loki.lovisual.util.session;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.util.session.microsoft.auth.MicrosoftAuthService;
import dev.loki.lovisual.util.session.microsoft.auth.MicrosoftDeviceCode;
import net.minecraft.client.User;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import signinserver.SignInServer;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The steps AltMicrosoftAuth and AccountSession take, against the local sign-in stand-in. */
class MicrosoftSignInTest {
    @TempDir
    static Path gameDir;
    static SignInServer server;
    static AccessorClient mc;

    @BeforeAll
    static void start() throws Exception {
        server = SignInServer.start(0);
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path file = gameDir.resolve("config/lovisual/accounts.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"microsoftAuthBaseUrl\": \"" + server.baseUrl() + "\"}");
        mc = new AccessorClient();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void deviceCodeSignsInAndTheSavedRefreshTokenSignsInAgainAfterRestart() throws Exception {
        MicrosoftDeviceCode code = MicrosoftAuthService.requestDeviceCode().get(10, TimeUnit.SECONDS);
        assertTrue(code.verificationUri().toString().startsWith(server.baseUrl()));
        CompletableFuture<MicrosoftSessionResult> login = MicrosoftAuthService.loginWithDeviceCode(code);
        assertTrue(server.approve(code.userCode(), "Notch"));
        AccountEntry entry = AccountConfig.get().addMicrosoftAccount(login.get(10, TimeUnit.SECONDS));

        AccountConfig.get().setActiveAccount(entry);
        mc.tickUntil(() -> mc.getUser().getType() == User.Type.MSA);
        assertEquals("Notch", mc.getUser().getName());
        assertEquals(entry.getOnlineUuid(), mc.getUser().getProfileId());

        SessionChanger.restoreOriginalLauncherSession(true);
        assertEquals("Player", mc.getUser().getName());
        Constructor<AccountConfig> restart = AccountConfig.class.getDeclaredConstructor();
        restart.setAccessible(true);
        restart.newInstance();
        mc.tickUntil(() -> "Notch".equals(mc.getUser().getName()));
    }

    @Test
    void anAccountWhoseRefreshTokenIsRefusedIsFlaggedForSignIn() throws Exception {
        AccountConfig cfg = AccountConfig.get();
        AccountEntry entry = cfg.addMicrosoftAccount(new MicrosoftSessionResult("Herobrine", UUID.randomUUID(), "", "rt-revoked"));
        assertNull(cfg.getMicrosoftAuthorizationRequiredAccount());
        cfg.setActiveAccount(entry);
        mc.tickUntil(() -> cfg.getMicrosoftAuthorizationRequiredAccount() == entry);
    }
}
