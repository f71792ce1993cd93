package dev.loki.lovisual.features.module.modules.visuals.models;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.module.core.ModuleManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The local player (not others, by default) is drawn as a chicken, or as a rabbit posed from the vanilla model. */
class CustomModelsTest {
    @TempDir
    static Path gameDir;

    @Test
    void selfBecomesAChickenAndOthersStayVanilla() {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Minecraft mc = new Minecraft();
        Lifecycle.activate();
        ModuleManager.init();
        CustomModels models = ModuleManager.get(CustomModels.class);
        Player bob = new Player(mc.level, new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Bob"));
        assertNull(models.modelFor(mc.player), "off");
        models.setEnabled(true);
        assertEquals(CustomModels.CHICKEN, models.modelFor(mc.player));
        assertNull(models.modelFor(bob));
        assertTrue(models.handFromModel());

        int[] vertices = {0};
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
                VertexConsumer.Counting sink = new VertexConsumer.Counting();
                renderer.render(stack.last(), sink);
                vertices[0] += sink.vertices;
            }
        };
        AvatarRenderState state = new AvatarRenderState();
        assertTrue(models.submit(CustomModels.CHICKEN, null, state, new PoseStack(), collector, 0xF000F0, 0, -1, 0));
        // Body, two legs, two wings, head and beak: seven boxes of 36 vertices.
        assertEquals(7 * 36, vertices[0]);
        vertices[0] = 0;
        assertTrue(models.submit(CustomModels.RABBIT, new PlayerModel(), state, new PoseStack(), collector, 0xF000F0, 0, -1, 0));
        assertEquals(8 * 36, vertices[0]);
        assertFalse(models.submit("Steve", null, state, new PoseStack(), collector, 0xF000F0, 0, -1, 0));
    }
}
