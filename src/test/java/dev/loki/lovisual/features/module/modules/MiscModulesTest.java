/*
 * Sets module options through ModuleTestSupport.value, toggles each module and checks what it
 * returns, what state it pushes, or what chat line it posts. A private mixin handler is reached by
 * reflection, and ItemScroller's outgoing container clicks are read by redirecting System.out,
 * which is restored in finally blocks. All tests share one client started in start.
 */
package dev.loki.lovisual.features.module.modules;

import dev.loki.lovisual.features.command.util.CommandOutput;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.mixins.gui.core.ChatComponentStreamerMixin;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.misc.esp.ShitEsp;
import dev.loki.lovisual.features.module.modules.misc.items.ItemScroller;
import dev.loki.lovisual.features.module.modules.misc.optimize.Optimize;
import dev.loki.lovisual.features.module.modules.misc.protect.NameProtect;
import dev.loki.lovisual.features.module.modules.misc.protect.NoServerPack;
import dev.loki.lovisual.features.module.modules.misc.protect.StreamerMode;
import dev.loki.lovisual.features.module.modules.misc.sound.TotemSound;
import dev.loki.lovisual.render.engine.optimize.OptimizeState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static dev.loki.lovisual.features.module.modules.ModuleTestSupport.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MiscModulesTest {
    @TempDir
    static Path gameDir;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = ModuleTestSupport.start(gameDir);
    }

    @Test
    void shitEspTakesTheColourOfTheFirstGroupHoldingTheItem() {
        ShitEsp esp = Modules.get(ShitEsp.class);
        // Group B is set before group A, so the check depends on group order rather than on the
        // order in which the groups were set.
        value(esp, "shitEspGroupB").set(Set.of("minecraft:stone", "minecraft:dirt"));
        value(esp, "shitEspGroupA").set(Set.of("minecraft:stone"));
        assertTrue(esp.hasAnyGroup());
        // Stone is in both groups and takes group A's colour.
        assertEquals(0x80FF3B30, esp.colorFor(new ItemStack(new Item("stone"))));
        // Dirt is only in group B, so it takes B's colour; sand, in no group, gives null.
        assertEquals(0x8030FF9A, esp.colorFor(new ItemStack(new Item("dirt"))));
        assertNull(esp.colorFor(new ItemStack(new Item("sand"))));
    }

    @Test
    void totemSoundMutesOnlyTheVanillaTotemSoundAndPlaysItsOwn() {
        TotemSound sound = Modules.get(TotemSound.class);
        value(sound, "totemSoundMuteVanilla").set(true);
        sound.setEnabled(true);
        // Only the totem use sound is scaled to 0; any other sound id keeps a scale of 1.
        assertEquals(0f, sound.vanillaScale("minecraft:item.totem.use"));
        assertEquals(1f, sound.vanillaScale("minecraft:entity.generic.hurt"));
    }

    @Test
    void optimizePushesItsSwitchesAndAnnouncesThemOnce() {
        Optimize optimize = Modules.get(Optimize.class);
        // With lean_hud off, OptimizeState reports lean HUD off while no glass is on, and the
        // announced line does not mention it.
        value(optimize, "lean_hud").set(false);
        optimize.setEnabled(true);
        assertTrue(OptimizeState.isNoGlass() && !OptimizeState.isLeanHud());
        assertEquals("[LoVisual] Optimize: no glass, light post, simple sky", ModuleTestSupport.lastChat());
        optimize.setEnabled(false);
        assertFalse(OptimizeState.isNoGlass());
        // Enabling the module a second time adds no chat line, so the announcement is posted only
        // once.
        int lines = CommandOutput.recentMessages().size();
        optimize.setEnabled(true);
        assertEquals(lines, CommandOutput.recentMessages().size());
    }

    @Test
    void noServerPackRemovesAppliedPacksOnceInRemoveMode() {
        NoServerPack module = Modules.get(NoServerPack.class);
        module.setEnabled(true);
        // The default action declines the push; Ask does not decline it.
        assertTrue(module.shouldDeclinePush());
        value(module, "noServerPackAction").set("Ask");
        assertFalse(module.shouldDeclinePush());
        value(module, "noServerPackAction").set("Remove");
        mc.getDownloadedPackSource().applied.add(UUID.randomUUID());
        // In Remove mode, one tick clears the applied packs and posts the notice.
        ModuleManager.onTick();
        assertTrue(mc.getDownloadedPackSource().applied.isEmpty());
        assertEquals("[LoVisual] Applied server packs removed", ModuleTestSupport.lastChat());
        mc.getDownloadedPackSource().applied.add(UUID.randomUUID());
        ModuleManager.onTick();
        // A pack applied afterwards survives the next tick, so the removal happens once.
        assertEquals(1, mc.getDownloadedPackSource().applied.size());
    }

    @Test
    void chatLinesAddedAreMaskedByStreamerModeThenNameProtect() throws Exception {
        Method mask = ChatComponentStreamerMixin.class.getDeclaredMethod("lovisual$streamerMode$mask", Component.class);
        mask.setAccessible(true);
        ChatComponentStreamerMixin chat = new ChatComponentStreamerMixin();
        // With neither module on, the line comes back unchanged.
        assertEquals("<Player> welcome to Анархия-1", ((Component) mask.invoke(chat, Component.literal("<Player> welcome to Анархия-1"))).getString());
        Modules.get(NameProtect.class).setEnabled(true);
        // NameProtect alone replaces the name Player with Protected.
        assertEquals("Protected joined", ((Component) mask.invoke(chat, Component.literal("Player joined"))).getString());

        StreamerMode module = Modules.get(StreamerMode.class);
        value(module, "streamerModeAlias").set("Anon");
        module.setEnabled(true);
        // With StreamerMode on as well, both the sender's name and the server word become the
        // alias Anon, and Protected no longer appears.
        assertEquals("<Anon> welcome to Anon-1", ((Component) mask.invoke(chat, Component.literal("<Player> welcome to Анархия-1"))).getString());
        // hideSkin returns true when given the module's own shouldHideSkins value.
        assertTrue(StreamerMode.hideSkin(module.shouldHideSkins(), false));
        module.setEnabled(false);
        // Both modules are switched off again for the tests that follow.
        Modules.get(NameProtect.class).setEnabled(false);
    }

    @Test
    void itemScrollerQuickMovesTheHoveredStackOnAWheelStep() {
        ItemScroller scroller = Modules.get(ItemScroller.class);
        scroller.setEnabled(true);
        // A menu whose container id is 3, holding 46 slots backed by the player's inventory.
        AbstractContainerMenu menu = new AbstractContainerMenu(3);
        for (int i = 0; i < 46; i++) menu.addSlot(new Slot(mc.player.getInventory(), i));
        mc.gui.setScreen(new AbstractContainerScreen<>(menu, Component.literal("chest")));
        ItemStack stack = new ItemStack(new Item("stone"));
        // A wheel step of 0.04 does nothing and reports that it was not handled.
        assertFalse(scroller.onMouseScrolled(0.04, menu.slots.get(5), stack));
        PrintStream stdout = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The client prints the container click to standard output, so that output is captured
        // here and restored even if the assertion fails.
        System.setOut(new PrintStream(sent, true));
        try {
            assertTrue(scroller.onMouseScrolled(1.0, menu.slots.get(5), stack));
        } finally {
            System.setOut(stdout);
        }
        // A quick move of slot 5 in container 3, with button 0.
        assertTrue(sent.toString().startsWith("container input 3 slot 5 button 0 QUICK_MOVE"), sent.toString());
        // Over no slot in the player's own inventory, the selected hotbar slot moves, not the one after it.
        mc.player.getInventory().setSelectedSlot(2);
        mc.gui.setScreen(new AbstractContainerScreen<>(new InventoryMenu(mc.player.getInventory(), true, mc.player), Component.literal("inventory")));
        sent.reset();
        System.setOut(new PrintStream(sent, true));
        try {
            assertTrue(scroller.onMouseScrolled(1.0, null, stack));
        } finally {
            System.setOut(stdout);
        }
        // Selected hotbar slot 2 maps to inventory menu slot 38, since the hotbar starts at menu
        // slot 36 and 36 + 2 = 38.
        assertTrue(sent.toString().startsWith("container input 0 slot 38 button 0 QUICK_MOVE"), sent.toString());
        mc.gui.setScreen(null);
        // With no screen open, the scroll is not handled.
        assertFalse(scroller.onMouseScrolled(1.0, menu.slots.get(5), stack));
    }
}
