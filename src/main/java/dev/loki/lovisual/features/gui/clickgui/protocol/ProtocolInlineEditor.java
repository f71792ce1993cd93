/*
 * Holds a multi-line text editor for one heuristic source and protocol family. Each non-blank line
 * of `buffer` is one pattern. Mouse and key handlers move `caret` and `selection` (always slot 0)
 * and turn clicks into buffer indices through `caretFromPoint`. Drawing, text insertion, caret
 * movement, scroll clamping and visibility are handed to `ProtocolInlineEditorRenderer`, which
 * receives this object and works on its package-visible fields. `changed()` writes the trimmed,
 * deduplicated lines back into `CombatProtocolHeuristicsConfig`.
 */
package dev.loki.lovisual.features.gui.clickgui.protocol;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicSource;
import dev.loki.lovisual.util.combat.protocol.heuristics.CombatProtocolHeuristicsConfig;
import dev.loki.lovisual.util.text.edit.ClipboardUtil;
import dev.loki.lovisual.util.text.edit.TextSelection;

import java.util.LinkedHashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

final class ProtocolInlineEditor {
    /**
     * Layout metrics in pixels. `caretFromPoint` and `scroll` depend on them, so changing one
     * moves click hit-testing along with the drawing.
     */
    static final float LINE_H = 16.0f;
    static final float FONT_SIZE = 11.8f;
    static final float GUTTER_W = 38.0f;
    static final float TEXT_PAD = 10.0f;

    final CombatProtocolHeuristicSource source;
    final CombatProtocolHeuristicsConfig.ProtocolFamily family;
    final StringBuilder buffer = new StringBuilder();
    final TextSelection selection = new TextSelection();

    /**
     * `bounds` is the hit area for wheel scrolling, and `textArea` is the hit area for clicks, so
     * the two can differ.
     */
    CombatProtocolHeuristicsEditorState.Rect bounds = CombatProtocolHeuristicsEditorState.Rect.EMPTY;
    CombatProtocolHeuristicsEditorState.Rect textArea = CombatProtocolHeuristicsEditorState.Rect.EMPTY;
    int caret;
    /**
     * -1 means no remembered column, and every mouse caret change resets it to that.
     */
    int preferredColumn = -1;
    /**
     * The wheel changes only the target values, not the current scroll values.
     */
    float scrollY;
    float targetScrollY;
    float scrollX;
    float targetScrollX;
    float focusAnim;
    float hoverAnim;
    float blink;
    boolean focused;
    boolean dragging;

    ProtocolInlineEditor(
            CombatProtocolHeuristicSource source,
            CombatProtocolHeuristicsConfig.ProtocolFamily family,
            Set<String> patterns
    ) {
        this.source = source;
        this.family = family;
        replace(patterns);
    }

    void replace(Set<String> patterns) {
        this.buffer.setLength(0);

        if (patterns != null && !patterns.isEmpty()) {
            this.buffer.append(String.join("\n", patterns));
        }

        // Keeps the caret a valid index after the text shrinks. During construction `caret` is
        // still 0, so it stays 0.
        this.caret = Math.min(this.caret, this.buffer.length());
        this.selection.clear();
        this.scrollY = 0.0f;
        this.scrollX = 0.0f;
        this.targetScrollY = 0.0f;
        this.targetScrollX = 0.0f;
    }

    void setFocused(boolean value) {
        this.focused = value;
        this.blink = 0.0f;

        // Losing focus ends any drag and drops the selection, so no stale range survives
        // refocusing.
        if (!value) {
            this.dragging = false;
            this.selection.clear();
        }
    }

    int patternCount() {
        return parsedPatterns().size();
    }

    void render(
            float x,
            float y,
            float w,
            float h,
            TextRenderer regular,
            TextRenderer medium,
            float mx,
            float my,
            SettingsGuiPalette palette,
            Themes.Theme theme
    ) {
        ProtocolInlineEditorRenderer.render(this, x, y, w, h, regular, medium, mx, my, palette, theme);
    }

