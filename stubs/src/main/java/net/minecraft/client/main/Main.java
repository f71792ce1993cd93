// Stand-in launcher for the game: builds the client, runs the mods' client entrypoints,
// then plays the lines of standard input as what the player does and prints what the game shows.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class Main {
    /** Input words: each takes the client and the rest of the line. */
    public static final Map<String, BiConsumer<Minecraft, String>> COMMANDS = new LinkedHashMap<>();

    /** What the stand-in server answers on a payload channel (set by the input word {@code policy <json>}). */
    public static final Map<String, String> SERVER_REPLIES = new LinkedHashMap<>();

    static {
        COMMANDS.put("chat", (mc, arg) -> {
            if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(arg)) {
                mc.gui.getChat().addMessage(Component.literal("<" + mc.player.getGameProfile().name() + "> " + arg));
            }
        });
        COMMANDS.put("policy", (mc, arg) -> SERVER_REPLIES.put("lovisual:policy", arg));
        COMMANDS.put("join", (mc, arg) -> {
            mc.setCurrentServer(new ServerData("server", arg.isEmpty() ? "localhost" : arg));
            mc.setConnection(new ClientPacketListener(Main::serverReceive));
            System.out.println("joined " + mc.getCurrentServer().ip);
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.getConnection(), new PacketSender() { }, mc);
        });
        COMMANDS.put("disconnect", (mc, arg) -> {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
            mc.setConnection(null);
            mc.setCurrentServer(null);
            System.out.println("disconnected");
        });
        COMMANDS.put("wait", (mc, arg) -> {
            long end = System.currentTimeMillis() + (arg.isEmpty() ? 1000 : Long.parseLong(arg));
            do {
                mc.runTasks();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            } while (System.currentTimeMillis() < end);
            mc.runTasks();
        });
        COMMANDS.put("key", (mc, arg) -> {
            // Presses the key (or "A+B" combo, names as in key binds: R, LEFT_SHIFT, F6) and releases it.
            java.util.List<Integer> codes = new java.util.ArrayList<>();
            for (String name : arg.split("\\+")) {
                int code = com.mojang.blaze3d.platform.InputConstants.getKey(
                        "key.keyboard." + name.strip().toLowerCase(java.util.Locale.ROOT).replace('_', '.')).getValue();
                if (code < 0) {
                    System.out.println("unknown key: " + name);
                    return;
                }
                codes.add(code);
            }
            // An open screen gets the key first, as in the game.
            if (mc.gui.screen() != null) {
                for (int code : codes) {
                    if (mc.gui.screen() != null) mc.gui.screen().keyPressed(new net.minecraft.client.input.KeyEvent(code, 0, 0));
                }
            }
            // Down for one tick, then up for the next, so that the game sees the release.
            mc.getWindow().keysDown.addAll(codes);
            mc.tick();
            codes.forEach(mc.getWindow().keysDown::remove);
            mc.tick();
        });
        // mouse <x> <y>, click <x> <y> [button], scroll <x> <y> <amount>, type <text>: input for the open screen (GUI units).
        COMMANDS.put("mouse", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            if (mc.gui.screen() != null) mc.gui.screen().mouseMoved(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
        });
        COMMANDS.put("click", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            var click = new net.minecraft.client.input.MouseButtonEvent(Double.parseDouble(a[0]), Double.parseDouble(a[1]),
                    a.length > 2 ? Integer.parseInt(a[2]) : 0);
            if (mc.gui.screen() != null) mc.gui.screen().mouseMoved(click.x(), click.y());
            if (mc.gui.screen() != null) mc.gui.screen().mouseClicked(click, false);
            if (mc.gui.screen() != null) mc.gui.screen().mouseReleased(click);
        });
        COMMANDS.put("scroll", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            if (mc.gui.screen() != null) mc.gui.screen().mouseScrolled(Double.parseDouble(a[0]), Double.parseDouble(a[1]), 0, Double.parseDouble(a[2]));
        });
        COMMANDS.put("type", (mc, arg) -> arg.codePoints().forEach(c -> {
            if (mc.gui.screen() != null) mc.gui.screen().charTyped(new net.minecraft.client.input.CharacterEvent(c, 0));
        }));
        COMMANDS.put("spawn", (mc, arg) -> {
            // spawn player <name> <x> <y> <z>: another player joins the level.
            String[] a = arg.split("\\s+");
            if (a.length == 4 && a[0].equals("end_crystal")) {
                // spawn end_crystal <x> <y> <z>
                net.minecraft.world.entity.Entity crystal = new net.minecraft.world.entity.boss.enderdragon.EndCrystal(mc.level);
                crystal.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                mc.level.addEntity(crystal);
                System.out.println("spawned end_crystal as " + crystal.getId());
                return;
            }
            if (a.length != 5 || !a[0].equals("player")) {
                System.out.println("usage: spawn player <name> <x> <y> <z>");
                return;
            }
            net.minecraft.world.entity.player.Player other = new net.minecraft.world.entity.player.Player(mc.level,
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), a[1]));
            other.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            mc.level.addEntity(other);
            System.out.println("spawned player " + a[1] + " as " + other.getId());
        });
        COMMANDS.put("remove", (mc, arg) -> {
            // remove <entity id>: the server removes that entity (it died or was destroyed).
            if (!arg.matches("\\d+") || mc.level.getEntity(Integer.parseInt(arg)) == null) {
                System.out.println("no entity " + arg);
                return;
            }
            mc.level.removeEntity(Integer.parseInt(arg));
            System.out.println("removed " + arg);
        });
        COMMANDS.put("attack", (mc, arg) -> {
            // attack <entity id or player name>: the local player hits that entity.
            net.minecraft.world.entity.Entity target = arg.matches("\\d+") ? mc.level.getEntity(Integer.parseInt(arg)) : null;
            for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
                if (target == null && e instanceof net.minecraft.world.entity.player.Player p && p.getGameProfile().name().equals(arg)) target = e;
            }
            if (target == null) {
                System.out.println("no entity " + arg);
                return;
            }
            mc.gameMode.attack(mc.player, target);
        });
        COMMANDS.put("tick", (mc, arg) -> {
            for (int i = 0, n = count(arg); i < n; i++) {
                mc.tick();
                System.out.println("tick " + mc.level.getGameTime());
            }
        });
        COMMANDS.put("frame", (mc, arg) -> {
            for (int i = 0, n = count(arg); i < n; i++) {
                System.out.println("frame " + mc.renderFrame() + drawn());
            }
        });
    }

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Minecraft mc = new Minecraft();
        for (ClientModInitializer init : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            init.onInitializeClient();
            System.out.println("initialised " + init.getClass().getName());
        }
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(mc);
        com.mojang.blaze3d.systems.GpuDevice device = com.mojang.blaze3d.systems.RenderSystem.getDevice();
        if (device.precompiledPipelines() > 0) {
            System.out.println("precompiled " + device.precompiledPipelines() + " pipelines, "
                    + device.missingShaderSources() + " shader sources missing");
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String word = line.split(" ", 2)[0];
            String arg = line.length() > word.length() ? line.substring(word.length() + 1).strip() : "";
            if (word.equals("quit")) break;
            BiConsumer<Minecraft, String> command = COMMANDS.get(word);
            if (command == null) {
                System.out.println("unknown input: " + line);
                continue;
            }
            command.accept(mc, arg);
        }
        mc.stop();
        System.out.println("stopped");
    }

    /** The stand-in server's end of the connection: a string payload on a channel it has a reply for is answered on that channel. */
    private static void serverReceive(Identifier channel, ByteBuf data) {
        System.out.println("server got " + channel + " " + ByteBufCodecs.STRING_UTF8.decode(data));
        String reply = SERVER_REPLIES.get(channel.toString());
        if (reply != null) {
            ByteBuf out = Unpooled.buffer();
            ByteBufCodecs.STRING_UTF8.encode(out, reply);
            System.out.println("server sent " + channel + " " + reply);
            ClientPlayNetworking.receive(channel, out);
        }
    }

    /** What the frame drew: draws and vertices per pipeline, as the GPU device stand-in counted them. */
    private static String drawn() {
        StringBuilder out = new StringBuilder();
        com.mojang.blaze3d.systems.RenderSystem.getDevice().takeDrawCounts().forEach((pipeline, c) ->
                out.append(out.isEmpty() ? " drew " : ", ").append(pipeline).append(' ')
                        .append(c[0]).append(c[0] == 1 ? " draw/" : " draws/").append(c[1]).append(" vertices"));
        return out.isEmpty() ? " drew nothing" : out.toString();
    }

        private static int count(String arg) {
        return arg.isEmpty() ? 1 : Integer.parseInt(arg);
    }
}
