package dev.loki.lovisual;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LauncherStartTest {
    /** Runs the stand-in launcher on the given input lines and returns what it printed. */
    static String launch(String input) throws Exception {
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startRunsTheEntrypointAndTicksWithTheLifecycleActive() throws Exception {
        List<Boolean> activeOnTick = new ArrayList<>();
        ClientTickEvents.END_CLIENT_TICK.register(client -> activeOnTick.add(Lifecycle.isActive()));

        String out = launch("tick 3\nquit\n");

        assertTrue(out.contains("initialised " + LoVisualClient.class.getName()), out);
        assertTrue(out.contains("tick 3"), out);
        assertEquals(List.of(true, true, true), activeOnTick);
        assertFalse(Lifecycle.isActive(), "quitting shuts the lifecycle down");
    }
}
