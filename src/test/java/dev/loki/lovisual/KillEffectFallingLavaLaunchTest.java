/*
 * Enables the kill effect in FallingLava mode, spawns a player Bob at z 4 and turns the module on
 * with K. It kills Bob and reads the particle counters the client level keeps to see that lava
 * drips fell on the body.
 */
package dev.loki.lovisual;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** KillEffect in FallingLava mode drips lava over the body of a player that died near the local player. */
class KillEffectFallingLavaLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void aKillDripsLavaOverTheBody() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("killeffect.json"), "{\"bind\": \"K\", \"killEffectMode\": \"FallingLava\"}");

        // The tick after K lets the module activate before the kill, and the tick after the kill
        // gives the effect a chance to emit drips.
        LauncherStartTest.launch("spawn player Bob 0.5 64 4\nkey K\ntick\nkill Bob\ntick\nquit\n");

        ClientLevel level = Minecraft.getInstance().level;
        assertTrue(level.particlesAdded > 0, "no drips");
        // Bob stands at z 4, so the last drip must land within 0.5 of that.
        assertEquals(4, level.lastParticle.z(), 0.5, "a drip lands on the body");
    }
}
