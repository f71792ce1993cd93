// Stand-in for the game's bar above the hotbar (experience or locator), which draws the experience level.
package net.minecraft.client.gui.contextualbar;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface ContextualBar {
    /** The level number over the bar; the stand-in's game HUD layers draw nothing. */
    static void extractExperienceLevel(GuiGraphicsExtractor graphics, Font font, int level) {
    }
}
