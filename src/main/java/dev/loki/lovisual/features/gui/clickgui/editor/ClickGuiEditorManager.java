/*
 * Static operations that open, close and draw the modal text editor and picker, and run a single
 * inline text field, by reading and writing shared static fields on ClickGuiRenderer. Opening the
 * modal editor or starting inline entry turns off search, so only one text input receives typing.
 * Inline edits go into a StringBuilder seeded from the setting's editor text. They reach the
 * setting only when finishInlineText is called with save set. isBlockingModuleKeybinds reads the
 * same fields to suppress keybinds while any text entry, key capture or search is active.
 */
package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.text.TextSetting;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;

/**
 * Facade for ClickGui modal editors, inline text entry, and picker activation.
 * Mutable singleton field reads and writes are routed through {@link ClickGuiRenderer}.
 */
public final class ClickGuiEditorManager {
    private ClickGuiEditorManager() {
    }

    /**
     * A null owner is ignored. Inline text is cleared first, and a null seed becomes an empty
     * string. An editor that is already open is replaced without being saved.
     */
    public static void openTextEditor(TextEditorOwner owner, String title, String seedText,
                                      float anchorX, float anchorY, float anchorW) {
        if (owner == null) {
            return;
        }
        clearInlineText();
        if (seedText == null) {
            seedText = "";
        }
        ClickGuiSearch.deactivate();
        ClickGuiRenderer.textEditor = new ClickGuiTextEditorState(owner, title, seedText, anchorX, anchorY, anchorW);
    }

    /**
     * The editor reference is dropped whether or not it saved, so the modal closes either way.
     */
    public static void closeTextEditor(boolean save) {
        if (ClickGuiRenderer.textEditor == null) {
            return;
        }
        if (save) {
            ClickGuiRenderer.textEditor.save();
        }
        ClickGuiRenderer.textEditor = null;
    }

    public static void renderTextEditor(int fbw, int fbh) {
        if (ClickGuiRenderer.textEditor == null) {
            return;
        }
        ClickGuiRenderer.textEditor.render(fbw, fbh);
    }

    public static void renderPicker(int fbw, int fbh) {
        if (ClickGuiRenderer.picker == null) {
            return;
        }
        ClickGuiRenderer.picker.render(fbw, fbh);
    }

    // ── Inline text ──────────────────────────────────────────────────────────────

    public static void toggleInlineText(TextSetting owner) {
        // Toggling the current owner again discards its buffer unsaved. Choosing a different
        // setting switches ownership and reseeds the buffer, losing the previous owner's unsaved
        // edits.
        if (owner == null) {
            return;
        }
        if (ClickGuiRenderer.inlineTextOwner == owner) {
            clearInlineText();
            return;
        }
        ClickGuiRenderer.inlineTextOwner = owner;
        ClickGuiRenderer.inlineTextBuffer = new StringBuilder(owner.getEditorText());
        ClickGuiSearch.deactivate();
    }

    public static boolean isInlineTextActive() {
        return ClickGuiRenderer.inlineTextOwner != null;
    }

    public static boolean isInlineTextOwner(TextSetting owner) {
        return ClickGuiRenderer.inlineTextOwner == owner;
    }

    /**
     * Returns the live buffer for the setting being edited, so typing shows before it is applied.
     * Other settings get their stored text, and a null owner gets an empty string.
     */
    public static String getInlineText(TextSetting owner) {
        if (owner == null) {
            return "";
        }
        if (ClickGuiRenderer.inlineTextOwner == owner && ClickGuiRenderer.inlineTextBuffer != null) {
            return ClickGuiRenderer.inlineTextBuffer.toString();
        }
        return owner.getEditorText();
    }

