/*
 * Provides the helpers the launch tests share and tests the launch itself. launch feeds a command
 * script to the game's main method through System.in and captures everything printed to
 * System.out. draws and addedInFrame2 pull a pipeline's draw and vertex counts out of those "frame
 * N" lines. The test here registers a tick listener before launching to see that the lifecycle is
 * active during ticks and shut down after quit.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LauncherStartTest {
    /** Runs the stand-in launcher on the given input lines and returns what it printed. */
    public static String launch(String input) throws Exception {
        // The real streams are kept and restored in finally, so later tests print normally even if
        // main throws.
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            // Autoflush makes each println reach the buffer as it is written.
            System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The draws and vertices a frame line gives for a pipeline, {0, 0} when it drew none there. */
    static long[] draws(String out, int frame, String pipeline) {
        // The trailing space keeps "frame 1 " from matching "frame 10"; only the first such line
        // is read, and a missing frame yields "" and so {0, 0}.
        String line = out.lines().filter(l -> l.startsWith("frame " + frame + " ")).findFirst().orElse("");
        // "draws?" takes both "1 draw/28 vertices", giving {1, 28}, and plural counts.
        Matcher m = Pattern.compile(Pattern.quote("lovisual:pipeline/" + pipeline) + " (\\d+) draws?/(\\d+) vertices").matcher(line);
        return m.find() ? new long[] {Long.parseLong(m.group(1)), Long.parseLong(m.group(2))} : new long[2];
    }

    /** What the second frame drew for a pipeline beyond the first: {draws, vertices}. */
    static long[] addedInFrame2(String out, String pipeline) {
        long[] first = draws(out, 1, pipeline);
        long[] second = draws(out, 2, pipeline);
        // Negative entries mean frame 2 drew less than frame 1 for that pipeline.
        return new long[] {second[0] - first[0], second[1] - first[1]};
    }

    @Test
    void startRunsTheEntrypointAndTicksWithTheLifecycleActive() throws Exception {
        List<Boolean> activeOnTick = new ArrayList<>();
        // Registered before launch so it sees every tick the script runs.
        ClientTickEvents.END_CLIENT_TICK.register(client -> activeOnTick.add(Lifecycle.isActive()));

        String out = launch("tick 3\nquit\n");

        assertTrue(out.contains("initialised " + LoVisualClient.class.getName()), out);
        assertTrue(out.contains("tick 3"), out);
        // "tick 3" runs three ticks, each recording that the lifecycle was active.
        assertEquals(List.of(true, true, true), activeOnTick);
        assertFalse(Lifecycle.isActive(), "quitting shuts the lifecycle down");
    }
}
