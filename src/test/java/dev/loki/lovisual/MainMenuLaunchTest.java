package dev.loki.lovisual;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.features.account.SkinManager;
import net.minecraft.client.Minecraft;
import signinserver.SignInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The title screen becomes the project's menu; its buttons open the account and proxy managers, driven by clicks and typing. */
class MainMenuLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void menuOpensTheAccountManagerAndTheProxyManager() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        // The game's profile service, played by the local sign-in server, has the skins.
        SignInServer profiles = SignInServer.start(0);
        Files.createDirectories(gameDir.resolve("config/lovisual"));
        Files.writeString(gameDir.resolve("config/lovisual/accounts.json"), "{\"microsoftAuthBaseUrl\": \"" + profiles.baseUrl() + "\"}");
        String out = LauncherStartTest.launch(String.join("\n",
                "screen title", "frame",
                // The accounts button, then the nickname field: a too short name is refused.
                "click 440 300", "frame",
                "click 100 185", "type ab", "key ENTER",
                "click 100 185", "type Steve_1", "key ENTER", "frame", "wait 1500",
                // The first card's pin button pins the account and makes it active.
                "click 534 170",
                "key ESCAPE", "frame",
                // The proxy pill; the port field takes digits only.
                "click 900 25", "frame",
                "click 450 220", "type localhost", "click 450 265", "type 10x80", "click 340 400",
                "click 600 400", "quit", ""));

        profiles.stop();
        assertTrue(out.contains("screen TitleScreen\nscreen LoVisualMainMenuScreen\n"), out);
        // The card's skin came from the profile service: a 64x64 texture of its own.
        assertEquals("lovisual:skins/steve_1", SkinManager.getSkin("Steve_1").toString());
        assertEquals(64, Minecraft.getInstance().getTextureManager().getTexture(SkinManager.getSkin("Steve_1")).getTexture().getWidth(0));
        assertTrue(out.lines().filter(l -> l.startsWith("frame ")).allMatch(l -> l.contains("ui_rounded_batch")), out);
        assertTrue(out.contains("screen LoVisualAltManagerScreen\n"), out);
        List<AccountEntry> accounts = AccountConfig.get().getSortedAccounts();
        assertEquals(List.of("Steve_1"), accounts.stream().map(AccountEntry::getName).toList());
        assertTrue(accounts.getFirst().isPinned());
        assertEquals("Steve_1", AccountConfig.get().getActiveAccountName());
        assertTrue(out.lastIndexOf("screen LoVisualMainMenuScreen") > out.indexOf("screen LoVisualProxyManagerScreen"), "back returns: " + out);
        String proxy = Files.readString(gameDir.resolve("config/lovisual/proxy.json"));
        assertTrue(proxy.contains("\"host\": \"localhost\"") && proxy.contains("\"port\": \"1080\""), proxy);
    }
}
