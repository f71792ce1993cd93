// Stand-in for the game's area of the screen that a GUI render state covers.
package net.minecraft.client.gui.render.state;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface ScreenArea {
    ScreenRectangle bounds();
}
