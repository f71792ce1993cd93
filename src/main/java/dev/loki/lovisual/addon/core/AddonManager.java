/*
 * Discovers addon entrypoints through Fabric Loader, keeps one record per addon by mod id in
 * discovery order, and drives their hooks through start, runtime suspension and shutdown.
 * configureModules must run before the modules are built and initialize after, and syncRuntime
 * moves addons between ACTIVE and SUSPENDED whenever render readiness changes. Every hook goes
 * through run, which turns any Throwable into an issue on the addon and marks it ERROR, so a
 * failing addon misses the later hooks that check its status without stopping the client. The
 * enabled flags live in a JSON file under the config directory.
 */
package dev.loki.lovisual.addon.core;

import com.google.gson.Gson;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.google.gson.JsonObject;
import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.addon.context.LoVisualAddonRuntimeContextImpl;
import dev.loki.lovisual.addon.manager.ModuleExtensionManager;
import dev.loki.lovisual.addon.pipeline.AddonRenderPipelineManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.addon.pipeline.AddonStatus;
import dev.loki.lovisual.api.v0.addon.LoVisualAddon;
import dev.loki.lovisual.api.v0.addon.LoVisualAddonContext;
import dev.loki.lovisual.api.v0.addon.LoVisualModuleLoadContext;
import dev.loki.lovisual.api.v0.client.LoVisualClientApi;
import dev.loki.lovisual.api.v0.module.ModuleExtensionContext;
import dev.loki.lovisual.api.v0.render.LoVisualRenderStage;
import dev.loki.lovisual.api.v0.render.callback.LoVisualPostProcessCallback;
import dev.loki.lovisual.api.v0.render.callback.LoVisualRenderCallback;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.util.logging.DebugLog;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Finds the addons (Fabric entrypoint {@value LoVisualAddon#ENTRYPOINT_KEY}), runs their hooks and
 * keeps their state. An addon's enabled flag is stored in {@code <config>/lovisual/addons/state.json}
 * and takes effect at the next start.
 */
public final class AddonManager {
    /**
     * One addon as found at start: enabledAtStart never changes while enabled follows setEnabled,
     * and the two differing is what snapshots report as a pending restart. The volatile fields are
     * also touched by syncRuntime, which takes no class lock.
     */
    private static final class Addon {
        final String id;
        final String name;
        final String description;
        final LoVisualAddon entrypoint;
        final boolean enabledAtStart;
        volatile boolean enabled;
        volatile AddonStatus status = AddonStatus.DISCOVERED;
        final List<AddonIssue> issues = new ArrayList<>();
        /**
         * Counts successful extendModule calls, one per call even when the same module is extended
         * twice.
         */
        volatile int modules;

        Addon(String id, String name, String description, LoVisualAddon entrypoint, boolean enabled) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.entrypoint = entrypoint;
            this.enabledAtStart = enabled;
            this.enabled = enabled;
        }
    }

    /**
     * Keyed by mod id in discovery order, which is the order hooks run and snapshots list; a later
     * entrypoint with the same id replaces the earlier record.
     */
    private static final Map<String, Addon> ADDONS = new LinkedHashMap<>();
    /**
     * Holds trimmed lowercase names, checked against both module names and full class names.
     */
    private static final Set<String> DISABLED_MODULES = ConcurrentHashMap.newKeySet();
    /**
     * Only the start's discovery failures; scan adds them to its own results.
     */
    private static final List<AddonIssue> DISCOVERY_ISSUES = new ArrayList<>();

    private AddonManager() {
    }

    /** Finds the addons and runs {@code onConfigureModules} of each enabled one; call before the modules are built. */
    public static synchronized void configureModules() {
        // A missing or unreadable state file yields an empty object, so every addon is then
        // enabled.
        JsonObject state = readState();
        DISCOVERY_ISSUES.clear();
        for (EntrypointContainer<LoVisualAddon> found : discover(DISCOVERY_ISSUES)) {
            String id = found.getProvider().getMetadata().getId();
            // An addon is enabled unless the file stores false for its id: with {"a":false}, addon
            // a is disabled and every other one enabled.
            boolean enabled = !state.has(id) || state.get(id).getAsBoolean();
            Addon addon = new Addon(id, found.getProvider().getMetadata().getName(),
                found.getProvider().getMetadata().getDescription(), found.getEntrypoint(), enabled);
            ADDONS.put(id, addon);
            // A disabled addon still gets a record, so snapshots list it, but none of its hooks
            // run.
            if (!enabled) {
                addon.status = AddonStatus.DISABLED;
                continue;
            }
            // If this throws, run marks the addon ERROR and initialize later skips it.
            run(addon, "onConfigureModules", () -> addon.entrypoint.onConfigureModules(new ModuleLoadContext(id)));
        }
        DebugLog.info("Addons: %d found", ADDONS.size());
    }

    /** Runs {@code onInitialize} of each enabled addon and hooks the runtime callbacks; call after the modules are built. */
    public static synchronized void initialize() {
        for (Addon addon : ADDONS.values()) {
            // Only addons still DISCOVERED are initialized, so DISABLED ones and those that failed
            // onConfigureModules are left out.
            if (addon.status != AddonStatus.DISCOVERED) continue;
            run(addon, "onInitialize", () -> addon.entrypoint.onInitialize(new AddonContext(addon)));
            // An addon whose onInitialize threw keeps ERROR instead of becoming ACTIVE.
            if (addon.status != AddonStatus.ERROR) addon.status = AddonStatus.ACTIVE;
        }
        // Both listeners go through eachActive, so an addon that is SUSPENDED or ERROR at that
        // moment misses the hook.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> eachActive("onClientReady", (a, ctx) -> a.entrypoint.onClientReady(ctx)));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            eachActive("onShutdown", (a, ctx) -> a.entrypoint.onShutdown(ctx));
            // Only addons still ACTIVE after onShutdown become SHUTDOWN; one whose hook threw
            // stays ERROR.
            for (Addon addon : ADDONS.values()) if (addon.status == AddonStatus.ACTIVE) addon.status = AddonStatus.SHUTDOWN;
        });
    }

    /** Whether an addon asked during {@code onConfigureModules} to keep this built-in module from loading. */
    public static boolean isBuiltInModuleDisabled(Module module) {
        // Either form matches: disableBuiltInModule(" Foo ") stores "foo", which matches a module
        // whose name() is "Foo", and a full class name passed in matches that class.
        return DISABLED_MODULES.contains(module.getClass().getName().toLowerCase(Locale.ROOT))
            || DISABLED_MODULES.contains(module.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Builds a fresh list per call, with each addon's issues copied so later errors do not change
     * a snapshot already returned.
     */
    public static synchronized List<AddonSnapshot> snapshots() {
        List<AddonSnapshot> out = new ArrayList<>();
        for (Addon a : ADDONS.values()) {
            // Its HUD callbacks are what an addon adds to the HUD; the API registers no commands or GUI sections.
            out.add(new AddonSnapshot(a.id, a.name, a.description, a.status, a.enabled, a.enabled != a.enabledAtStart,
                List.copyOf(a.issues), a.modules, 0, AddonRenderPipelineManager.hudCallbacks(a.id), 0, 0));
        }
        return out;
    }

    /** Stores the flag for the next start; false for an unknown addon or when it cannot be saved. */
    public static synchronized boolean setEnabled(String id, boolean enabled) {
        Addon addon = ADDONS.get(id);
        if (addon == null) return false;
        // The file is read again and only this id's property replaced, so the other addons' stored
        // flags stay as on disk.
        JsonObject state = readState();
        state.addProperty(id, enabled);
        try {
            Files.createDirectories(stateFile().getParent());
            // Written before the in-memory flag changes, so a failed write leaves enabled as it
            // was.
            Files.writeString(stateFile(), new Gson().toJson(state));
        } catch (IOException e) {
            DebugLog.error("Addon state could not be saved", e);
            return false;
        }
        // Status and hooks are untouched; the new flag only shows as a pending restart until the
        // next start reads it.
        addon.enabled = enabled;
        return true;
    }

    /**
     * Looks for the addons again and returns the issues of discovery: its errors and addons found
     * since the start. Each addon's own issues are in its snapshot.
     */
    public static synchronized List<AddonIssue> scan() {
        // Failures of this discovery go into the same list as its results.
        List<AddonIssue> issues = new ArrayList<>();
        for (EntrypointContainer<LoVisualAddon> found : discover(issues)) {
            String id = found.getProvider().getMetadata().getId();
            // An id not seen at start is not loaded now; it only gets a warning.
            if (!ADDONS.containsKey(id)) {
                issues.add(new AddonIssue(id, AddonIssue.Severity.WARNING, "Found after start", "restart to load it"));
            }
        }
        // A failure of the start that this discovery met again is counted once.
        for (AddonIssue issue : DISCOVERY_ISSUES) if (!issues.contains(issue)) issues.add(issue);
        return issues;
    }

    /**
     * Follows {@link Lifecycle#canRunRender()}: while it is false (render resources not ready, as
     * during a resource reload) the active addons are suspended, and resumed when it turns true.
     */
    public static void syncRuntime() {
        // Example: cleared readiness gives running false and from ACTIVE, so each ACTIVE addon
        // becomes SUSPENDED and gets onRuntimeSuspended; set readiness reverses this. DISCOVERED,
        // DISABLED, ERROR and SHUTDOWN addons are left as they are.
        boolean running = Lifecycle.canRunRender();
        AddonStatus from = running ? AddonStatus.SUSPENDED : AddonStatus.ACTIVE;
        // Iterates a copy of the values, as this method takes no lock.
        for (Addon addon : List.copyOf(ADDONS.values())) {
            if (addon.status != from) continue;
            // The status changes before the hook runs, so a hook that throws ends in ERROR through
            // reportError.
            addon.status = running ? AddonStatus.ACTIVE : AddonStatus.SUSPENDED;
            LoVisualAddonRuntimeContextImpl ctx = new LoVisualAddonRuntimeContextImpl(addon.id);
            run(addon, running ? "onRuntimeResumed" : "onRuntimeSuspended",
                () -> { if (running) addon.entrypoint.onRuntimeResumed(ctx); else addon.entrypoint.onRuntimeSuspended(ctx); });
        }
    }

    /**
     * For an unknown id the error is only logged.
     */
    public static synchronized void reportError(String addonId, String message, Throwable error) {
        DebugLog.error("Addon %s: %s", error, addonId, message);
        Addon addon = ADDONS.get(addonId);
        if (addon == null) return;
        // Every reported error is kept and the addon stays ERROR; nothing here clears it.
        addon.issues.add(new AddonIssue(addonId, AddonIssue.Severity.ERROR, message, String.valueOf(error)));
        addon.status = AddonStatus.ERROR;
    }

    private static List<EntrypointContainer<LoVisualAddon>> discover(List<AddonIssue> issues) {
        try {
            return FabricLoader.getInstance().getEntrypointContainers(LoVisualAddon.ENTRYPOINT_KEY, LoVisualAddon.class);
        } catch (RuntimeException | LinkageError e) {
            // A failed lookup becomes one issue with an empty id and an empty result, so the
            // caller goes on with no addons.
            issues.add(new AddonIssue("", AddonIssue.Severity.ERROR, "Addon discovery failed", String.valueOf(e)));
            return List.of();
        }
    }

    private static void run(Addon addon, String hook, Runnable call) {
        // Catches every Throwable, errors included, so one addon's failure never escapes to the
        // caller.
        try {
            call.run();
        } catch (Throwable t) {
            reportError(addon.id, hook + " failed", t);
        }
    }

    private static void eachActive(String hook, java.util.function.BiConsumer<Addon, LoVisualAddonRuntimeContextImpl> call) {
        for (Addon addon : List.copyOf(ADDONS.values())) {
            // Each hook call gets a new runtime context for that addon.
            if (addon.status == AddonStatus.ACTIVE) run(addon, hook, () -> call.accept(addon, new LoVisualAddonRuntimeContextImpl(addon.id)));
        }
    }

    private static Path stateFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("lovisual").resolve("addons").resolve("state.json");
    }

    private static JsonObject readState() {
        try {
            // No file gives an empty object; a read or parse failure is logged and also gives an
            // empty object.
            return Files.exists(stateFile()) ? new Gson().fromJson(Files.readString(stateFile()), JsonObject.class) : new JsonObject();
        } catch (IOException | RuntimeException e) {
            DebugLog.error("Addon state could not be read", e);
            return new JsonObject();
        }
    }

    private record ModuleLoadContext(String addonId) implements LoVisualModuleLoadContext {
        @Override
        public boolean disableBuiltInModule(String moduleName) {
            // Null or blank names are refused; the name is trimmed and lowercased, and one already
            // stored returns false.
            return moduleName != null && !moduleName.isBlank() && DISABLED_MODULES.add(moduleName.trim().toLowerCase(Locale.ROOT));
        }
    }

    private record AddonContext(Addon addon) implements LoVisualAddonContext {
        @Override
        public String addonId() {
            return addon.id;
        }

        @Override
        public LoVisualClientApi client() {
            return LoVisualClientApi.get();
        }

        @Override
        public void registerRenderCallback(LoVisualRenderStage stage, LoVisualRenderCallback callback) {
            AddonRenderPipelineManager.register(addon.id, stage, callback);
        }

        @Override
        public RenderPipeline registerPipeline(RenderPipeline pipeline) {
            return LoVisualRenderPipelines.registerAddonPipeline(pipeline);
        }

        @Override
        public void registerPostProcessCallback(LoVisualPostProcessCallback callback) {
            AddonRenderPipelineManager.registerPostProcess(addon.id, callback);
        }

        @Override
        public boolean extendModule(String moduleName, Consumer<ModuleExtensionContext> extension) {
            // The module must already be built; an unknown name returns false and is not counted.
            Module module = ModuleManager.get(moduleName);
            if (module == null) return false;
            // The extension runs at once, inside this call.
            ModuleExtensionManager.extend(addon.id, module, extension);
            addon.modules++;
            return true;
        }
    }
}
