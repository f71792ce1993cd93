/*
 * Writes a HoldMyItems config in Scripts mode bound to Y, plus a user Lua script that adds one
 * particle, then poses the main hand at the end of each client tick while the module is on. Three
 * frames are drawn: before the first Y press, after it, and after the second press. Only the
 * middle frame is expected to draw additive world texture vertices.
 */
package dev.loki.lovisual;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Particles a hand script adds draw in the world pass while HoldMyItems runs scripts, and stop when it is off. */
class HoldMyItemsParticlesTest {
    @TempDir
    static Path gameDir;

    @Test
    void scriptParticlesDrawInTheWorld() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("holdmyitems.json"), "{\"bind\": \"Y\", \"holdMyItemsMode\": \"Scripts\"}");
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/holdmyitems")).resolve("hand_addon.lua"),
                "particleManager:addParticle({z = -1, lifetime = 100})\n");
        // The hand is posed while the game runs, as the item-in-hand mixin would.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HoldMyItems module = Modules.get(HoldMyItems.class);
            // The null check covers ticks where the module is not found; while the module is off
            // no pose is applied, which the third frame relies on.
            if (module == null || !module.isEnabled()) return;
            HandScripts.applyHandPose(module, Minecraft.getInstance().player, InteractionHand.MAIN_HAND,
                    0f, 0f, 0f, ItemStack.EMPTY, new PoseStack());
        });

        String out = LauncherStartTest.launch("frame\nkey Y\nframe\nkey Y\nframe\nquit\n");

        // Frame 1 comes before Y, so no script has run and the additive world pipeline shows no
        // vertices.
        assertEquals(0, LauncherStartTest.draws(out, 1, "world_textured_additive")[1], out);
        assertTrue(LauncherStartTest.draws(out, 2, "world_textured_additive")[1] > 0, out);
        // After the second Y the module is off, and the count is back to zero even though the
        // script gave the particle a lifetime of 100.
        assertEquals(0, LauncherStartTest.draws(out, 3, "world_textured_additive")[1], out);
    }
}
