package dev.loki.lovisual;

import com.mojang.brigadier.suggestion.Suggestion;
import dev.loki.lovisual.features.command.core.CommandManager;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatCommandTest {
    @Test
    void prefixedChatRunsTheCommandInsteadOfGoingToTheServer() throws Exception {
        String out = LauncherStartTest.launch("chat %coords\nchat @nope 1\nchat hello\nquit\n");

        assertTrue(out.contains("chat [LoVisual] Position: 0.50, 64.00, 0.50 | Block: 0, 64, 0"), out);
        assertTrue(out.contains("chat [LoVisual] Unknown command: %nope"), out);
        assertTrue(out.contains("chat <Player> hello"), out);
        assertFalse(out.contains("<Player> %coords"), out);
    }

    @Test
    void commandNamesCompleteFromTheTextBeforeTheCursor() throws Exception {
        LauncherStartTest.launch("quit\n");

        List<String> names = CommandManager.suggest("%pos and more", 4).stream().map(Suggestion::getText).toList();
        assertEquals(List.of("position"), names);
        assertEquals("%position", CommandManager.suggest("%pos", 4).getFirst().apply("%pos"));
    }
}
