// Stand-in for the game's options screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    /**
     * Unlike the game's, ignores all its arguments.
     */
    public OptionsScreen(Screen parent, Options options, boolean inGame) {
        super(Component.literal("Options"));
    }
}
