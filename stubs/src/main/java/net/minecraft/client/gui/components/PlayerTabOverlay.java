// Stand-in for the tab list HUD part, with the header and footer the server set.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private Component header;
    private Component footer;
}
