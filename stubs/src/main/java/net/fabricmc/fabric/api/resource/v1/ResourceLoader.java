// Stand-in for Fabric API's resource loader: reload listeners registered per pack type; the launcher runs them on a reload (F3+T).
package net.fabricmc.fabric.api.resource.v1;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public interface ResourceLoader {
    static ResourceLoader get(PackType type) {
        return (id, listener) -> Listeners.BY_TYPE.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    void registerReloadListener(Identifier id, PreparableReloadListener listener);

    /** The game reloads its resources: every listener of that pack type runs. */
    static void reload(PackType type, ResourceManager manager) {
        for (PreparableReloadListener listener : Listeners.BY_TYPE.getOrDefault(type, List.of())) {
            if (listener instanceof ResourceManagerReloadListener l) l.onResourceManagerReload(manager);
        }
    }
}

final class Listeners {
    static final Map<PackType, List<PreparableReloadListener>> BY_TYPE = new EnumMap<>(PackType.class);

    private Listeners() {
    }
}
