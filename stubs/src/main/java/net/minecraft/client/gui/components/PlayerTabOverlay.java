// Stand-in for the tab list HUD part, with the header and footer the server set.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private Component header;
    private Component footer;

    /** The name the tab list shows: the entry's display name, else its profile name. */
    public Component getNameForDisplay(net.minecraft.client.multiplayer.PlayerInfo info) {
        Component display = info.getTabListDisplayName();
        return display != null ? display : Component.literal(info.getProfile().name());
    }
}