    /**
     * Bounds are only recorded for the current owner, so other settings drawn in the same frame
     * cannot overwrite them.
     */
    public static void updateInlineTextBounds(TextSetting owner, float x, float y, float w, float h) {
        if (ClickGuiRenderer.inlineTextOwner != owner) {
            return;
        }
        ClickGuiRenderer.inlineTextX = x;
        ClickGuiRenderer.inlineTextY = y;
        ClickGuiRenderer.inlineTextW = w;
        ClickGuiRenderer.inlineTextH = h;
    }

    /**
     * When the owner or buffer is missing, the state is still fully cleared so the stored bounds
     * reset too.
     */
    public static void finishInlineText(boolean save) {
        if (ClickGuiRenderer.inlineTextOwner == null || ClickGuiRenderer.inlineTextBuffer == null) {
            clearInlineText();
            return;
        }
        if (save) {
            ClickGuiRenderer.inlineTextOwner.applyEditorText(ClickGuiRenderer.inlineTextBuffer.toString());
        }
        clearInlineText();
    }

    /**
     * Resets owner, buffer and bounds together so no stale rectangle outlives the edit.
     */
    public static void clearInlineText() {
        ClickGuiRenderer.inlineTextOwner = null;
        ClickGuiRenderer.inlineTextBuffer = null;
        ClickGuiRenderer.inlineTextX = 0.0F;
        ClickGuiRenderer.inlineTextY = 0.0F;
        ClickGuiRenderer.inlineTextW = 0.0F;
        ClickGuiRenderer.inlineTextH = 0.0F;
    }

    /**
     * Inline editing has no caret, so backspace always removes the last character. An empty buffer
     * is left unchanged.
     */
    public static void inlineBackspace() {
        if (ClickGuiRenderer.inlineTextBuffer == null) {
            return;
        }
        int len = ClickGuiRenderer.inlineTextBuffer.length();
        if (len <= 0) {
            return;
        }
        ClickGuiRenderer.inlineTextBuffer.deleteCharAt(len - 1);
    }

    /**
     * Clipboard text is appended at the end after line breaks are flattened. A null or empty
     * clipboard does nothing.
     */
    public static void inlinePaste() {
        if (ClickGuiRenderer.inlineTextBuffer == null) {
            return;
        }
        String clip = ClipboardUtil.get();
        if (clip == null || clip.isEmpty()) {
            return;
        }
        ClickGuiRenderer.inlineTextBuffer.append(normalizeInlineText(clip));
    }

    /**
     * CRLF is replaced before lone CR so each break becomes one space. For example "a\r\nb\rc"
     * becomes "a\nb\nc" and then "a b c".
     */
    static String normalizeInlineText(String text) {
        if (text == null) {
            return "";
        }
        String normalized = text.replace("\r\n", "\n").replace('\r', '\n');
        return normalized.replace('\n', ' ');
    }

    public static boolean isTextEditorActive() {
        return ClickGuiRenderer.textEditor != null;
    }

    /**
     * The protocol heuristics editor counts as a picker here, even though renderPicker only draws
     * the picker field.
     */
    public static boolean isPickerActive() {
        return ClickGuiRenderer.picker != null || ClickGuiRenderer.protocolHeuristicsEditor != null;
    }

    /**
     * Nothing blocks while the clickgui module is disabled. Otherwise key capture, either editor
     * or inline text blocks. A picker blocks only while it is listening, and search is checked
     * last.
     */
    public static boolean isBlockingModuleKeybinds() {
        if (!ModuleManager.isEnabled("clickgui")) {
            return false;
        }
        if (ClickGuiRenderer.waitingForKey) {
            return true;
        }
        if (ClickGuiRenderer.textEditor != null) {
            return true;
        }
        if (ClickGuiRenderer.inlineTextOwner != null) {
            return true;
        }
        if (ClickGuiRenderer.protocolHeuristicsEditor != null) {
            return true;
        }
        if (ClickGuiRenderer.picker != null && ClickGuiRenderer.picker.isListening()) {
            return true;
        }
        return ClickGuiSearch.isActive();
    }
}
