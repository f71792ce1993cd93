package dev.loki.lovisual.features.module.modules.visuals.nametags;

import dev.loki.lovisual.LauncherStartTest;

import dev.loki.lovisual.features.module.core.ModuleManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A spawned, armoured player with an effect gets a name tag, an armor row with enchant labels and an effect line,
 * projected with the world matrices the level render captured; the GPS marker is projected the same way.
 */
class NameTagsTest {
    @TempDir
    static Path gameDir;

    @Test
    void tagOverSpawnedPlayerShowsNameHealthArmorAndEffects() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("nametags.json"), "{\"bind\": \"N\"}");
        Files.writeString(modules.resolve("gps.json"), "{\"bind\": \"G\"}");

        String out = LauncherStartTest.launch(String.join("\n", "spawn player Bob 0.5 64 4",
                "equip Bob head diamond_helmet protection=5 unbreaking=3", "playereffect Bob speed 600 2",
                "frame", "key N", "frame", "chat %gps 10 64 10", "key G", "tick", "frame", "quit", ""));

        NameTags tags = ModuleManager.get(NameTags.class);
        assertEquals(1, tags.renderQueue.size(), out);
        NameTagModel.RenderEntry entry = tags.renderQueue.getFirst();
        assertEquals("Bob", entry.labelInfo().name());
        assertTrue(entry.renderSlots() && entry.renderEffects() && entry.renderNameplate());
        assertEquals(1, entry.effects().size());
        // Protection 5 is over the maximum of 4, so it is listed in the illegal colour.
        assertTrue(entry.enchantLines().stream().flatMap(java.util.List::stream)
                .anyMatch(l -> l.text().equals("P5")), entry.enchantLines().toString());
        String[] frames = out.lines().filter(l -> l.startsWith("frame ")).toArray(String[]::new);
        assertTrue(textVertices(frames[1]) > textVertices(frames[0]), out);
        // The GPS marker is projected with the same captured matrices.
        assertTrue(frames[2].contains("ui_circle_batch") && !frames[1].contains("ui_circle_batch"), out);
    }

    private static int textVertices(String frame) {
        var m = java.util.regex.Pattern.compile("ui_text (\\d+) draws?/(\\d+) vertices").matcher(frame);
        return m.find() ? Integer.parseInt(m.group(2)) : 0;
    }
}
