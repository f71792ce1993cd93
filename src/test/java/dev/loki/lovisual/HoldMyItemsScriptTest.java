package dev.loki.lovisual;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * HoldMyItems in Scripts mode runs the built-in Lua hand scripts on the hand's pose (the hook that calls it is a
 * mixin): mid-swing the right hand is rolled 6 degrees inwards; a user script in the config dir is picked up too.
 */
class HoldMyItemsScriptTest {
    @TempDir
    static Path gameDir;

    @Test
    void builtInScriptsRollTheHandMidSwing() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("holdmyitems.json"), "{\"bind\": \"Y\", \"holdMyItemsMode\": \"Scripts\"}");
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/holdmyitems")).resolve("hand_addon.lua"),
                "M:moveX(0.5)\n");
        PoseStack pose = new PoseStack();
        boolean[] ran = new boolean[1];
        // The hand is posed while the game runs, as the item-in-hand mixin would.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HoldMyItems module = Modules.get(HoldMyItems.class);
            if (module == null || !module.isEnabled() || ran[0]) return;
            ran[0] = HandScripts.applyHandPose(module, Minecraft.getInstance().player, InteractionHand.MAIN_HAND,
                    0.5f, 0f, 0f, ItemStack.EMPTY, pose);
        });
        LauncherStartTest.launch("key Y\ntick\nquit\n");

        assertTrue(ran[0]);
        Matrix4f m = pose.last().pose();
        assertEquals(0.5f, m.m30(), 1e-4f);
        assertEquals(Math.toRadians(-6.0), Math.atan2(m.m01(), m.m00()), 1e-3);
    }
}
