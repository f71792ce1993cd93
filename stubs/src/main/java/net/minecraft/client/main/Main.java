// Stand-in launcher for the game: builds the client, runs the mods' client entrypoints,
// then plays the lines of standard input as what the player does and prints what the game shows.
package net.minecraft.client.main;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class Main {
    /** Input words: each takes the client and the rest of the line. */
    public static final Map<String, BiConsumer<Minecraft, String>> COMMANDS = new LinkedHashMap<>();

    static {
        COMMANDS.put("tick", (mc, arg) -> {
            for (int i = 0, n = count(arg); i < n; i++) {
                mc.tick();
                System.out.println("tick " + mc.level.getGameTime());
            }
        });
        COMMANDS.put("frame", (mc, arg) -> {
            for (int i = 0, n = count(arg); i < n; i++) {
                System.out.println("frame " + mc.renderFrame());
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

    private static int count(String arg) {
        return arg.isEmpty() ? 1 : Integer.parseInt(arg);
    }
}
