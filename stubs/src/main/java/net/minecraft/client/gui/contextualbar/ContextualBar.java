// Stand-in for the game's bar above the hotbar (experience or locator), which draws the experience level.
package net.minecraft.client.gui.contextualbar;

public interface ContextualBar {
}
