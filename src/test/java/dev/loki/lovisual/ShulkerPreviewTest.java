/*
 * Checks that ShulkerPreview draws a box's contents only when the box holds items. The test builds
 * two shulker box stacks; the filled one holds a diamond stack, an empty slot and an apple stack.
 * A client tick listener calls the preview on both boxes with one graphics context and records the
 * context's running item count after each call. The launch turns the module on with P and runs one
 * tick.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.features.module.modules.visuals.items.ShulkerPreview;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Hovering a filled shulker box (the container screen mixin calls the preview) draws its items; an empty one draws nothing. */
class ShulkerPreviewTest {
    @TempDir
    static Path gameDir;

    @Test
    void filledBoxShowsItsItems() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("shulkerpreview.json"), "{\"bind\": \"P\"}");
        Item box = new BlockItem("shulker_box", new ShulkerBoxBlock());
        ItemStack empty = new ItemStack(box);
        ItemStack filled = new ItemStack(box);
        filled.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(
                new ItemStack(new Item("diamond"), 3), ItemStack.EMPTY, new ItemStack(new Item("apple"), 5))));

        // drawn[0] holds the count after the empty box and drawn[1] the count after both calls,
        // since the same context is reused.
        int[] drawn = new int[2];
        // The preview is asked while the game runs, as the screen mixin would.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0);
            ShulkerPreview.onScreenExtract(ctx, empty, 10, 10);
            drawn[0] = ctx.itemsDrawn;
            ShulkerPreview.onScreenExtract(ctx, filled, 10, 10);
            drawn[1] = ctx.itemsDrawn;
        });
        LauncherStartTest.launch("key P\ntick\nquit\n");

        assertEquals(0, drawn[0]);
        // The empty box adds nothing, so the total of 2 is the filled box's two non-empty slots;
        // the empty middle slot adds no item.
        assertEquals(2, drawn[1]);
    }
}
