// Stand-in for the game's in-game HUD: holds the chat box.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    /** The in-game HUD parts (tab list). */
    public final Hud hud = new Hud();
    private net.minecraft.client.gui.screens.Screen screen;

    /** The open screen, or null in game. */
    public net.minecraft.client.gui.screens.Screen screen() {
        return screen;
    }

    /** Opens the screen (null closes it) and prints the change, as the launcher shows the open screen. */
    public void setScreen(net.minecraft.client.gui.screens.Screen screen) {
        if (screen != this.screen) {
            System.out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
        this.screen = screen;
    }

    /** Draws the HUD: the game's layers and the mods' layers among them (Fabric's HUD element registry). */
    public void render(GuiGraphicsExtractor context, net.minecraft.client.DeltaTracker deltaTracker) {
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry.render(context, deltaTracker);
    }

    public ChatComponent getChat() {
        return chat;
    }
}
