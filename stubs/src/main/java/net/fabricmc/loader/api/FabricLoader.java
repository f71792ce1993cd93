// Stand-in for Fabric Loader: reads fabric.mod.json files from the class path and serves their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypointMods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            // Only fabric.mod.json resources on the class path are read; Fabric also scans the
            // mods folder.
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    readModJson(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    private void readModJson(JsonObject json) {
        String id = json.get("id").getAsString();
        String version = json.has("version") ? json.get("version").getAsString() : "0";
        String name = json.has("name") ? json.get("name").getAsString() : id;
        String description = json.has("description") ? json.get("description").getAsString() : "";
        mods.put(id, new ModContainer(new ModMetadata(id, name, version, description)));
        if (!json.has("entrypoints")) return;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
            List<String> list = entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            for (JsonElement cls : e.getValue().getAsJsonArray()) {
                entrypointMods.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(id);
                // Object entries use only their value and ignore the adapter; each value must name
                // a class with a no-arg constructor, while Fabric also accepts method and field
                // references.
                list.add(cls.isJsonObject() ? cls.getAsJsonObject().get("value").getAsString() : cls.getAsString());
            }
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        // Taken from the fabric.gameDir system property, default run, not from the launch
        // arguments as in Fabric.
        return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    /** Adds a mod that the launcher provides itself (a stand-in without its own fabric.mod.json). */
    public void addMod(String id, String version) {
        mods.putIfAbsent(id, new ModContainer(new ModMetadata(id, id, version)));
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String cls : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Each call builds fresh instances, whereas Fabric creates each entrypoint once
                // and returns it again.
                out.add(type.cast(Class.forName(cls).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create entrypoint " + cls, e);
            }
        }
        return out;
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<T> created = getEntrypoints(key, type);
        List<String> ids = entrypointMods.getOrDefault(key, List.of());
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (int i = 0; i < created.size(); i++) out.add(new EntrypointContainer<>(created.get(i), mods.get(ids.get(i))));
        return out;
    }
}
