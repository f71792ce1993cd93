/*
 * Runs a scripted session that holds the tab list open next to a player named Bob, sets Bob's list
 * score, and compares the text vertex count of the frame before the score with the frame after it.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.LauncherStartTest;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TabListScoreTest {
    /**
     * Reads the vertex count from the ui_text entry on the first output line for the given frame;
     * a missing line or entry counts as 0.
     */
    private static int textVertices(String out, int frame) {
        String line = out.lines().filter(l -> l.startsWith("frame " + frame + " ")).findFirst().orElse("");
        Matcher m = Pattern.compile("ui_text \\d+ draws?/(\\d+) vertices").matcher(line);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void aListScoreShowsInThePlayersRow() throws Exception {
        System.setProperty("fabric.gameDir", Files.createTempDirectory("tab-score").toString());
        // Frame 3 is drawn before the score is set and frame 4 after it, which are the two frames
        // compared below.
        String out = LauncherStartTest.launch("join\nspawn player Bob 3 64 3\nhold TAB\nframe 3\nscore Bob 42\nframe\nquit\n");

        // "42": two more characters of text.
        assertEquals(textVertices(out, 3) + 8, textVertices(out, 4), out);
    }
}
