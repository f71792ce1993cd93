// Stand-in for the chat screen: its input field and the command completion over it; Enter sends the line.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input = new EditBox();
    // Made as the launcher makes game objects, so that the mods' accessor mixins on it work.
    private final CommandSuggestions commandSuggestions = net.minecraft.client.main.AccessorMixins.create(
            CommandSuggestions.class, new Class<?>[] {EditBox.class}, input);
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input.setValue(initial);
        commandSuggestions.updateCommandInfo();
    }

    @Override
    public boolean charTyped(net.minecraft.client.input.CharacterEvent event) {
        input.insertText(Character.toString(event.codepoint()));
        commandSuggestions.updateCommandInfo();
        return true;
    }

    /** Enter (257) sends the typed line and closes the chat. */
    @Override
    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        if (event.key() == 257) {
            handleChatInput(input.getValue());
            minecraft.gui.setScreen(null);
            return true;
        }
        return super.keyPressed(event);
    }

    public void handleChatInput(String message) {
        if (!message.isBlank()) net.minecraft.client.main.Main.sendChat(minecraft, message.strip());
    }
}
