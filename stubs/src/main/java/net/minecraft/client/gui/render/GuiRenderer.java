// Stand-in for the game's GUI renderer (only named by the project's accessor).
package net.minecraft.client.gui.render;

public class GuiRenderer {
}
