// Stand-in for the game's point on the screen, in GUI units.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
