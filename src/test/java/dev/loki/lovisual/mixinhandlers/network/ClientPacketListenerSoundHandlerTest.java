/*
 * Checks that opponent item uses are read from sound packets only while combat is active: a
 * pearl-throw sound puts a pearl on cooldown, and burp sounds count golden apple uses. Positional
 * sounds are matched to a player by where they play, and entity sounds only to the entity they
 * name. The test then reads the combat-cooldowns module's rules value and checks that changing it
 * changes the registry's cooldown length and which items are tracked.
 */
package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.config.values.collection.ItemCooldownRulesValue;
import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.CooldownRulesSetting;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.combat.pvp.PvpCooldowns;
import dev.loki.lovisual.util.pvp.cooldown.CooldownRegistry;
import dev.loki.lovisual.util.pvp.cooldown.ItemCooldownSnapshot;
import dev.loki.lovisual.util.pvp.opponents.OpponentCooldownManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientPacketListenerSoundHandlerTest {
    /**
     * Builds a positional sound packet at the given player's coordinates, with volume and pitch 1
     * and seed 0, for an event id in the default namespace.
     */
    private static ClientboundSoundPacket sound(String id, Player at) {
        return new ClientboundSoundPacket(Holder.direct(new SoundEvent(Identifier.withDefaultNamespace(id))),
                SoundSource.PLAYERS, at.getX(), at.getY(), at.getZ(), 1f, 1f, 0L);
    }

    @Test
    void opponentItemUsesAreCountedFromSoundsOnlyInPvp() {
        Minecraft mc = new Minecraft();
        Player opponent = new Player(mc.level);
        opponent.setPos(4, 64, 4);
        opponent.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.GOLDEN_APPLE));
        mc.level.addEntity(opponent);
        Lifecycle.activate();
        PvpCooldowns module = new PvpCooldowns();
        ModuleManager.register(module);
        module.setEnabled(true);

        // Combat is not active yet, so this first throw leaves no pearl entry.
        ClientPacketListenerSoundHandler.onPlaySound(sound("entity.ender_pearl.throw", opponent));
        assertFalse(OpponentCooldownManager.snapshot(opponent.getUUID(), Items.ENDER_PEARL).visible(), "not in PvP yet");

        // An action-bar notice with 20 seconds turns combat on for the packets that follow.
        ClientPacketListenerPvpHandler.onSystemChat(new ClientboundSystemChatPacket(Component.literal("PvP mode 20 s"), true));
        ClientPacketListenerSoundHandler.onPlaySound(sound("entity.ender_pearl.throw", opponent));
        // Two burp sounds at the opponent's position give the use count of 2 that is checked
        // below.
        ClientPacketListenerSoundHandler.onPlaySound(sound("entity.player.burp", opponent));
        ClientPacketListenerSoundHandler.onPlaySound(sound("entity.player.burp", opponent));

        ItemCooldownSnapshot pearl = OpponentCooldownManager.snapshot(opponent.getUUID(), Items.ENDER_PEARL);
        assertTrue(pearl.cooling());
        assertTrue(pearl.compactText().endsWith("s"), pearl.compactText());
        ItemCooldownSnapshot apple = OpponentCooldownManager.snapshot(opponent.getUUID(), Items.GOLDEN_APPLE);
        assertTrue(apple.visible());
        assertEquals("2x", apple.compactText(), "an apple has no cooldown; its uses are counted");
        // No sound played at the local player's position, so that player has no pearl entry.
        assertFalse(OpponentCooldownManager.snapshot(mc.player.getUUID(), Items.ENDER_PEARL).visible());
        // A sound at an entity is that player's own: at the local player's, nobody's, not the neighbour's a block away.
        Player neighbour = new Player(mc.level);
        neighbour.setPos(mc.player.getX() + 1, mc.player.getY(), mc.player.getZ());
        mc.level.addEntity(neighbour);
        // This packet names the local player as its entity, so nothing is counted for the
        // neighbour one block away.
        ClientPacketListenerSoundHandler.onPlaySoundFromEntity(new ClientboundSoundEntityPacket(
                sound("entity.ender_pearl.throw", neighbour).getSound(), SoundSource.PLAYERS, mc.player, 1f, 1f, 0L));
        assertFalse(OpponentCooldownManager.snapshot(neighbour.getUUID(), Items.ENDER_PEARL).visible());
        // The same sound naming the neighbour as its entity puts the neighbour's pearl on
        // cooldown.
        ClientPacketListenerSoundHandler.onPlaySoundFromEntity(new ClientboundSoundEntityPacket(
                sound("entity.ender_pearl.throw", neighbour).getSound(), SoundSource.PLAYERS, neighbour, 1f, 1f, 0L));
        assertTrue(OpponentCooldownManager.snapshot(neighbour.getUUID(), Items.ENDER_PEARL).cooling());

        // The module's cooldown-rules setting (the table's rules at first) says what counts and for how long.
        assertTrue(module.getSettings().stream().anyMatch(s -> s instanceof CooldownRulesSetting));
        ItemCooldownRulesValue rules = (ItemCooldownRulesValue) module.getConfigValues().stream()
                .filter(v -> v.getName().equals("cooldownRules")).findFirst().orElseThrow();
        // Before any change, the pearl rule holds 20 ticks. Replacing the whole map with a single
        // 100-tick pearl rule makes the registry report 100 ticks, and the apple, which is not in
        // the new map, is reported as untracked.
        assertEquals(20, rules.get().get("minecraft:ender_pearl").ticks());
        rules.set(Map.of("minecraft:ender_pearl", new ItemCooldownRulesValue.Rule(100)));
        assertEquals(100, CooldownRegistry.cooldownTicks(Items.ENDER_PEARL));
        assertFalse(CooldownRegistry.isTracked(Items.GOLDEN_APPLE));
    }
}
