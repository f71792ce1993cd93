/*
 * Checks client chat commands in two ways. The first test launches a client against a local
 * MCTiers server and checks that %-prefixed chat runs a command without reaching the server, that
 * plain chat still goes out, and that Tab completion works in the chat screen. The second test
 * calls CommandManager.suggest directly, with no launch, to check which argument each cursor
 * position completes.
 */
package dev.loki.lovisual;

import com.mojang.brigadier.suggestion.Suggestion;
import dev.loki.lovisual.features.command.core.CommandManager;
import dev.loki.lovisual.features.command.suggest.SuggestionPlan;
import mctiersserver.MCTiersServer;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChatCommandTest {
    @Test
    void prefixedChatRunsTheCommandInsteadOfGoingToTheServer() throws Exception {
        // The chat widget is on: its Tab completes client commands.
        Path dir = Files.createTempDirectory("chat-commands");
        System.setProperty("fabric.gameDir", dir.toString());
        Files.createDirectories(dir.resolve("config/lovisual/hud"));
        Files.writeString(dir.resolve("config/lovisual/hud/better_chat.json"), "{\"enabled\": true}");
        MCTiersServer tiers = MCTiersServer.start(0);
        // The client reads this property for its tier lookups, so it must be set before the
        // launch.
        System.setProperty("lovisual.mctiers.url", tiers.baseUrl());
        String out;
        try {
            // The first %tier round only starts the fetch. "wait 3000" lets it finish, so the
            // later lookups answer from the fetched data.
            out = LauncherStartTest.launch("chat %coords\nchat @nope 1\nchat %tier\nchat %tier Steve uhc\n"
                    + "chat %tier Nobody\nchat %tier alex\n"
                    + "wait 3000\nchat %mctier steve uhc\nchat %tier Nobody\nchat %tier alex sword\nchat hello\nchat %gps 100 64 -20\nchat %gps\n"
                    + "openchat\ntype %config\nkey TAB\nkey ENTER\nopenchat\ntype %gps c\nkey TAB\nkey ENTER\nquit\n");
        } finally {
            // This runs in finally, so the server stops even if the launch throws.
            tiers.stop();
        }

        assertTrue(out.contains("chat [LoVisual] Position: 0.50, 64.00, 0.50 | Block: 0, 64, 0"), out);
        assertTrue(out.contains("chat [LoVisual] Unknown command: %nope"), out);
        assertTrue(out.contains("chat [LoVisual] Usage: %tier <player> [vanilla|uhc|pot|nethop|smp|sword|axe|mace]"), out);
        assertTrue(out.contains("chat [LoVisual] Fetching mctiers.com data for Steve..."), out);
        assertTrue(out.contains("chat [LoVisual] steve — UHC: LT2 (retired)"), out);
        // After the fetch, an unknown name and an unranked mode are told apart from "Fetching".
        assertTrue(out.contains("chat [LoVisual] Nobody is not on mctiers.com."), out);
        assertTrue(out.contains("chat [LoVisual] alex — Sword: unranked"), out);
        assertTrue(out.contains("chat <Player> hello"), out);
        // No %-prefixed line may reach the server as player chat.
        assertFalse(out.contains("<Player> %"), out);
        assertTrue(out.contains("chat [LoVisual] Gps target set: 100, 64, -20"), out);
        assertTrue(out.contains("chat [LoVisual] Usage: %gps <x> <y> <z> | %gps clear"), out);
        // Tab never types the usage hint (it is ghost text), and completes "clear".
        assertTrue(out.contains("chat [LoVisual] Usage: %config <slots|"), out);
        // A doubled prefix would mean Tab typed the hint or the prefix into the input.
        assertFalse(out.contains("%%config"), out);
        assertTrue(out.contains("chat [LoVisual] Gps target cleared"), out);
    }

    @Test
    void suggestionsNumberArgumentsFromOneAfterTheCommandWord() {
        // This test does not launch, so the commands must be registered before any suggest call.
        CommandManager.registerAll();

        // Cursor 4 ends at "%pos", so the text after the cursor is ignored.
        assertEquals(List.of("position"), texts("%pos and more", 4));
        // Applying the suggestion replaces only the typed word, so "%pos" becomes "%position".
        assertEquals("%position", CommandManager.suggest("%pos", 4).getFirst().apply("%pos"));
        assertEquals(List.of("status"), texts("%link s", 7));
        // Cursor 13 is the end of "%tier Steve m", so the second argument is completed from "m".
        assertEquals(List.of("mace"), texts("%tier Steve m", 13));
        // With the cursor right after "Steve" and no space, the result is a usage hint for the
        // next argument, not a value.
        assertEquals(List.of("%tier <vanilla|uhc|pot|nethop|smp|sword|axe|mace>"), texts("%tier Steve", 11));
        assertEquals(List.of("clear"), texts("%gps c", 6));
        // The usage hint is ghost text only, as the chat's suggestion mixin shows it.
        SuggestionPlan plan = SuggestionPlan.of(CommandManager.suggest("%gps 5 6", 8));
        assertNull(plan.suggestions());
        assertEquals("<z>", plan.ghostHint());
    }

    /**
     * Suggestions are reduced to their text so the tests can compare lists.
     */
    private static List<String> texts(String text, int cursor) {
        return CommandManager.suggest(text, cursor).stream().map(Suggestion::getText).toList();
    }
}
