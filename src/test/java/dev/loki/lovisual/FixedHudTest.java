package dev.loki.lovisual;

import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBar;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.bars.CustomBarModel;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.dynamicisland.DynamicIsland;
import dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab.CustomTabList;

import dev.loki.lovisual.mixinhandlers.network.ClientPacketListenerPvpHandler;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FixedHudTest {
    private static String frameLine(String out, int n) {
        return out.lines().filter(l -> l.startsWith("frame " + n + " ")).findFirst().orElse("");
    }

    private static int textVertices(String line) {
        var m = java.util.regex.Pattern.compile("ui_text \\d+ draws?/(\\d+) vertices").matcher(line);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static boolean hasPart(Component c, String text, Style style) {
        return c.getString().equals(text) && c.getStyle().equals(style) || c.getSiblings().stream().anyMatch(p -> hasPart(p, text, style));
    }

    @Test
    void hotbarBarsTabListAndIslandFollowThePlayer() throws Exception {
        var dir = Files.createTempDirectory("fixed-hud");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/vanilla_bar.json"), "{\"bar_mode_bind\": \"M\"}");

        // Once the list shows, the server sends its header and footer, as the ClientPacketListener mixin hands them on.
        Component fun = Component.literal("fun").withColor(0x55FF55);
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (CustomTabList.get().isVisible() && ClientPacketListenerPvpHandler.tabHeader() == null) {
                ClientboundTabListPacket packet = new ClientboundTabListPacket(Component.literal("Play.example TPS: 19.5"),
                        Component.literal("Have ").append(fun));
                ClientPacketListenerPvpHandler.captureTab(packet);
                ClientPacketListenerPvpHandler.parseTabMetrics(packet.header());
            }
        });
        String out = LauncherStartTest.launch("join\nframe\nxp 5 0.5\nframe\nspawn player Steve 3 64 3\nframe\nhold tab\nframe 3\ntick\nwait 600\nframe\n"
                + "release tab\nframe 30\nmedia Song|Artist|200\nframe\nkey M\nopenchat\nframe 10\nkey ESCAPE\nkey RIGHT_SHIFT\nframe\nquit\n");

        // The hotbar's selection frame is the only angular-gradient stroke; level 5 adds its digit and shadow (2 quads) over the XP bar.
        assertTrue(frameLine(out, 1).contains("ui_rounded_stroke_angular_batch 1 draw"), out);
        assertEquals(textVertices(frameLine(out, 1)) + 8, textVertices(frameLine(out, 2)), out);
        // Steve's waypoint turns the bar (mode AUTO) into the locator, which shows no level number; holding the
        // player-list key adds the tab list with the players' heads; Steve's head shows on the locator (his entity
        // UUID is his profile id).
        assertTrue(CustomBar.shouldUseLocator(Minecraft.getInstance(), CustomBar.get()));
        assertEquals(textVertices(frameLine(out, 1)), textVertices(frameLine(out, 3)), out);
        assertEquals(1, LauncherStartTest.draws(out, 3, "ui_rounded_textured_batch")[0], out);
        assertTrue(LauncherStartTest.draws(out, 6, "ui_rounded_textured_batch")[0] > 1, out);
        // The header, the footer and a TPS line below it.
        assertEquals(19.5F, ClientPacketListenerPvpHandler.tabTps());
        assertTrue(textVertices(frameLine(out, 7)) > textVertices(frameLine(out, 6)), out);
        var snapshot = CustomTabList.class.getDeclaredField("snapshot");
        snapshot.setAccessible(true);
        Object shown = snapshot.get(CustomTabList.get());
        var footerLines = shown.getClass().getDeclaredMethod("footerLines");
        footerLines.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Component> footer = (List<Component>) footerLines.invoke(shown);
        assertEquals(List.of("Have fun", "TPS: 19.5"), footer.stream().map(Component::getString).toList());
        assertTrue(hasPart(footer.getFirst(), "fun", fun.getStyle()), "the footer's green part keeps its colour");
        assertFalse(CustomTabList.get().isVisible(), "the list fades out once the key is let go");
        // A player not loaded nearby (a far voice or locator row) still gets a head.
        assertNotNull(PlayerSkinResolver.resolveProfileSkin(new GameProfile(UUID.randomUUID(), "Far")));
        // The track started with chat closed; opening chat expands the island with artist, progress and times.
        assertTrue(textVertices(frameLine(out, 48)) > textVertices(frameLine(out, 38)) + 40, out);
        assertEquals("CLICKGUI", DynamicIsland.get().mode(), "the island follows the open click GUI");
        // The bar's mode bind steps AUTO on to LOCATOR.
        assertEquals(CustomBarModel.BarMode.LOCATOR, CustomBar.get().getHotbarBarMode());
    }
}
