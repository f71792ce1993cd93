// Stand-in for the game's source of server resource packs: the packs applied now; removing them is printed.
package net.minecraft.client.resources.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadedPackSource {
    public final List<UUID> applied = new ArrayList<>();

    public void popAll() {
        System.out.println("server packs removed: " + applied.size());
        applied.clear();
    }
}
