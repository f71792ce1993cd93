package dev.loki.lovisual;

import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.visuals.camera.Freecam;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** With Freecam on, the movement keys fly the camera along the look while the player stays frozen. */
class FreecamTest {
    @TempDir
    static Path gameDir;

    @Test
    void movementKeysMoveTheCameraNotThePlayer() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("freecam.json"), "{\"bind\": \"G\"}");

        LauncherStartTest.launch("key G\nkey W\nkey W\nkey SPACE\nquit\n");

        Freecam freecam = ModuleManager.get(Freecam.class);
        Vec3 eyes = Minecraft.getInstance().player.getEyePosition();
        // Yaw 0 looks to +z: two forward presses and one up, a block each.
        assertEquals(0, eyes.add(0, 1, 2).distanceTo(freecam.cameraPosition()), 1e-6);
        assertEquals(new Vec3(0.5, 64, 0.5), Minecraft.getInstance().player.position());
        assertTrue(freecam.isCameraInput() && freecam.freezePlayer());
    }
}
