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

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
