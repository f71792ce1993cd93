package dev.loki.lovisual.features.gui.clickgui.editor;

import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;

/**
 * Caret movement and mouse-to-caret mapping of the modal text editor, plus the index maths the
 * painter shares. Buffer indices are global; lines are split on '\n'.
 */
final class ClickGuiEditorCaret {
    static final float LINE_H = 18.0F;
    static final float FONT_SIZE = 15.0F;
    static final float PAD = 8.0F;

    private final ClickGuiTextEditorState owner;

    ClickGuiEditorCaret(ClickGuiTextEditorState owner) {
        this.owner = owner;
    }

    /** The buffer index nearest to the point, snapping to the closer glyph edge. */
    int indexAt(float mx, float my) {
        String[] lines = lines();
        int line = (int) clamp((float) Math.floor((my - owner.textY - PAD - owner.scroll) / LINE_H), 0, lines.length - 1);
        float localX = mx - (owner.textX + PAD) + owner.scrollX;
        String text = lines[line];
        int column = 0;
        for (int i = 1; i <= text.length(); i++) {
            float prev = width(text.substring(0, i - 1));
            float next = width(text.substring(0, i));
            if (localX < (prev + next) * 0.5F) break;
            column = i;
        }
        return indexOf(lines, line, column);
    }

    /** Moves the caret one line up (dir < 0) or down, keeping the column where the line allows. */
    int vertical(int dir) {
        String[] lines = lines();
        int[] pos = caretLineAndColumn(lines, owner.caret);
        int line = pos[0] + (dir < 0 ? -1 : 1);
        if (line < 0) return 0;
        if (line >= lines.length) return owner.buffer.length();
        return indexOf(lines, line, Math.min(pos[1], lines[line].length()));
    }

    int lineStart() {
        int i = owner.caret;
        while (i > 0 && owner.buffer.charAt(i - 1) != '\n') i--;
        return i;
    }

    int lineEnd() {
        int i = owner.caret;
        while (i < owner.buffer.length() && owner.buffer.charAt(i) != '\n') i++;
        return i;
    }

    /** Scrolls so the caret's line is inside the text box. */
    void ensureVisible() {
        int[] pos = caretLineAndColumn(lines(), owner.caret);
        float viewH = owner.textH - PAD * 2.0F;
        float top = pos[0] * LINE_H;
        if (top + owner.scroll < 0) owner.scroll = -top;
        if (top + LINE_H + owner.scroll > viewH) owner.scroll = viewH - top - LINE_H;
        owner.scroll = clamp(owner.scroll, -maxScroll(), 0);
    }

    float maxScroll() {
        return Math.max(0.0F, lines().length * LINE_H - (owner.textH - PAD * 2.0F));
    }

    private String[] lines() {
        return owner.buffer.toString().split("\\n", -1);
    }

    private static float width(String s) {
        return ClickGuiRenderer.textWidth(ClickGuiRenderer.getOnestMedium(), s, FONT_SIZE);
    }

    private static int indexOf(String[] lines, int line, int column) {
        int index = 0;
        for (int i = 0; i < line; i++) index += lines[i].length() + 1;
        return index + column;
    }

    static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** Substring with both indices clamped into the string, e.g. ("abc", -1, 9) gives "abc". */
    static String safeSubstring(String s, int from, int to) {
        if (s == null) return "";
        int a = Math.max(0, Math.min(from, s.length()));
        int b = Math.max(a, Math.min(to, s.length()));
        return s.substring(a, b);
    }

    /** {line, column} of a global caret index; "ab\ncd" with caret 4 gives {1, 1}. */
    static int[] caretLineAndColumn(String[] lines, int caret) {
        int remaining = caret;
        for (int i = 0; i < lines.length; i++) {
            if (remaining <= lines[i].length()) return new int[]{i, Math.max(0, remaining)};
            remaining -= lines[i].length() + 1;
        }
        int last = Math.max(0, lines.length - 1);
        return new int[]{last, lines.length == 0 ? 0 : lines[last].length()};
    }

    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
