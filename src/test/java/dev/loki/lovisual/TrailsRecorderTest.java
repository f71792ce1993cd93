package dev.loki.lovisual;

import dev.loki.lovisual.mixinhandlers.entity.TrailsRecorder;
import dev.loki.lovisual.render.helpers.player.TrailPoint;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Trails records a point for each tick the gliding player moves (the living-entity tick mixin calls the recorder). */
class TrailsRecorderTest {
    @TempDir
    static Path gameDir;

    @Test
    void eachTickOfMovementAddsAPoint() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("trails.json"), "{\"bind\": \"K\"}");
        List<TrailPoint> points = new ArrayList<>();
        // After the level ticked its entities, as at the end of the living entity's tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> TrailsRecorder.record(Minecraft.getInstance().player, points));

        LauncherStartTest.launch("key K\nglide 0.5 0 0\ntick 3\nquit\n");

        assertEquals(3, points.size());
        assertEquals(0.5, points.get(2).to().x - points.get(2).from().x, 1e-9);
    }
}
