// Stand-in for the game's chat box: each message added is printed as one line of the launcher's output, and the
// last ten are drawn in the HUD.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final java.util.List<Component> messages = new java.util.ArrayList<>();

    public void addMessage(Component message) {
        System.out.println("chat " + message.getString());
        messages.add(message);
    }

    public void render(net.minecraft.client.gui.GuiGraphicsExtractor context) {
        int y = context.guiHeight() - 40;
        for (Component line : messages.subList(Math.max(0, messages.size() - 10), messages.size()).reversed()) {
            context.text(net.minecraft.client.Minecraft.getInstance().font, line, 4, y -= 9, -1);
        }
    }
}
