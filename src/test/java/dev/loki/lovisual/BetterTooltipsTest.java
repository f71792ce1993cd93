/*
 * Calls BetterTooltips directly for two stacks and inspects the draw counts the device recorded
 * for each. A sword with one coloured lore line must draw the scripted glow panel and text. A
 * shulker box holding one item, hovered while shift is down, must draw its full slot grid. The
 * draw counts are taken after each call, so every map holds only that call's draws.
 */
package dev.loki.lovisual;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips.BetterTooltips;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.ShulkerBoxBlock;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertTrue;

class BetterTooltipsTest {
    @Test
    void aHoveredStackGetsTheScriptedPanelAndAShulkerBoxItsGridWhileShiftIsHeld() throws Exception {
        // The launch reads this directory, so it must be set first.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("tooltips").toString());
        // The client is started and quit only so that the game and the device exist for direct
        // calls.
        LauncherStartTest.launch("quit\n");
        // This drops the draws left from startup, so the next map holds only the panel's draws.
        RenderSystem.getDevice().takeDrawCounts();

        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("+7 Attack Damage").withColor(0x5555FF))));
        // The game's tooltip drawing hands the item to the panel, as the draw context's mixin does.
        assertTrue(BetterTooltips.onItemTooltip(new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0), sword, 40, 40));
        Map<String, long[]> panel = RenderSystem.getDevice().takeDrawCounts();
        // The "tooltip_panel" script's glow and fill, then the two lines of text.
        assertTrue(panel.keySet().stream().anyMatch(k -> k.contains("glow")), panel.keySet().toString());
        assertTrue(panel.containsKey("lovisual:pipeline/ui_text"), panel.keySet().toString());

        ItemStack box = new ItemStack(new BlockItem("shulker_box", new ShulkerBoxBlock()));
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND_SWORD))));
        // Key code 340 is GLFW's left shift, which the preview checks for.
        Minecraft.getInstance().getWindow().keysDown.add(340);
        BetterTooltips.onItemTooltip(new GuiGraphicsExtractor(Minecraft.getInstance(), new GuiRenderState(), 0, 0), box, 40, 40);
        Map<String, long[]> preview = RenderSystem.getDevice().takeDrawCounts();
        // 27 slot backgrounds of 4 vertices under the text.
        assertTrue(preview.get("lovisual:pipeline/ui_rounded_batch")[1] >= 27 * 4, preview.keySet().toString());
    }
}
