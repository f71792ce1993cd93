/*
 * Launches the client once for both tests, with the voicechat and triangulator HUD widgets
 * enabled, and keeps the launcher output. The script spawns a player and two ender eye throws,
 * makes the player speak between the first two frames, then presses RIGHT_SHIFT and clicks and
 * types at fixed screen positions. The tests read widget sizes, the triangulator state and text
 * draw counts from that one run.
 */
package dev.loki.lovisual;

import dev.loki.lovisual.compat.xaero.triangulator.TriangulatorXaeroState;
import dev.loki.lovisual.compat.xaero.triangulator.TriangulatorXaeroWorldMapCompat;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The UI-script list and triangulator cards, enabled in their config, drawn in launcher frames. */
class ScriptedHudWidgetsTest {
    /**
     * Output of the single launch, written in launch and read by both tests.
     */
    private static String out;

    @BeforeAll
    static void launch() throws Exception {
        Path dir = Files.createTempDirectory("hud-scripted");
        System.setProperty("fabric.gameDir", dir.toString());
        Path hud = Files.createDirectories(dir.resolve("config/lovisual/hud"));
        for (String id : new String[]{"voicechat", "triangulator"}) {
            Files.writeString(hud.resolve(id + ".json"), "{\"enabled\": true}");
        }
        out = LauncherStartTest.launch("""
                spawn player Bob 2.5 64 0.5
                spawn eye_of_ender 0 0 0.447 0.894 8
                spawn eye_of_ender 150 0 -0.243 0.970 8
                frame
                voice Bob speak
                frame
                key RIGHT_SHIFT
                frame 20
                click 490 528
                frame 30
                click 640 160
                type fps
                frame
                click 365 200 1
                frame 10
                click 178 228
                quit
                """);
    }

    /**
     * Finds the first draw line for a frame label such as "frame 2" and returns its ui_text draw
     * count; the assertion fails the test with the whole output if there is no match.
     */
    private static int textDraws(String frame) {
        Matcher m = Pattern.compile(frame + " drew .*ui_text (\\d+) draw").matcher(out);
        assertTrue(m.find(), out);
        return Integer.parseInt(m.group(1));
    }

    @Test
    void voiceChatCardAddsTheSpeaker() {
        assertTrue(DraggableHudElementRegistry.getById("voicechat").getHeight() > 0F, out);
        // Frame 2 follows the voice command, so the speaking player should add exactly one text
        // draw over frame 1.
        assertEquals(textDraws("frame 1") + 1, textDraws("frame 2"), out);
    }

    @Test
    void triangulatorSolvesTheTwoThrows() {
        TriangulatorXaeroState.XaeroSnapshot s = TriangulatorXaeroState.snapshot();
        assertTrue(s != null && s.ready(), out);
        // The throw from (0,0) along (0.447,0.894) and the throw from (150,0) along (-0.243,0.970)
        // cross near x 100, z 200, and one block of slack is allowed.
        assertEquals(100.0, s.overworldX(), 1.0);
        assertEquals(200.0, s.overworldZ(), 1.0);
        assertTrue(DraggableHudElementRegistry.getById("triangulator").getWidth() > 0F, out);
        // Xaero's world map gets it as a gold waypoint through the optional waypoint mixin, which makes this call.
        xaero.map.mods.gui.Waypoint waypoint = TriangulatorXaeroWorldMapCompat.getWaypoint(new xaero.map.mods.SupportXaeroMinimap());
        assertEquals("Stronghold 100 200 GOLD", waypoint.source.name + " " + waypoint.source.x + " " + waypoint.source.z + " " + waypoint.source.color);
        // In the HUD editor, the card's copy icon puts the stronghold's X and Z on the clipboard.
        assertTrue(out.contains("clipboard 100 200"), out);
    }
}
