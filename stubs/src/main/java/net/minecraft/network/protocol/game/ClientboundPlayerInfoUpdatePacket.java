// Stand-in for the packet that adds or updates tab list entries.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class ClientboundPlayerInfoUpdatePacket {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, List<Entry> entries) {
        this.actions = actions;
        this.entries = entries;
    }

    /** Which fields of the entries this packet updates; the others are not sent. */
    public EnumSet<Action> actions() {
        return actions;
    }

    public List<Entry> entries() {
        return entries;
    }

    public enum Action {
        ADD_PLAYER, UPDATE_LISTED, UPDATE_LATENCY
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed) {
    }
}
