/*
 * Builds a one-row voice chat panel in which only the row's right-hand text varies, and compares
 * the tree signature and the data signature that ScriptedListPanelSignature computes for it. Equal
 * tree signatures mean the card can be patched in place; a changed tree signature means the script
 * runs again.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** A new text of the same length only patches the list card; a longer one runs its script again. */
class ScriptedListPanelSignatureTest {
    /**
     * Every other argument is a constant, so any difference between two signatures comes from
     * rightText alone.
     */
    private static ScriptedListHudPanel.Panel panel(String rightText) {
        var rows = ScriptedListHudPanel.rows();
        rows.add(ScriptedListHudPanel.row("bob", "", "", List.of(ScriptedListHudPanel.textPart("Bob", -1, 0F)),
                rightText, -1, -1, 1F));
        var palette = new ScriptedListHudPanel.Palette(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        return new ScriptedListHudPanel.Panel(ScriptedListHudPanel.VOICECHAT, palette, 0F, 0F, 100F, 40F, 1F, 1F, 1F,
                8F, 8F, 8F, 20F, 5F, 1, false, 0F, -1, "split_header", rows);
    }

    @Test
    void sameLengthTextKeepsTheTree() {
        // "abc" and "xyz" have the same length, so the tree signatures match while the data
        // signatures differ.
        assertEquals(ScriptedListPanelSignature.treeSignature(panel("abc")), ScriptedListPanelSignature.treeSignature(panel("xyz")));
        assertNotEquals(ScriptedListPanelSignature.dataSignature(panel("abc")), ScriptedListPanelSignature.dataSignature(panel("xyz")));
        // One more character, as in "abcd", changes the tree signature.
        assertNotEquals(ScriptedListPanelSignature.treeSignature(panel("abc")), ScriptedListPanelSignature.treeSignature(panel("abcd")));
    }
}
