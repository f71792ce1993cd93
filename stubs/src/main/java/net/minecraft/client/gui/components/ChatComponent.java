// Stand-in for the game's chat box: each message added is printed as one line of the launcher's output.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("chat " + message.getString());
    }
}
