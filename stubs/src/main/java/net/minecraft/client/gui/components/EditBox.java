// Stand-in for the game's text field: its text, cursor and grey suggestion text.
package net.minecraft.client.gui.components;

public class EditBox {
    private String value = "";
    private int cursorPos;
    private int highlightPos;
    private String suggestion;

    public String getValue() {
        return value;
    }

    public int getCursorPosition() {
        return cursorPos;
    }

    public void setValue(String text) {
        value = text;
        cursorPos = highlightPos = text.length();
    }

    public void setCursorPosition(int pos) {
        cursorPos = Math.max(0, Math.min(pos, value.length()));
    }

    public void setHighlightPos(int pos) {
        highlightPos = Math.max(0, Math.min(pos, value.length()));
    }

    /** The selected text, between the cursor and the highlight end. */
    public String getHighlighted() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /** Replaces the selection with the text, cursor after it. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        value = value.substring(0, start) + text + value.substring(Math.max(cursorPos, highlightPos));
        cursorPos = highlightPos = start + text.length();
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
