// Stand-in for the game's area of the screen that a GUI render state covers.
package net.minecraft.client.renderer.state.gui;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface ScreenArea {
    ScreenRectangle bounds();
}
