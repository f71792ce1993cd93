// Stand-in for the chat screen: its input field and the command completion over it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input = new EditBox();
    private final CommandSuggestions commandSuggestions = new CommandSuggestions(input);

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
    }
}
