/*
 * Drives the click GUI's multi-line text editor through its own methods. It opens on an owner,
 * edits with caret moves and a selection, and is drawn once so its Save button gets a position. A
 * click on Save then passes the text to the owner and closes the editor.
 */
package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ClickGuiTextEditorTest {
    @BeforeAll
    static void client() {
        // A client instance has to exist before the editor and renderer are used.
        new Minecraft();
    }

    /**
     * The text the owner received on save; it stays null until Save is clicked.
     */
    private String applied;

    private final TextEditorOwner owner = new TextEditorOwner() {
        @Override
        public boolean isSingleLine() {
            return false;
        }

        @Override
        public String getEditorText() {
            return "";
        }

        @Override
        public void applyEditorText(String text) {
            applied = text;
        }
    };

    @Test
    void editsWithCaretAndSelectionAndSaveHandsTheTextToItsOwner() {
        ClickGuiEditorManager.openTextEditor(owner, "Entries", "alpha", 500f, 200f, 100f);
        ClickGuiTextEditorState editor = ClickGuiRenderer.textEditor;
        // Starting from "alpha" with the caret at the end: the newline and "b" give "alpha\nb",
        // then the move to line start with selection selects "b".
        editor.insertNewline();
        editor.insertChar('b');
        editor.moveCaretToStart(true);
        editor.insertChar('c');
        editor.moveCaretVertical(-1, false);
        editor.backspace();
        // The render pass lays out the Save button and sets saveX and saveY, which the click below
        // aims at.
        Renderer2D.COLOR.begin();
        ClickGuiEditorManager.renderTextEditor(960, 540);
        ClickGuiRenderer.flushRenderer();
        Renderer2D.COLOR.render();

        editor.handleMouseDown(editor.saveX + 5f, editor.saveY + 5f, 0);

        // The selected "b" was replaced by "c"; the caret then went up to column 1 and deleted "a".
        assertEquals("lpha\nc", applied);
        // Saving also closes the editor by clearing the renderer's static field.
        assertNull(ClickGuiRenderer.textEditor);
    }
}
