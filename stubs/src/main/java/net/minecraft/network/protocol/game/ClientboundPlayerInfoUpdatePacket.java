// Stand-in for the packet that adds or updates tab list entries.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;

public class ClientboundPlayerInfoUpdatePacket {
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(List<Entry> entries) {
        this.entries = entries;
    }

    public List<Entry> entries() {
        return entries;
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed) {
    }
}
