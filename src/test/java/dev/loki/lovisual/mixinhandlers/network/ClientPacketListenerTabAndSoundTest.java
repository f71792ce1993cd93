/*
 * Covers three hooks of the packet listener: capturing the tab list and parsing its metrics, the
 * combat tag raised from player chat, and the filter that may cancel an incoming totem sound. The
 * parsed tab values and the combat state live in static fields, so each test reads them straight
 * after the call.
 */
package dev.loki.lovisual.mixinhandlers.network;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.features.module.modules.misc.sound.TotemSound;
import dev.loki.lovisual.util.pvp.state.PvpState;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientPacketListenerTabAndSoundTest {
    @Test
    void tabHeaderTpsIsParsedAndKept() {
        // The header writes the TPS with a comma as its decimal mark, and the parse must still
        // give 19.5.
        ClientboundTabListPacket packet = new ClientboundTabListPacket(Component.literal("Play.example | TPS: 19,5"), Component.literal("footer"));
        ClientPacketListenerPvpHandler.captureTab(packet);
        ClientPacketListenerPvpHandler.parseTabMetrics(packet.header());
        assertEquals(19.5F, ClientPacketListenerPvpHandler.tabTps);
        assertEquals("footer", ClientPacketListenerPvpHandler.tabFooter.getString());
        // A header with no metrics resets the stored TPS to null instead of keeping 19.5.
        ClientPacketListenerPvpHandler.parseTabMetrics(Component.literal("no metrics"));
        assertNull(ClientPacketListenerPvpHandler.tabTps);
    }

    @Test
    void playerChatCombatNoticeTagsThePlayer() {
        // A chat line in the PvP-mode form is enough to set the combat state, whatever the
        // sender's id.
        ClientPacketListenerPvpHandler.onPlayerChat(new ClientboundPlayerChatPacket(UUID.randomUUID(), Component.literal("PvP mode: 10 s")));
        assertTrue(PvpState.isActive());
    }

    @Test
    void theVanillaTotemSoundIsDroppedOnlyWhenTotemSoundMutesIt() throws Exception {
        new Minecraft();
        Lifecycle.activate();
        TotemSound module = new TotemSound();
        ModuleManager.register(module);
        ClientboundSoundPacket totem = new ClientboundSoundPacket(
                Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("item.totem.use"))), SoundSource.PLAYERS, 0, 64, 0, 1f, 1f, 0L);
        // Both calls share one cancellable callback, and the first call must leave it uncancelled,
        // so the second result comes from the module's settings alone.
        CallbackInfo ci = new CallbackInfo("handleSoundEvent", true);
        ClientPacketListenerSoundHandler.filterSound(totem, ci);
        assertFalse(ci.isCancelled(), "module off");

        module.setEnabled(true);
        // Reached through reflection, because the filter cancels the sound only after the module
        // is enabled and this option is set.
        java.lang.reflect.Field mute = TotemSound.class.getDeclaredField("muteVanilla");
        mute.setAccessible(true);
        ((BooleanValue) mute.get(module)).set(true);
        ClientPacketListenerSoundHandler.filterSound(totem, ci);
        assertTrue(ci.isCancelled());
    }
}
