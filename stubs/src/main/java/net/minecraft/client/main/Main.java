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
import net.minecraft.network.Connection;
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

    private static platformserver.PlatformServer platform;

    /** The socket every multiplayer server address connects to: the stand-in server on this machine takes the connections. */
    private static java.net.ServerSocket gameServer;
    private static Connection channel;

    static {
        COMMANDS.put("chat", Main::sendChat);
        // server <text>: a system message of the server arrives in the chat.
        // server <text> | server {"text": ..., "color": "#RRGGBB", "font": "ns:path", "extra": [...]} (a styled message).
        COMMANDS.put("server", (mc, arg) -> packets(mc).handleSystemChat(new net.minecraft.network.protocol.game.ClientboundSystemChatPacket(
                arg.startsWith("{") ? styled(com.google.gson.JsonParser.parseString(arg).getAsJsonObject()) : Component.literal(arg), false)));
        // openchat [text]: the player opens the chat screen (with the text already typed, as "/" does).
        COMMANDS.put("openchat", (mc, arg) -> mc.gui.setScreen(AccessorMixins.create(
                net.minecraft.client.gui.screens.ChatScreen.class, new Class<?>[] {String.class}, arg)));
        // screen title|none: the game opens its title screen (as at start or after leaving a world), or closes the screen.
        COMMANDS.put("screen", (mc, arg) -> {
            if (arg.equals("title")) mc.gui.setScreen(new net.minecraft.client.gui.screens.TitleScreen());
            else if (arg.equals("none")) mc.gui.setScreen(null);
            else System.out.println("usage: screen title|none");
        });
        COMMANDS.put("policy", (mc, arg) -> SERVER_REPLIES.put("lovisual:policy", arg));
        // The stand-in platform server on this machine (port 8787 unless given), and its site user
        // approving the device links that wait.
        COMMANDS.put("platform", (mc, arg) -> {
            try {
                platform = platformserver.PlatformServer.start(arg.isBlank() ? 8787 : Integer.parseInt(arg.trim()));
                System.out.println("platform server on " + platform.baseUrl());
            } catch (java.io.IOException e) {
                System.out.println("platform server failed: " + e.getMessage());
            }
        });
        COMMANDS.put("approve", (mc, arg) -> {
            if (platform == null) System.out.println("no platform server: start it with platform [port]");
            else platform.approvePending(arg.trim(), arg.trim() + "@example.com");
        });
        COMMANDS.put("join", (mc, arg) -> {
            mc.setCurrentServer(new ServerData("server", arg.isEmpty() ? "localhost" : arg));
            channel = new Connection(net.minecraft.network.protocol.PacketFlow.CLIENTBOUND);
            Connection.connect(gameServer(), net.minecraft.server.network.EventLoopGroupHolder.remote(false), channel).syncUninterruptibly();
            mc.setConnection(new ClientPacketListener(Main::serverReceive));
            System.out.println("joined " + mc.getCurrentServer().ip + " through " + channel.getProxy());
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(mc.getConnection(), new PacketSender() { }, mc);
        });
        // commands <name> ...: the server sends its command tree with these commands (chat completes them after "/").
        COMMANDS.put("commands", (mc, arg) -> {
            if (mc.getConnection() == null) {
                System.out.println("not connected: join first");
                return;
            }
            mc.getConnection().serverCommands.clear();
            mc.getConnection().serverCommands.addAll(java.util.List.of(arg.split("\\s+")));
            System.out.println("server sent commands " + String.join(", ", mc.getConnection().serverCommands));
        });
        COMMANDS.put("disconnect", (mc, arg) -> {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.getConnection(), mc);
            mc.setConnection(null);
            mc.setCurrentServer(null);
            if (channel != null) channel.disconnect(Component.translatable("disconnect.quitting"));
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
            // An open screen gets the key first, as in the game (unless a mod's screen listener keeps it back).
            if (mc.gui.screen() != null) {
                for (int code : codes) {
                    var screen = mc.gui.screen();
                    var event = new net.minecraft.client.input.KeyEvent(code, 0, 0);
                    if (screen != null && net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, event)) {
                        screen.keyPressed(event);
                    }
                }
            }
            // F5 in the game steps the camera perspective.
            if (mc.gui.screen() == null && codes.contains(org.lwjgl.glfw.GLFW.GLFW_KEY_F5)) {
                mc.options.setCameraType(mc.options.getCameraType().cycle());
            }
            // Down for one tick, then up for the next, so that the game sees the release.
            mc.getWindow().keysDown.addAll(codes);
            mc.tick();
            codes.forEach(mc.getWindow().keysDown::remove);
            for (int code : codes) {
                if (mc.gui.screen() != null) mc.gui.screen().keyReleased(new net.minecraft.client.input.KeyEvent(code, 0, 0));
            }
            mc.tick();
        });
        // mouse <x> <y>, click <x> <y> [button], scroll <x> <y> <amount>, type <text>: input for the open screen (GUI units).
        COMMANDS.put("mouse", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            movePointer(mc, Double.parseDouble(a[0]), Double.parseDouble(a[1]));
            if (mc.gui.screen() != null) mc.gui.screen().mouseMoved(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
        });
        COMMANDS.put("click", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            var click = new net.minecraft.client.input.MouseButtonEvent(Double.parseDouble(a[0]), Double.parseDouble(a[1]),
                    a.length > 2 ? Integer.parseInt(a[2]) : 0);
            movePointer(mc, click.x(), click.y());
            if (mc.gui.screen() != null) mc.gui.screen().mouseMoved(click.x(), click.y());
            var screen = mc.gui.screen();
            if (screen != null && net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, click)) {
                screen.mouseClicked(click, false);
            }
            screen = mc.gui.screen();
            if (screen != null && net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, click)) {
                screen.mouseReleased(click);
            }
        });
        // drag <x1> <y1> <x2> <y2> [button]: the button goes down at the first point, the pointer moves to the second, the button comes up.
        COMMANDS.put("drag", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            int button = a.length > 4 ? Integer.parseInt(a[4]) : 0;
            double x2 = Double.parseDouble(a[2]), y2 = Double.parseDouble(a[3]);
            var press = new net.minecraft.client.input.MouseButtonEvent(Double.parseDouble(a[0]), Double.parseDouble(a[1]), button);
            movePointer(mc, press.x(), press.y());
            if (mc.gui.screen() != null) mc.gui.screen().mouseClicked(press, false);
            movePointer(mc, x2, y2);
            if (mc.gui.screen() != null) mc.gui.screen().mouseMoved(x2, y2);
            if (mc.gui.screen() != null) mc.gui.screen().mouseReleased(new net.minecraft.client.input.MouseButtonEvent(x2, y2, button));
        });
        COMMANDS.put("scroll", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            double x = Double.parseDouble(a[0]), y = Double.parseDouble(a[1]), amount = Double.parseDouble(a[2]);
            movePointer(mc, x, y);
            var screen = mc.gui.screen();
            if (screen != null && net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents.allowMouseScroll(screen).invoker().allowMouseScroll(screen, x, y, 0, amount)) {
                screen.mouseScrolled(x, y, 0, amount);
            }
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
                packets(mc).handleAddEntity(new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(crystal));
                System.out.println("spawned end_crystal as " + crystal.getId());
                return;
            }
            if (a.length == 7 && a[0].equals("arrow")) {
                // spawn arrow <x> <y> <z> <vx> <vy> <vz>: an arrow flies from there with that velocity per tick.
                net.minecraft.world.entity.Entity arrow = new net.minecraft.world.entity.projectile.arrow.AbstractArrow(mc.level);
                arrow.absSnapTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                arrow.setDeltaMovement(new net.minecraft.world.phys.Vec3(Double.parseDouble(a[4]), Double.parseDouble(a[5]), Double.parseDouble(a[6])));
                packets(mc).handleAddEntity(new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(arrow));
                System.out.println("spawned arrow as " + arrow.getId());
                return;
            }
            if (a.length == 6 && a[0].equals("eye_of_ender")) {
                // spawn eye_of_ender <x> <z> <vx> <vz> <ticks>: a thrown eye flies level from there for that many ticks, then drops.
                net.minecraft.world.entity.projectile.EyeOfEnder eye = new net.minecraft.world.entity.projectile.EyeOfEnder(mc.level);
                eye.setPos(Double.parseDouble(a[1]), mc.player.getY() + 1.5, Double.parseDouble(a[2]));
                eye.setDeltaMovement(new net.minecraft.world.phys.Vec3(Double.parseDouble(a[3]), 0, Double.parseDouble(a[4])));
                packets(mc).handleAddEntity(new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(eye));
                for (int i = 0, n = Integer.parseInt(a[5]); i < n; i++) mc.tick();
                packets(mc).handleRemoveEntities(new net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket(eye.getId()));
                mc.tick();
                System.out.println("eye of ender flew from " + a[1] + " " + a[2] + " for " + a[5] + " ticks");
                return;
            }
            if (a.length != 5 || !a[0].equals("player")) {
                System.out.println("usage: spawn player <name> <x> <y> <z>");
                return;
            }
            net.minecraft.world.entity.player.Player other = new net.minecraft.client.player.RemotePlayer(mc.level,
                    new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), a[1]));
            other.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            packets(mc).handlePlayerInfoUpdate(new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(java.util.EnumSet.of(
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                    net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED), java.util.List.of(
                    new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Entry(other.getUUID(), other.getGameProfile(), true))));
            packets(mc).handleAddEntity(new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(other));
            System.out.println("spawned player " + a[1] + " as " + other.getId());
        });
        COMMANDS.put("remove", (mc, arg) -> {
            // remove <entity id>: the server removes that entity (it died or was destroyed).
            if (!arg.matches("\\d+") || mc.level.getEntity(Integer.parseInt(arg)) == null) {
                System.out.println("no entity " + arg);
                return;
            }
            packets(mc).handleRemoveEntities(new net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket(Integer.parseInt(arg)));
            System.out.println("removed " + arg);
        });
        COMMANDS.put("glide", (mc, arg) -> {
            // glide <vx> <vy> <vz>: the local player glides with an elytra at that velocity per tick; "glide" alone lands.
            String[] a = arg.isEmpty() ? new String[0] : arg.split("\\s+");
            mc.player.setFallFlying(a.length == 3);
            mc.player.setDeltaMovement(a.length == 3 ? new net.minecraft.world.phys.Vec3(Double.parseDouble(a[0]),
                    Double.parseDouble(a[1]), Double.parseDouble(a[2])) : net.minecraft.world.phys.Vec3.ZERO);
            System.out.println(a.length == 3 ? "gliding" : "landed");
        });
        COMMANDS.put("kill", (mc, arg) -> {
            // kill <entity id or player name>: that living entity dies (health 0) and its body stays in the level.
            net.minecraft.world.entity.Entity target = arg.matches("\\d+") ? mc.level.getEntity(Integer.parseInt(arg)) : null;
            for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
                if (target == null && e instanceof net.minecraft.world.entity.player.Player p && p.getGameProfile().name().equals(arg)) target = e;
            }
            if (!(target instanceof net.minecraft.world.entity.LivingEntity living)) {
                System.out.println("no entity " + arg);
                return;
            }
            if (living instanceof net.minecraft.client.player.LocalPlayer self) self.hurtTo(0.0F);
            else living.setHealth(0.0F);
            System.out.println("killed " + target.getId());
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
            // The crosshair rests on it and the attack key is pressed.
            mc.hitResult = new net.minecraft.world.phys.EntityHitResult(target, target.position());
            mc.crosshairPickEntity = target;
            mc.startAttack();
        });
        COMMANDS.put("effect", (mc, arg) -> {
            // effect <speed|strength|resistance|fire_resistance|...> <ticks> [level]: the local player gets that effect.
            String[] a = arg.split("\\s+");
            try {
                var holder = (net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect>) net.minecraft.world.effect.MobEffects.class
                        .getField(a[0].toUpperCase(java.util.Locale.ROOT)).get(null);
                packets(mc).handleUpdateMobEffect(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(mc.player.getId(),
                        new net.minecraft.world.effect.MobEffectInstance(holder, Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) - 1 : 0)));
                System.out.println("effect " + a[0] + " for " + a[1] + " ticks");
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.out.println("usage: effect <name> <ticks> [level]");
            }
        });
        COMMANDS.put("use", (mc, arg) -> {
            // use <item> <cooldown ticks>: the local player uses an item it holds, which then cools down.
            String[] a = arg.split("\\s+");
            try {
                var item = (net.minecraft.world.item.Item) net.minecraft.world.item.Items.class
                        .getField(a[0].toUpperCase(java.util.Locale.ROOT)).get(null);
                net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item);
                if (mc.player.getInventory().getItem(mc.player.getInventory().getSelectedSlot()).isEmpty()) {
                    mc.player.getInventory().setItem(mc.player.getInventory().getSelectedSlot(), stack);
                }
                mc.startUseItem();
                mc.player.getCooldowns().addCooldown(stack, Integer.parseInt(a[1]));
                System.out.println("used " + a[0] + ", cooldown " + a[1] + " ticks");
            } catch (ReflectiveOperationException | RuntimeException e) {
                System.out.println("usage: use <item> <cooldown ticks>");
            }
        });
        COMMANDS.put("give", (mc, arg) -> {
            // give <item> [count] [slot]: the server puts that stack into the slot (else the first empty one).
            String[] a = arg.split("\\s+");
            var inventory = mc.player.getInventory();
            int slot = a.length > 2 ? Integer.parseInt(a[2]) : 0;
            while (a.length < 3 && slot < inventory.getContainerSize() - 1 && !inventory.getItem(slot).isEmpty()) slot++;
            inventory.setItem(slot, new net.minecraft.world.item.ItemStack(registered(net.minecraft.world.item.Items.class, a[0],
                    net.minecraft.world.item.Item.class, () -> new net.minecraft.world.item.Item(a[0])), a.length > 1 ? Integer.parseInt(a[1]) : 1));
            System.out.println("gave " + inventory.getItem(slot).getCount() + " " + a[0] + " in slot " + slot);
        });
        COMMANDS.put("drop", (mc, arg) -> {
            // drop [all]: the drop key (with Ctrl: the whole stack); the server puts the item on the ground at the player's feet.
            var inventory = mc.player.getInventory();
            net.minecraft.world.item.ItemStack held = inventory.getItem(inventory.getSelectedSlot());
            if (!mc.player.drop(arg.equals("all"))) {
                System.out.println("nothing dropped");
                return;
            }
            int count = arg.equals("all") ? held.getCount() : 1;
            inventory.setItem(inventory.getSelectedSlot(), held.getCount() > count ? new net.minecraft.world.item.ItemStack(held.getItem(), held.getCount() - count)
                    : net.minecraft.world.item.ItemStack.EMPTY);
            var item = new net.minecraft.world.entity.item.ItemEntity(mc.level, mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    new net.minecraft.world.item.ItemStack(held.getItem(), count));
            item.setOnGround(true);
            packets(mc).handleAddEntity(new net.minecraft.network.protocol.game.ClientboundAddEntityPacket(item));
            System.out.println("dropped " + count + " " + held.getItem() + " as " + item.getId());
        });
        COMMANDS.put("voice", (mc, arg) -> {
            // voice <player name|self> speak|whisper: Simple Voice Chat hears that player (or the own microphone).
            String[] a = arg.split("\\s+");
            boolean whisper = a.length > 1 && a[1].equals("whisper");
            if (a[0].equals("self")) {
                de.maxhenkel.voicechat.VoicechatClient.send(whisper);
                System.out.println("voice self " + (whisper ? "whispering" : "speaking"));
                return;
            }
            for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
                if (e instanceof net.minecraft.world.entity.player.Player p && p.getGameProfile().name().equals(a[0])) {
                    de.maxhenkel.voicechat.VoicechatClient.receive(p.getUUID(), whisper);
                    System.out.println("voice " + a[0] + " " + (whisper ? "whispering" : "speaking"));
                    return;
                }
            }
            System.out.println("no player " + a[0]);
        });
        COMMANDS.put("tick", (mc, arg) -> {
            for (int i = 0, n = count(arg); i < n; i++) {
                mc.tick();
                System.out.println("tick " + mc.level.getGameTime());
            }
        });
        // hold <key> / release <key>: the key stays down until released (names as for "key"), e.g. hold tab for the player list;
        // MOUSE_LEFT, MOUSE_RIGHT, MOUSE_MIDDLE, MOUSE_4... hold a mouse button.
        COMMANDS.put("hold", (mc, arg) -> {
            var key = heldKey(arg);
            if (key.getValue() < 0) System.out.println("unknown key: " + arg);
            else (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.MOUSE ? mc.mouseHandler.buttonsDown : mc.getWindow().keysDown).add(key.getValue());
        });
        COMMANDS.put("release", (mc, arg) -> {
            var key = heldKey(arg);
            (key.getType() == com.mojang.blaze3d.platform.InputConstants.Type.MOUSE ? mc.mouseHandler.buttonsDown : mc.getWindow().keysDown).remove(key.getValue());
        });
        // xp <level> <progress 0..1>: the local player's experience.
        COMMANDS.put("xp", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            mc.player.experienceLevel = Integer.parseInt(a[0]);
            mc.player.experienceProgress = a.length > 1 ? Float.parseFloat(a[1]) : 0f;
            System.out.println("xp level " + mc.player.experienceLevel + " progress " + mc.player.experienceProgress);
        });
        // score <player> <value>: the server's list objective (made and shown in the list slot at first) gives the player that score.
        COMMANDS.put("score", (mc, arg) -> {
            String[] a = arg.split("\\s+");
            int value;
            try {
                value = Integer.parseInt(a.length == 2 ? a[1] : "");
            } catch (NumberFormatException e) {
                System.out.println("usage: score <player> <value>");
                return;
            }
            net.minecraft.world.scores.Scoreboard board = mc.level.getScoreboard();
            net.minecraft.world.scores.Objective list = board.getDisplayObjective(net.minecraft.world.scores.DisplaySlot.LIST);
            if (list == null) board.setDisplayObjective(net.minecraft.world.scores.DisplaySlot.LIST, list = new net.minecraft.world.scores.Objective("list"));
            board.getOrCreatePlayerScore(() -> a[0], list).set(value);
            System.out.println("score " + a[0] + " " + a[1]);
        });
        COMMANDS.put("media", (mc, arg) -> {
            // media <title>|<artist>|<seconds>: the system's media session starts playing that track; "media stop" ends it.
            String[] a = arg.split("\\|");
            long seconds;
            try {
                seconds = a.length > 2 ? Long.parseLong(a[2].strip()) : 0;
            } catch (NumberFormatException e) {
                System.out.println("usage: media <title>|<artist>|<seconds> or media stop");
                return;
            }
            if (arg.equals("stop")) mediasession.MediaSessionHost.start().stop();
            else mediasession.MediaSessionHost.start().play(a[0].strip(), a.length > 1 ? a[1].strip() : "",
                    seconds, System.currentTimeMillis());
            System.out.println(arg.equals("stop") ? "media stopped" : "media playing " + arg);
        });
        COMMANDS.put("equip", (mc, arg) -> {
            // equip <player> <head|chest|legs|feet|mainhand|offhand> <item> [enchantment=level ...]
            String[] a = arg.split("\\s+");
            net.minecraft.world.entity.player.Player p = playerNamed(mc, a[0]);
            if (p == null || a.length < 3) {
                System.out.println("usage: equip <player> <slot> <item> [enchantment=level ...]");
                return;
            }
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(registered(
                    net.minecraft.world.item.Items.class, a[2], net.minecraft.world.item.Item.class, () -> new net.minecraft.world.item.Item(a[2])));
            net.minecraft.world.item.enchantment.ItemEnchantments enchantments = net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY;
            for (int i = 3; i < a.length; i++) {
                String[] kv = a[i].split("=");
                @SuppressWarnings("unchecked")
                net.minecraft.resources.ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key = registered(
                        net.minecraft.world.item.enchantment.Enchantments.class, kv[0], net.minecraft.resources.ResourceKey.class, () -> null);
                if (key == null) continue;
                int max = Map.of("protection", 4, "sharpness", 5, "unbreaking", 3, "efficiency", 5, "power", 5).getOrDefault(kv[0], 1);
                enchantments = enchantments.with(new net.minecraft.core.Holder.Named<>(key,
                        new net.minecraft.world.item.enchantment.Enchantment(max)), Integer.parseInt(kv[1]));
            }
            stack.setEnchantments(enchantments);
            p.setItemSlot(net.minecraft.world.entity.EquipmentSlot.valueOf(a[1].toUpperCase(java.util.Locale.ROOT)), stack);
            System.out.println("equipped " + a[0] + " " + a[1] + " " + a[2]);
        });
        COMMANDS.put("playereffect", (mc, arg) -> {
            // playereffect <player> <effect> <ticks> [level]: as "effect", for the named player.
            String[] a = arg.split("\\s+");
            net.minecraft.world.entity.player.Player p = playerNamed(mc, a[0]);
            @SuppressWarnings("unchecked")
            net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect = a.length < 3 ? null : registered(
                    net.minecraft.world.effect.MobEffects.class, a[1], net.minecraft.core.Holder.class, () -> null);
            if (p == null || effect == null) {
                System.out.println("usage: playereffect <player> <effect> <ticks> [level]");
                return;
            }
            packets(mc).handleUpdateMobEffect(new net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket(p.getId(),
                    new net.minecraft.world.effect.MobEffectInstance(effect, Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) - 1 : 0)));
            System.out.println("effect " + a[1] + " on " + a[0] + " for " + a[2] + " ticks");
        });
        COMMANDS.put("jump", (mc, arg) -> {
            // jump: the local player stands on the ground for a tick, then is in the air the next (no gravity here).
            mc.player.setOnGround(true);
            mc.tick();
            mc.player.setOnGround(false);
            mc.tick();
            System.out.println("jumped");
        });
        COMMANDS.put("rain", (mc, arg) -> {
            // rain <0..1>: the server's rain level (0 clear, 1 full rain).
            mc.level.rainLevel = Float.parseFloat(arg);
            System.out.println("rain level " + mc.level.rainLevel);
        });
        COMMANDS.put("biome", (mc, arg) -> {
            // biome <none|rain|snow>: what falls from the sky in the level's biome.
            mc.level.biome = new net.minecraft.world.level.biome.Biome(
                    net.minecraft.world.level.biome.Biome.Precipitation.valueOf(arg.toUpperCase(java.util.Locale.ROOT)));
            System.out.println("biome precipitation " + arg);
        });
        COMMANDS.put("break", (mc, arg) -> {
            // break <x> <y> <z>: the local player breaks that block; it turns to air.
            String[] a = arg.split("\\s+");
            net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            net.minecraft.world.level.block.state.BlockState state = mc.level.getBlockState(pos);
            mc.level.setBlockAndUpdate(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
            net.fabricmc.fabric.api.event.client.player.ClientPlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(mc.level, mc.player, pos, state);
            System.out.println("broke " + arg);
        });
        COMMANDS.put("reload", (mc, arg) -> {
            // reload: the game reloads its resource packs (F3+T).
            int before = com.mojang.blaze3d.systems.RenderSystem.getDevice().precompiledPipelines();
            net.fabricmc.fabric.api.resource.v1.ResourceLoader.reload(net.minecraft.server.packs.PackType.CLIENT_RESOURCES, mc.getResourceManager());
            System.out.println("reloaded resources, precompiled " + (com.mojang.blaze3d.systems.RenderSystem.getDevice().precompiledPipelines() - before) + " pipelines");
        });
        COMMANDS.put("narrator", (mc, arg) -> {
            // narrator [on]: the narrator hotkey (Ctrl+B) turns the narrator on; without "on", shows its option.
            if (arg.equals("on")) mc.options.narrator().set(net.minecraft.client.NarratorStatus.ALL);
            System.out.println("narrator " + mc.options.narrator().get());
        });
        COMMANDS.put("target", (mc, arg) -> {
            // target <x> <y> <z>: the crosshair rests on the top face of that block.
            String[] a = arg.split("\\s+");
            int x = Integer.parseInt(a[0]), y = Integer.parseInt(a[1]), z = Integer.parseInt(a[2]);
            mc.hitResult = new net.minecraft.world.phys.BlockHitResult(new net.minecraft.world.phys.Vec3(x + 0.5, y + 1, z + 0.5),
                    net.minecraft.core.Direction.UP, false);
            System.out.println("targeting block " + x + " " + y + " " + z);
        });
        COMMANDS.put("place", (mc, arg) -> {
            // place <x> <y> <z>: a stone block appears there (placed by the server).
            String[] a = arg.split("\\s+");
            mc.level.setBlockAndUpdate(new net.minecraft.core.BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])),
                    net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
            System.out.println("placed stone at " + arg);
        });
        COMMANDS.put("breaking", (mc, arg) -> {
            // breaking <entity id> <x> <y> <z> <stage 0..9>: another player's progress breaking that block.
            String[] a = arg.split("\\s+");
            net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            var progress = new net.minecraft.server.level.BlockDestructionProgress(Integer.parseInt(a[0]), pos);
            progress.setProgress(Integer.parseInt(a[4]));
            long key = ((long) pos.getX() & 0x3FFFFFFL) << 38 | ((long) pos.getZ() & 0x3FFFFFFL) << 12 | ((long) pos.getY() & 0xFFFL);
            mc.level.destructionProgress().computeIfAbsent(key, k -> new java.util.TreeSet<>()).add(progress);
            System.out.println("breaking " + arg);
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
        de.maxhenkel.voicechat.VoicechatClient.load();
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
        if (platform != null) platform.stop();
        System.out.println("stopped");
    }

    /**
     * The player sends a chat line: mods may keep it back (client commands); else the stand-in server
     * echoes it as the player's chat message.
     */
    public static void sendChat(Minecraft mc, String text) {
        if (ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(text)) {
            packets(mc).handlePlayerChat(new net.minecraft.network.protocol.game.ClientboundPlayerChatPacket(mc.player.getUUID(),
                    Component.literal("<" + mc.player.getGameProfile().name() + "> " + text)));
        }
    }

    private static final ClientPacketListener SINGLE_PLAYER = new ClientPacketListener(Main::serverReceive);

    private static java.net.InetSocketAddress gameServer() {
        try {
            if (gameServer == null) {
                gameServer = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
                Thread.ofPlatform().daemon().start(() -> {
                    while (true) {
                        try {
                            gameServer.accept();
                        } catch (java.io.IOException e) {
                            return;
                        }
                    }
                });
            }
            return (java.net.InetSocketAddress) gameServer.getLocalSocketAddress();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The connection the server's packets come in on: the joined server's, else the single-player game's. */
    private static ClientPacketListener packets(Minecraft mc) {
        return mc.getConnection() != null ? mc.getConnection() : SINGLE_PLAYER;
    }

    /** A chat component from the game's JSON form: text, colour, font and the parts that follow. */
    private static Component styled(com.google.gson.JsonObject o) {
        net.minecraft.network.chat.MutableComponent c = Component.literal(o.has("text") ? o.get("text").getAsString() : "");
        if (o.has("color")) c.withColor(Integer.parseInt(o.get("color").getAsString().substring(1), 16));
        if (o.has("font")) c.withStyle(c.getStyle().withFont(new net.minecraft.network.chat.FontDescription.Resource(
                Identifier.tryParse(o.get("font").getAsString()))));
        if (o.has("extra")) for (com.google.gson.JsonElement e : o.getAsJsonArray("extra")) c.append(styled(e.getAsJsonObject()));
        return c;
    }

    /** The pointer moves to (x, y) in GUI units; the mouse handler holds it in window pixels. */
    private static void movePointer(Minecraft mc, double x, double y) {
        mc.mouseHandler.onMove(x * mc.getWindow().getGuiScale(), y * mc.getWindow().getGuiScale());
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

    /** The key or mouse button a "hold"/"release" name means. */
    private static com.mojang.blaze3d.platform.InputConstants.Key heldKey(String arg) {
        String name = arg.strip().toLowerCase(java.util.Locale.ROOT).replace('_', '.');
        return com.mojang.blaze3d.platform.InputConstants.getKey((name.startsWith("mouse.") ? "key." : "key.keyboard.") + name);
    }

    /** The player of that name in the level (the local player too). */
    private static net.minecraft.world.entity.player.Player playerNamed(Minecraft mc, String name) {
        for (net.minecraft.world.entity.player.Player p : mc.level.players()) {
            if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The registry constant of that name (e.g. "diamond_helmet" for Items.DIAMOND_HELMET), else the fallback. */
    private static <T> T registered(Class<?> holder, String name, Class<? super T> type, java.util.function.Supplier<T> fallback) {
        try {
            @SuppressWarnings("unchecked")
            T value = (T) type.cast(holder.getField(name.toUpperCase(java.util.Locale.ROOT)).get(null));
            return value;
        } catch (ReflectiveOperationException e) {
            return fallback.get();
        }
    }
}