    boolean mousePressed(float mx, float my, int button) {
        // Only the left button inside the text area is handled. Focus is not checked here.
        if (button != 0 || !this.textArea.contains(mx, my)) {
            return false;
        }

        int target = caretFromPoint(mx, my);
        boolean shift = CombatProtocolHeuristicsEditorState.shiftDown();

        // Shift-click extends the selection. If no selection exists, it is anchored at the old
        // caret first, so a caret at 4 shift-clicked at 10 selects 4..10.
        if (shift) {
            if (!this.selection.hasCaret()) {
                this.selection.begin(0, this.caret);
            }

            this.selection.updateCaret(0, target);
        } else {
            this.selection.clear();
            this.selection.begin(0, target);
        }

        this.caret = target;
        this.preferredColumn = -1;
        this.dragging = true;
        this.blink = 0.0f;
        ensureCaretVisible();
        return true;
    }

    void mouseMoved(float mx, float my) {
        if (!this.focused || !this.dragging) {
            return;
        }

        int target = caretFromPoint(mx, my);

        // Starts a selection anchored at the current caret when the drag has none yet.
        if (!this.selection.hasCaret()) {
            this.selection.begin(0, this.caret);
        }

        this.selection.updateCaret(0, target);
        this.caret = target;
        this.preferredColumn = -1;
        this.blink = 0.0f;
        ensureCaretVisible();
    }

    void mouseReleased(int button) {
        if (button == 0) {
            this.dragging = false;
        }
    }

    boolean scroll(float mx, float my, double delta) {
        if (!this.bounds.contains(mx, my)) {
            return false;
        }

        // Each unit of wheel delta moves the target two lines (32 px). A delta of 1 lowers the
        // target by 32 before clamping.
        this.targetScrollY -= (float) delta * LINE_H * 2.0f;
        clampScroll();
        return true;
    }

    boolean charTyped(char chr) {
        // Control characters are rejected here, so newlines come only from the Enter handling in
        // `keyPressed`.
        if (!this.focused || Character.isISOControl(chr)) {
            return false;
        }

        ProtocolInlineEditorRenderer.insertText(this, String.valueOf(chr));
        return true;
    }

    boolean keyPressed(int key, int modifiers) {
        if (!this.focused) {
            return false;
        }

        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;

        // Every Ctrl combination is consumed, including unmapped keys, so Ctrl plus an arrow key
        // does nothing.
        if (ctrl) {
            switch (key) {
                case GLFW.GLFW_KEY_A -> ProtocolInlineEditorRenderer.selectAll(this);
                case GLFW.GLFW_KEY_C -> ProtocolInlineEditorRenderer.copy(this);
                case GLFW.GLFW_KEY_X -> ProtocolInlineEditorRenderer.cut(this);
                case GLFW.GLFW_KEY_V -> ProtocolInlineEditorRenderer.insertText(this, ClipboardUtil.get());
                default -> { }
            }

            return true;
        }

        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> ProtocolInlineEditorRenderer.insertText(this, "\n");
            case GLFW.GLFW_KEY_BACKSPACE -> ProtocolInlineEditorRenderer.backspace(this);
            case GLFW.GLFW_KEY_DELETE -> ProtocolInlineEditorRenderer.deleteForward(this);
            case GLFW.GLFW_KEY_RIGHT -> ProtocolInlineEditorRenderer.moveHorizontal(this, 1, shift);
            case GLFW.GLFW_KEY_LEFT -> ProtocolInlineEditorRenderer.moveHorizontal(this, -1, shift);
            case GLFW.GLFW_KEY_DOWN -> ProtocolInlineEditorRenderer.moveVertical(this, 1, shift);
            case GLFW.GLFW_KEY_UP -> ProtocolInlineEditorRenderer.moveVertical(this, -1, shift);
            case GLFW.GLFW_KEY_HOME -> ProtocolInlineEditorRenderer.moveLineBoundary(this, false, shift);
            case GLFW.GLFW_KEY_END -> ProtocolInlineEditorRenderer.moveLineBoundary(this, true, shift);
            default -> { }
        }

