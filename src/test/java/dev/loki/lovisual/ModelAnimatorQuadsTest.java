package dev.loki.lovisual;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.ModelAnimator;
import dev.loki.lovisual.mixins.render.item.ModelAnimatorQuadsMixin;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A model script's quad operations move the first-person item's quads as they are submitted (through the mixin), and
 * its quadCount is the held item's, whatever GUI item is submitted after it.
 */
class ModelAnimatorQuadsTest {
    @TempDir
    static Path gameDir;

    @Test
    void scriptMovesTheFirstQuad() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("holdmyitems.json"), "{\"bind\": \"Y\", \"holdMyItemsMode\": \"Scripts\"}");
        Files.writeString(Files.createDirectories(gameDir.resolve("config/lovisual/holdmyitems")).resolve("item_model_addon.lua"),
                "animator:moveY(0, 0, 8 * quadCount)\n");
        Method animate = ModelAnimatorQuadsMixin.class.getDeclaredMethod("lovisual$animateQuads", List.class);
        animate.setAccessible(true);
        Vector3f o = new Vector3f();
        BakedQuad quad = new BakedQuad(o, o, o, o, 0, 0, 0, 0, Direction.UP, null);
        // "item" stands for the first-person item render: its pose scripts run, its quads are submitted and its
        // return clears the animator; then a GUI item of three quads is submitted.
        Main.COMMANDS.put("item", (mc, arg) -> {
            HoldMyItems module = Modules.get(HoldMyItems.class);
            HandScripts.applyItemPose(module, mc.player, ItemStack.EMPTY, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack());
            try {
                @SuppressWarnings("unchecked")
                List<BakedQuad> out = (List<BakedQuad>) animate.invoke(new ModelAnimatorQuadsMixin(), List.of(quad, quad));
                System.out.println("quads at y " + out.get(0).position(0).y() + " " + out.get(1).position(0).y());
                ModelAnimator.INSTANCE.clear();
                animate.invoke(new ModelAnimatorQuadsMixin(), List.of(quad, quad, quad));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });

        String out = LauncherStartTest.launch("item\nkey Y\nitem\nitem\nquit\n");

        assertTrue(out.contains("quads at y 0.0 0.0"), out);
        // The held item's two quads, 16 pixels: one unit; only quad 0 is in the script's range.
        assertTrue(out.contains("quads at y 1.0 0.0"), out);
    }
}
