/*
 * Holds the text buffer, caret, selection and scroll of a modal text editor and applies keyboard,
 * mouse and clipboard edits to them. The painter fills in the layout geometry fields during
 * render, and the mouse handlers read them back, so a render must happen before clicks can hit
 * Save, Cancel or the text box. Edits go through insert and deleteSelection, which replace a
 * selected range first. Most caret moves end with ensureVisible so the caret's line scrolls into
 * view. save hands the buffer text to the owner through applyEditorText.
 */
package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.settings.owner.TextEditorOwner;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;
import dev.loki.lovisual.util.text.edit.TextSelection;

/**
 * State and editing logic of the modal text editor. The painter lays the modal out and writes its
 * geometry back here; Save and Cancel close it through {@link ClickGuiEditorManager}.
 */
public final class ClickGuiTextEditorState {
    final TextEditorOwner owner;
    final String title;
    final boolean singleLine;
    final StringBuilder buffer;
    final TextSelection selection = new TextSelection();
    private final ClickGuiEditorCaret caretHelper = new ClickGuiEditorCaret(this);
    private final ClickGuiEditorPainter painter = new ClickGuiEditorPainter(this, caretHelper);
    /**
     * Global buffer index from 0 to buffer.length(). It starts at the end of the seed text.
     */
    int caret;
    /**
     * Geometry written by the painter. scroll is 0 or negative, and scrollX is added to the mouse
     * x when mapping a click to a caret index.
     */
    float anchorX, anchorY, anchorW, modalX, modalY, textX, textY, textW, textH, saveX, saveY, saveW, saveH,
            cancelX, cancelY, cancelW, cancelH, scroll, scrollX;
    private boolean dragging;

    public ClickGuiTextEditorState(TextEditorOwner owner, String title, String seedText, float anchorX, float anchorY, float anchorW) {
        this.owner = owner;
        this.title = title == null ? "" : title;
        this.singleLine = owner.isSingleLine();
        this.buffer = new StringBuilder(seedText == null ? "" : seedText);
        this.caret = buffer.length();
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.anchorW = anchorW;
    }

    public void save() {
        owner.applyEditorText(buffer.toString());
    }

    public void render(int fbw, int fbh) {
        painter.render(fbw, fbh);
    }

    public void handleMouseMove(float mx, float my) {
        if (!dragging) return;
        caret = caretHelper.indexAt(mx, my);
        // Dragging extends the selection begun on mouse down, from its anchor to the index under
        // the mouse.
        selection.updateCaret(0, caret);
    }

    public void handleMouseDown(float mx, float my, int button) {
        if (button != 0) return;
        // Save and Cancel are checked before the text box, so they win wherever they overlap it.
        if (ClickGuiEditorCaret.inside(mx, my, saveX, saveY, saveW, saveH)) {
            ClickGuiEditorManager.closeTextEditor(true);
        } else if (ClickGuiEditorCaret.inside(mx, my, cancelX, cancelY, cancelW, cancelH)) {
            ClickGuiEditorManager.closeTextEditor(false);
        } else if (ClickGuiEditorCaret.inside(mx, my, textX, textY, textW, textH)) {
            caret = caretHelper.indexAt(mx, my);
            selection.begin(0, caret);
            dragging = true;
        }
    }

    public void handleMouseUp(float mx, float my, int button) {
        if (button == 0) dragging = false;
    }

    /** One wheel step moves a line; scroll runs from 0 down to -max. */
    public void scroll(double delta) {
        // For example, scroll -40 with delta +1 becomes -22, and any result above 0 is clamped to
        // 0.
        scroll = ClickGuiEditorCaret.clamp(scroll + (float) delta * ClickGuiEditorCaret.LINE_H, -caretHelper.maxScroll(), 0.0F);
    }

    public void insertChar(char c) {
        // Control characters such as newline and tab are dropped here; newlines arrive through
        // insertNewline instead.
        if (Character.isISOControl(c)) return;
        insert(String.valueOf(c));
    }

    /** A single-line editor takes Enter as Save. */
    public void insertNewline() {
        if (singleLine) {
            ClickGuiEditorManager.closeTextEditor(true);
            return;
        }
        insert("\n");
    }

    public void backspace() {
        // An existing selection is removed instead of a single character. At caret 0 nothing
        // changes.
        if (deleteSelection() || caret <= 0) return;
        buffer.deleteCharAt(--caret);
        caretHelper.ensureVisible();
    }

    public void deleteForward() {
        if (deleteSelection() || caret >= buffer.length()) return;
        buffer.deleteCharAt(caret);
    }

    public void moveCaret(int dir, boolean shift) {
        // Steps one character from the caret, clamped to 0 and buffer.length(), whether or not a
        // selection exists.
        moveTo(Math.max(0, Math.min(buffer.length(), caret + (dir < 0 ? -1 : 1))), shift);
    }

    public void moveCaretVertical(int dir, boolean shift) {
        moveTo(caretHelper.vertical(dir), shift);
    }

    public void moveCaretToStart(boolean shift) {
        moveTo(caretHelper.lineStart(), shift);
    }

    public void moveCaretToEnd(boolean shift) {
        moveTo(caretHelper.lineEnd(), shift);
    }

    public void pasteFromClipboard() {
        String clip = ClipboardUtil.get();
        if (clip == null || clip.isEmpty()) return;
        // CRLF and lone CR both become '\n', so "a\r\nb\rc" becomes "a\nb\nc". Single-line editors
        // then turn each newline into a space.
        String text = clip.replace("\r\n", "\n").replace('\r', '\n');
        insert(singleLine ? text.replace('\n', ' ') : text);
    }

    public void copySelection() {
        // The selection end is inclusive, hence the +1 on substring's exclusive bound.
        if (selection.hasRange()) ClipboardUtil.copy(buffer.substring(selection.start(), selection.end() + 1));
    }

    public void selectAll() {
        selection.begin(0, 0);
        selection.updateCaret(0, buffer.length());
        caret = buffer.length();
    }

    private void insert(String text) {
        // Typing over a selection replaces it, because deleteSelection moves the caret to the
        // selection start before the insert.
        deleteSelection();
        buffer.insert(caret, text);
        caret += text.length();
        caretHelper.ensureVisible();
    }

    private void moveTo(int target, boolean shift) {
        if (shift) {
            // The anchor is set at the current caret only when no selection is under way, so
            // repeated shift moves keep the first anchor.
            if (!selection.hasCaret()) selection.begin(0, caret);
            selection.updateCaret(0, target);
        } else {
            selection.clear();
        }
        caret = target;
        caretHelper.ensureVisible();
    }

    private boolean deleteSelection() {
        if (!selection.hasRange()) return false;
        int start = Math.max(0, selection.start());
        // The end is clamped to the buffer, and the selection is cleared even if the clamped range
        // turns out empty. In that case nothing is deleted and false is returned.
        int end = Math.min(buffer.length(), selection.end() + 1);
        selection.clear();
        if (end <= start) return false;
        buffer.delete(start, end);
        caret = start;
        return true;
    }
}
