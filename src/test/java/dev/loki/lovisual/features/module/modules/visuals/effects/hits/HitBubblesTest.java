/*
 * Runs the test launcher with a scripted command list and checks that HitBubbles draws nothing
 * before an attack and one additive quad in the frame after attacking a spawned player. The module
 * file gives it the H bind, and the script's 'key H' turns it on. A custom 'mixin' command swaps
 * in a LocalPlayer subclass that carries the rotation fields the mixin would add, so the player
 * implements the rotation interface.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.LauncherStartTest;
import dev.loki.lovisual.mixininterface.entity.ILocalPlayer;

import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** With the LocalPlayer mixin's rotation in place, an attack on a player makes a bubble that draws in the frame. */
class HitBubblesTest {
    @TempDir
    static Path gameDir;

    /** Stands in for the LocalPlayer mixin, which records the player's last rotation. */
    static final class MixedPlayer extends LocalPlayer implements ILocalPlayer {
        /**
         * Both start at zero and change only through the setters.
         */
        private float yaw;
        private float pitch;

        MixedPlayer(ClientLevel level) {
            super(level);
        }

        public float lovisual$getLastYaw() { return yaw; }
        public float lovisual$getLastPitch() { return pitch; }
        public void lovisual$setLastYaw(float yaw) { this.yaw = yaw; }
        public void lovisual$setLastPitch(float pitch) { this.pitch = pitch; }
    }

    @Test
    void anAttackMakesABubble() throws Exception {
        // Set before launch so the module config written below is read from the scratch directory.
        System.setProperty("fabric.gameDir", gameDir.toString());
        // The bind lets the script's 'key H' turn the module on before the first frame, so that
        // frame shows the module enabled with no attack yet.
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/modules")).resolve("hitbubbles.json"),
                "{\"bind\": \"H\"}");
        // Registered before launch, so the script's first line can replace the player before the
        // spawn and attack lines run.
        Main.COMMANDS.put("mixin", (mc, arg) -> {
            mc.player = new MixedPlayer(mc.level);
            mc.player.setPos(0.5, 64, 0.5);
            mc.level.addEntity(mc.player);
        });

        // Only lines starting with 'frame ' are kept, one per frame command, so frames[0] comes
        // before the attack and frames[1] after it.
        String[] frames = LauncherStartTest.launch("mixin\nspawn player Bob 0.5 64 4\nkey H\nframe\nattack Bob\nframe\nquit\n")
                .lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);

        assertFalse(frames[0].contains("world_textured_additive"), frames[0]);
        // One draw of four vertices is a single quad.
        assertTrue(frames[1].contains("world_textured_additive_liquid_ignore 1 draw/4 vertices"), frames[1]);
    }
}
