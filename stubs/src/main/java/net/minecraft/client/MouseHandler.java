// Stand-in for the game's mouse handler: whether the cursor is grabbed by the game (hidden, turning the view), and the
// buttons held down (the launcher presses them).
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed;
    private double xpos;
    private double ypos;

    /** Pointer position in window pixels. */
    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** The pointer's x in GUI units. */
    public double getScaledXPos(com.mojang.blaze3d.platform.Window window) {
        return xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(com.mojang.blaze3d.platform.Window window) {
        return ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    /** The pointer moved to (x, y) in window pixels (the launcher's mouse input). */
    public void onMove(double x, double y) {
        xpos = x;
        ypos = y;
    }

    public final java.util.Set<Integer> buttonsDown = new java.util.HashSet<>();

    public boolean isLeftPressed() {
        return buttonsDown.contains(0);
    }

    public boolean isRightPressed() {
        return buttonsDown.contains(1);
    }

    public boolean isMiddlePressed() {
        return buttonsDown.contains(2);
    }

    public void grabMouse() {
        grabbed = true;
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }
}
