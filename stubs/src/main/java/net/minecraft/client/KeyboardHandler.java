// Stand-in for the game's keyboard handler: keeps the system clipboard's text in memory.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    /** Copies the text; the launcher prints it, as the player would see it in the system clipboard. */
    public void setClipboard(String text) {
        clipboard = text;
        System.out.println("clipboard " + text);
    }
}
