// Stand-in for the game's GUI draw context handed to HUD rendering.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
    }
}
