/*
 * Drives the combat protocol heuristics editor. A click on a source card turns that source off in
 * the backing map. Typing into the overlay source's legacy pattern box stores a pattern in the
 * heuristics config, which is then written to its JSON file. The pattern is checked as "duel"
 * although "Duel" was typed. The editor is rendered before each click so sourceHits and the inline
 * text areas have positions.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.config.io.ConfigFilePaths;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.features.gui.clickgui.settings.cooldown.ProtocolHeuristicsSetting;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CombatProtocolEditorTest {
    @Test
    void aSourceCardSwitchesItsSourceAndTypingInAPatternBoxStoresThePattern() throws Exception {
        // Set first, so the config file resolves under the temporary game directory.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("protocol").toString());
        new Minecraft();
        // All three sources start on; the card at index 1 is expected to be overlay.
        BooleanMapValue sources = new BooleanMapValue("Sources", Map.of("messages", true, "overlay", true, "bossbar", true));
        CombatProtocolHeuristicsEditorState editor = new CombatProtocolHeuristicsEditorState(
                new ProtocolHeuristicsSetting("Sources", sources), "Heuristics");
        render(editor);

        CombatProtocolHeuristicsEditorState.SourceHit overlay = editor.sourceHits.get(1);
        editor.handleMouseDown(overlay.card().x() + 5f, overlay.card().y() + 5f, 0);
        assertFalse(sources.get("overlay"));
        render(editor);

        // The text box for the overlay source and the legacy protocol family, located by the
        // second render.
        ProtocolInlineEditor legacy = editor.editor(CombatProtocolHeuristicSource.OVERLAY, CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY);
        // A click inside that text area focuses it for the keys and characters that follow.
        editor.handleMouseDown(legacy.textArea.x() + 60f, legacy.textArea.y() + 10f, 0);
        // GLFW key 269 is End and 257 is Enter, so the caret moves to the end of the text and a
        // new line begins before "Duel" is typed.
        editor.keyPressed(269, 0, 1, 0);
        editor.keyPressed(257, 0, 1, 0);
        "Duel".chars().forEach(c -> editor.charTyped((char) c));
        assertTrue(CombatProtocolHeuristicsConfig.get().getPatterns(CombatProtocolHeuristicSource.OVERLAY,
                CombatProtocolHeuristicsConfig.ProtocolFamily.LEGACY).contains("duel"));
        // Saved like the other configs.
        Path file = ConfigFilePaths.root().resolve("combat_protocol_heuristics.json");
        // The file is not necessarily written by the time typing returns, so this polls up to 100
        // times at 20 ms, two seconds in all.
        for (int i = 0; i < 100 && !(Files.exists(file) && Files.readString(file).contains("duel")); i++) Thread.sleep(20);
        assertTrue(Files.readString(file).contains("duel"));
    }

    private static void render(CombatProtocolHeuristicsEditorState editor) {
        Renderer2D.COLOR.begin();
        editor.render(960, 540);
        Renderer2D.COLOR.render();
    }
}
