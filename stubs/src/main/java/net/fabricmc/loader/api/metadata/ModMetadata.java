// Stand-in for Fabric Loader's mod metadata.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/**
 * Fabric Loader's ModMetadata is an interface; this stub is a final class built from plain
 * strings.
 */
public final class ModMetadata {
    private final String id;
    private final String name;
    private final Version version;
    private final String description;

    public ModMetadata(String id, String name, String version) {
        this(id, name, version, "");
    }

    public ModMetadata(String id, String name, String version, String description) {
        this.id = id;
        this.name = name;
        this.version = new Version(version);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }
}