        // While focused, every key reports as handled, mapped or not.
        return true;
    }

    /**
     * A `LinkedHashSet` keeps first-seen order and drops repeats, so the lines " a", "b", "a " and
     * "" give [a, b].
     */
    Set<String> parsedPatterns() {
        LinkedHashSet<String> out = new LinkedHashSet<>();

        for (String line : lines()) {
            String clean = line.trim();

            if (!clean.isEmpty()) {
                out.add(clean);
            }
        }

        return out;
    }

    int caretFromPoint(float mx, float my) {
        String[] lines = lines();
        // Finds the row from y by removing the area top and a 6 px inset, adding scroll, and
        // dividing by 16. A point 46 px below the top with no scroll gives 40/16 = 2.5, which
        // floors to row 2. `lines()` always returns at least one element, so the clamp range is
        // never empty.
        int line = CombatProtocolHeuristicsEditorState.clamp(
                (int) Math.floor((my - this.textArea.y() - 6.0f + this.scrollY) / LINE_H),
                0,
                lines.length - 1
        );
        String text = lines[line];
        // Converts x into a position along the line's text after the gutter and padding, shifted
        // by horizontal scroll.
        float localX = mx - (this.textArea.x() + GUTTER_W + TEXT_PAD) + this.scrollX;
        int column = 0;
        TextRenderer font = ClickGuiRenderer.getInterRegular();

        // Picks the nearest character boundary. The pointer passes character i only when it
        // reaches the midpoint of that character. If the prefix widths are 20 and 30, x = 24 stays
        // before the character and x = 25 goes after it. Each step measures two prefixes.
        for (int i = 1; i <= text.length(); i++) {
            float prev = ClickGuiRenderer.textWidth(font, text.substring(0, i - 1), FONT_SIZE);
            float next = ClickGuiRenderer.textWidth(font, text.substring(0, i), FONT_SIZE);

            if (localX < (prev + next) * 0.5f) {
                break;
            }

            column = i;
        }

        // Turns the row and column back into a flat buffer index.
        return CombatProtocolHeuristicsEditorState.indexForLineColumn(lines, line, column);
    }

    void ensureCaretVisible() {
        ProtocolInlineEditorRenderer.ensureVisible(this);
    }

    void clampScroll() {
        ProtocolInlineEditorRenderer.clamp(this);
    }

    String[] lines() {
        // The limit -1 keeps trailing empty strings, so a trailing newline still counts as an
        // editable last line.
        return this.buffer.toString().split("\n", -1);
    }

    void changed() {
        // Only the parsed set is stored. Blank or duplicate lines stay in the buffer but never
        // reach the config.
        CombatProtocolHeuristicsConfig.get().setPatterns(this.source, this.family, parsedPatterns());
        clampScroll();
        ensureCaretVisible();
    }

    boolean deleteSelection() {
        if (!this.selection.hasRange()) {
            return false;
        }

        // Orders the ends because the anchor may lie after the caret, then clamps both to the
        // current buffer length.
        int s = CombatProtocolHeuristicsEditorState.clamp(
                Math.min(this.selection.anchor(), this.selection.caret()),
                0,
                this.buffer.length()
        );
        int e = CombatProtocolHeuristicsEditorState.clamp(
                Math.max(this.selection.anchor(), this.selection.caret()),
                0,
                this.buffer.length()
        );

        // Guards against an empty range left over after clamping.
        if (e <= s) {
            return false;
        }

        this.buffer.delete(s, e);
        // The caret lands where the removed text began.
        this.caret = s;
        this.selection.clear();
        return true;
    }
}
