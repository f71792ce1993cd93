package dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.luaj.vm2.LuaError;

/**
 * A lazy handle to one UI script, {@code assets/lovisual/ui/<name>.lua}. It loads the script on
 * first use and again after {@link #reloadAll()}; a load raises the changed flag. A script that
 * fails to load blocks its runtime until the next reload, so a broken script is not retried every
 * frame.
 */
public final class UiScriptModuleHandle {
    private static final AtomicInteger GENERATION = new AtomicInteger();

    private final String name;
    private UiScriptModule module;
    private int loadedGeneration = -1;
    private boolean changed;
    private boolean blocked;
    private String lastError;

    public UiScriptModuleHandle(String name) {
        this.name = name;
    }

    /** Makes every handle load its script again on its next use. */
    public static void reloadAll() {
        GENERATION.incrementAndGet();
    }

    public Identifier location() {
        return Identifier.fromNamespaceAndPath("lovisual", "ui/" + name + ".lua");
    }

    /** True when the module is loaded (loading it now if needed). */
    public boolean ensureLoaded(ResourceManager resources) {
        int generation = GENERATION.get();
        if (generation == loadedGeneration) return module != null;
        loadedGeneration = generation;
        blocked = false;
        try {
            Optional<Resource> resource = resources.getResource(location());
            if (resource.isEmpty()) throw new IOException("not found: " + location());
            String source;
            try (InputStream in = resource.get().open()) {
                source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            module = UiScriptModule.compile(name, source);
            lastError = null;
            changed = true;
            return true;
        } catch (IOException | LuaError e) {
            module = null;
            lastError = e.getMessage();
            blocked = true;
            return false;
        }
    }

    /** Whether the module changed since the last call (and clears the flag). */
    public boolean consumeChanged() {
        boolean was = changed;
        changed = false;
        return was;
    }

    public UiScriptModule module() {
        return module;
    }

    /** True after a failed load or build, until the next reload. */
    public boolean isRuntimeBlocked() {
        return blocked && loadedGeneration == GENERATION.get();
    }

    /** Blocks the runtime after a failure while running the script. */
    public void block(String error) {
        blocked = true;
        lastError = error;
    }

    public String name() {
        return name;
    }

    public String lastError() {
        return lastError;
    }
}
