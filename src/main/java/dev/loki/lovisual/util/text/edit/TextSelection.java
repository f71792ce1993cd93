package dev.loki.lovisual.util.text.edit;

/**
 * Anchor/caret selection over lines of text, shared by the text editors. Indices are character
 * positions within a line; {@link #end()} and {@link #endForLine(int)} are inclusive.
 */
public final class TextSelection {
    private boolean active;
    private int anchorLine;
    private int anchor;
    private int caretLine;
    private int caret;

    public void clear() {
        active = false;
    }

    public boolean hasCaret() {
        return active;
    }

    public boolean hasRange() {
        return active && (anchorLine != caretLine || anchor != caret);
    }

    public void begin(int line, int index) {
        active = true;
        anchorLine = caretLine = line;
        anchor = caret = index;
    }

    public void updateCaret(int line, int index) {
        caretLine = line;
        caret = index;
    }

    public int anchor() {
        return anchor;
    }

    public int caret() {
        return caret;
    }

    public boolean appliesToLine(int line) {
        return active && line >= Math.min(anchorLine, caretLine) && line <= Math.max(anchorLine, caretLine);
    }

    public int start() {
        return Math.min(anchor, caret);
    }

    public int end() {
        return Math.max(anchor, caret) - 1;
    }

    /** First selected index on the line, or -1 when the line is outside the selection. */
    public int startForLine(int line) {
        if (!appliesToLine(line)) {
            return -1;
        }
        if (anchorLine == caretLine) {
            return start();
        }
        boolean anchorFirst = anchorLine < caretLine;
        return line == (anchorFirst ? anchorLine : caretLine) ? (anchorFirst ? anchor : caret) : 0;
    }

    /** Last selected index on the line (inclusive; MAX_VALUE = to its end), or -1 outside. */
    public int endForLine(int line) {
        if (!appliesToLine(line)) {
            return -1;
        }
        if (anchorLine == caretLine) {
            return end();
        }
        boolean anchorFirst = anchorLine < caretLine;
        return line == (anchorFirst ? caretLine : anchorLine) ? (anchorFirst ? caret : anchor) - 1 : Integer.MAX_VALUE;
    }
}
