// Stand-in for the game's resource manager: finds assets/<namespace>/<path> on the class path.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** The assets on the class path, as the game's resource packs would serve them. */
    ResourceManager CLASS_PATH = id -> {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        if (ResourceManager.class.getClassLoader().getResource(path) == null) return Optional.empty();
        return Optional.of(new Resource(() -> {
            InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
            if (in == null) throw new java.io.FileNotFoundException(path);
            return in;
        }));
    };
}
