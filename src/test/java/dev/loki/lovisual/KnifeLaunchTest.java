package dev.loki.lovisual;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.knife.Knife;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.InteractionHand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Knife draws the skin from its bundled index in first person (the hook that calls it is the item-in-hand mixin):
 * the draw clip plays its sound, and R plays the inspect clip.
 */
class KnifeLaunchTest {
    @TempDir
    static Path gameDir;

    @Test
    void knifeDrawsAndInspectsOnR() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("knife.json"), "{\"bind\": \"K\"}");
        int[] vertices = new int[1];
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
                VertexConsumer.Counting counting = new VertexConsumer.Counting();
                renderer.render(stack.last(), counting);
                vertices[0] += counting.vertices;
            }
        };
        // The first-person hand is drawn each tick, as the mixin on the item-in-hand renderer would.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Knife knife = Modules.get(Knife.class);
            var player = Minecraft.getInstance().player;
            if (knife == null || player == null) return;
            knife.renderFirstPerson(player, InteractionHand.MAIN_HAND, player.getMainHandItem(), new PoseStack(),
                    collector, 0xF000F0, 0f);
        });

        String out = LauncherStartTest.launch("equip Player mainhand diamond_sword\nkey K\nwait 300\ntick\nkey R\nquit\n");

        assertTrue(out.contains("sound lovisual:knife.draw"), out);
        assertTrue(out.contains("sound lovisual:knife.inspect"), out);
        // Two cubes of six faces, four vertices each.
        assertTrue(vertices[0] > 0 && vertices[0] % 48 == 0, out);
    }
}
