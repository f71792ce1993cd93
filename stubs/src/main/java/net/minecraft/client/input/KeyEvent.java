// Stand-in for the game's key event (GLFW key code, scancode, modifier bits).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    /** The down arrow (264). */
    public boolean isDown() {
        return key == 264;
    }

    /** The up arrow (265). */
    public boolean isUp() {
        return key == 265;
    }

    /** Tab (258), which moves the focus. */
    public boolean isCycleFocus() {
        return key == 258;
    }
}
