/*
 * Discovers module classes by a classpath scan, builds and registers them, and answers lookups by
 * class or id. It also routes the game's tick, level-render and HUD callbacks to
 * `ModuleDispatcher`. State is shared through static snapshot arrays: the full module list plus
 * one array per HUD phase and per world phase. `register` rebuilds these arrays rather than
 * editing them. `hookGame` wires the callbacks, and each HUD layer defers its drawing through
 * `UiDeferredScheduler`. Toggle clicks and state listeners are kept here for modules to call back
 * into.
 */
package dev.loki.lovisual.features.module.core;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.ui.deferred.sched.UiDeferredScheduler;
import dev.loki.lovisual.features.module.phase.ModuleStateListener;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.input.KeyManager;
import dev.loki.lovisual.util.logging.DebugLog;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

/**
 * The registry of every module. {@link #init} builds each {@link ModuleInfo} class in the build;
 * the game's hooks call the entry points below, which run {@link ModuleDispatcher} over the
 * snapshot arrays (replaced as a whole, so a pass never sees a half-built list).
 */
public final class ModuleManager {
    /**
     * Replaced by a new array on each registration, never edited in place. A reader iterating the
     * old array therefore keeps a consistent list.
     */
    static volatile Module[] modulesSnapshot = new Module[0];
    /**
     * Holds only phases other than `NONE`. Each value is an array swapped for a one-longer copy
     * when a module joins that phase.
     */
    static final Map<HudPhase, Module[]> HUD_PHASE_SNAPSHOTS = new EnumMap<>(HudPhase.class);
    static final Map<WorldPhase, Module[]> WORLD_PHASE_SNAPSHOTS = new EnumMap<>(WorldPhase.class);

    /**
     * Copy-on-write, so a listener added while `notifyListeners` is looping does not disturb that
     * loop.
     */
    private static final List<ModuleStateListener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Set through `setSuppressToggleSound` and checked by `playToggleSound`, which stays silent
     * while it is true.
     */
    private static volatile boolean suppressToggleSound;

    private ModuleManager() {
    }

    /** Finds, builds and registers every module class under {@code dev.loki.lovisual}. */
    public static void init() {
        List<Module> built = new ArrayList<>();
        // The scan covers only this package, and `ignoreClassVisibility` lets non-public module
        // classes be found too.
        try (ScanResult scan = new ClassGraph().enableClassInfo().enableAnnotationInfo()
                .ignoreClassVisibility().acceptPackages("dev.loki.lovisual").scan()) {
            for (ClassInfo ci : scan.getClassesWithAnnotation(ModuleInfo.class)) {
                // Annotated classes that are abstract or don't extend `Module` are skipped, since
                // they cannot be built as modules.
                if (ci.isAbstract() || !ci.extendsSuperclass(Module.class)) continue;
                try {
                    Constructor<?> ctor = ci.loadClass().getDeclaredConstructor();
                    // Lets private or package-private no-argument constructors be used.
                    ctor.setAccessible(true);
                    built.add((Module) ctor.newInstance());
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    // A failing module is logged and left out, so one broken class does not stop
                    // the others from loading.
                    DebugLog.error("Module %s could not be built", e, ci.getName());
                }
            }
        }
        // Sorting by id makes the registration order, and so the snapshot and phase-array order,
        // the same on every start.
        built.sort(Comparator.comparing(Module::name));
        for (Module module : built) {
            // Modules the addon manager marks as disabled are built but never registered.
            if (dev.loki.lovisual.addon.core.AddonManager.isBuiltInModuleDisabled(module)) continue;
            register(module);
        }
        // Counts the whole snapshot, including any modules registered through `register` before
        // this point.
        DebugLog.info("Modules: %d registered", modulesSnapshot.length);
    }

    /** Adds one module: builds its settings, loads its config and files it in the snapshots. */
    public static void register(Module module) {
        // Nothing checks for duplicates: registering the same module twice lists it twice.
        List<Module> all = new ArrayList<>(Arrays.asList(modulesSnapshot));
        all.add(module);
        modulesSnapshot = all.toArray(Module[]::new);
        // The phase is read before `module.init()`, so `getHudPhase` and `getWorldPhase` must not
        // depend on loaded settings.
        HudPhase hud = module.getHudPhase();
        if (hud != null && hud != HudPhase.NONE) HUD_PHASE_SNAPSHOTS.put(hud, append(HUD_PHASE_SNAPSHOTS.get(hud), module));
        WorldPhase world = module.getWorldPhase();
        if (world != null && world != WorldPhase.NONE) WORLD_PHASE_SNAPSHOTS.put(world, append(WORLD_PHASE_SNAPSHOTS.get(world), module));
        // Runs last, so the module is already in every snapshot when its settings are built, its
        // events are subscribed and its config is applied.
        module.init();
    }

    private static Module[] append(Module[] list, Module module) {
        // A missing phase array starts at length 1; otherwise it is copied one longer, for example
        // from 2 to 3, with the module in the last slot.
        Module[] next = list == null ? new Module[1] : Arrays.copyOf(list, list.length + 1);
        next[next.length - 1] = module;
        return next;
    }

    // —— lookup ——

    public static List<Module> getModules() {
        // A fixed-size list view over the current snapshot. It does not reflect modules registered
        // later.
        return Arrays.asList(modulesSnapshot);
    }

    public static <T extends Module> T get(Class<T> type) {
        for (Module m : modulesSnapshot) {
            // Returns the first match in snapshot order; `isInstance` also matches subclasses of
            // `type`.
            if (type.isInstance(m)) return type.cast(m);
        }
        return null;
    }

    /** The module with this id (any case), or null. */
    public static Module get(String id) {
        for (Module m : modulesSnapshot) {
            // A null id matches no module, because `equalsIgnoreCase(null)` is false.
            if (m.name().equalsIgnoreCase(id)) return m;
        }
        return null;
    }

    public static <T extends Module> T require(Class<T> type) {
        T module = get(type);
        if (module == null) throw new IllegalStateException("Module not registered: " + type.getName());
        return module;
    }

    public static boolean isEnabled(String id) {
        Module module = get(id);
        return module != null && module.isEnabled();
    }

    /** Leaves exactly the named modules (by id or display name, ignoring case and spaces) enabled. */
    public static void setEnabledModules(List<String> names) {
        List<String> wanted = names.stream().map(ModuleManager::key).toList();
        for (Module m : modulesSnapshot) {
            // Every module is set, so any module not named is turned off. Both the id and the
            // display name are compared after normalising, so "Kill Aura" and "killaura" match the
            // same module.
            m.setEnabled(wanted.contains(key(m.name())) || wanted.contains(key(m.getDisplayName())));
        }
    }

    private static String key(String name) {
        // Removes spaces and lowercases with a fixed locale; a null name becomes "".
        return name == null ? "" : name.replace(" ", "").toLowerCase(Locale.ROOT);
    }

    // —— state listeners and toggle sound ——

    public static void addListener(ModuleStateListener listener) {
        LISTENERS.add(listener);
    }

    static void notifyListeners(String moduleName, boolean enabled) {
        for (ModuleStateListener listener : LISTENERS) {
            listener.onModuleStateChanged(moduleName, enabled);
        }
    }

    static void setSuppressToggleSound(boolean suppress) {
        suppressToggleSound = suppress;
    }

    /** The click a key toggle makes, higher when the module comes on. */
    static void playToggleSound(boolean enabled) {
        Minecraft mc = Minecraft.getInstance();
        if (suppressToggleSound || mc == null) return;
        // The pitch is 1.2 when a module turns on and 0.8 when it turns off.
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, enabled ? 1.2f : 0.8f));
    }

    // —— game hooks ——

    /** Client tick: reads the keys, toggles the modules whose key was pressed, then ticks the enabled ones. */
    public static void onTick() {
        // Key state is refreshed first, so the keybind handling that follows sees this tick's
        // presses before the enabled modules tick.
        KeyManager.update();
        ModuleDispatcher.handleModuleKeybinds();
        ModuleDispatcher.tickAll();
    }

    public static void onFrame(float tickDelta) {
        ModuleDispatcher.frameAll(tickDelta);
    }

    public static void renderHud(HudPhase phase, GuiGraphicsExtractor ctx, float tickDelta) {
        ModuleDispatcher.renderHud(phase, ctx, tickDelta);
    }

    public static void renderHudEngine(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        ModuleDispatcher.renderHudEngine(phase, renderer, textRenderer, ctx, tickDelta);
    }

    public static void renderHudEngineForeground(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        ModuleDispatcher.renderHudEngineForeground(phase, renderer, textRenderer, ctx, tickDelta);
    }

    public static boolean hasEnabledHudPhaseModule(HudPhase phase) {
        return ModuleDispatcher.hasEnabledHudPhaseModule(phase);
    }

    public static void renderWorld(WorldPhase phase, PoseStack matrices, SubmitNodeCollector consumers, float tickDelta) {
        ModuleDispatcher.renderWorld(phase, matrices, consumers, tickDelta);
    }

    public static void renderWorldEngine(WorldPhase phase, Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        ModuleDispatcher.renderWorldEngine(phase, renderer, depthRenderer, tickDelta);
    }

    /**
     * Hooks the modules to the game through Fabric API: the client tick, frames and world phases
     * from the level-render callbacks, HUD phases from HUD layers placed among the game's own.
     */
    public static void hookGame() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> onTick());
        // Frame callbacks run from the level's submit collection, just before the first world
        // pass.
        LevelRenderEvents.COLLECT_SUBMITS.register(context -> {
            onFrame(tickDelta());
            worldPass(WorldPhase.BEFORE_ENTITIES, context);
        });
        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.register(context -> worldPass(WorldPhase.AFTER_ENTITIES, context));
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register(context -> worldPass(WorldPhase.BEFORE_TRANSLUCENT, context));
        LevelRenderEvents.END_MAIN.register(context -> worldPass(WorldPhase.END_MAIN, context));
        // `FIRST` and `LAST` bracket all HUD layers; the other phases sit just before or after
        // specific game layers.
        HudElementRegistry.addFirst(hudId(HudPhase.FIRST), (ctx, delta) -> hudLayer(HudPhase.FIRST, ctx, delta));
        HudElementRegistry.addLast(hudId(HudPhase.LAST), (ctx, delta) -> hudLayer(HudPhase.LAST, ctx, delta));
        attachHud(HudPhase.BEFORE_MISC_OVERLAYS, VanillaHudElements.MISC_OVERLAYS, true);
        attachHud(HudPhase.AFTER_MISC_OVERLAYS, VanillaHudElements.MISC_OVERLAYS, false);
        attachHud(HudPhase.AFTER_BOSS_BAR, VanillaHudElements.BOSS_BAR, false);
        attachHud(HudPhase.BEFORE_DEMO_TIMER, VanillaHudElements.DEMO_TIMER, true);
        attachHud(HudPhase.BEFORE_CHAT, VanillaHudElements.CHAT, true);
        attachHud(HudPhase.AFTER_SUBTITLES, VanillaHudElements.SUBTITLES, false);
    }

    private static void attachHud(HudPhase phase, Identifier layer, boolean before) {
        if (before) {
            HudElementRegistry.attachElementBefore(layer, hudId(phase), (ctx, delta) -> hudLayer(phase, ctx, delta));
        } else {
            HudElementRegistry.attachElementAfter(layer, hudId(phase), (ctx, delta) -> hudLayer(phase, ctx, delta));
        }
    }

    private static void hudLayer(HudPhase phase, GuiGraphicsExtractor ctx, DeltaTracker delta) {
        // The actual drawing runs later through the deferred UI scheduler, with the same phase,
        // context and delta captured.
        UiDeferredScheduler.deferHudLayer(ctx, () -> drawHudLayer(phase, ctx, delta));
    }

    private static void drawHudLayer(HudPhase phase, GuiGraphicsExtractor ctx, DeltaTracker delta) {
        float tickDelta = delta.getGameTimeDeltaPartialTick(false);
        // The first layer starts the HUD's frame: last frame's scene copy and blurs are stale.
        if (phase == HudPhase.FIRST) UiBlurResources.beginFrame();
        renderHud(phase, ctx, tickDelta);
        // The game-graphics pass above always runs, but the engine batch opens only when an
        // enabled module draws in this phase.
        if (!hasEnabledHudPhaseModule(phase)) return;
        // The engine passes draw into one ordered UI batch, flushed when the phase ends.
        Renderer2D.COLOR.begin();
        // `finally` flushes the batch even if a module throws, so the batch is not left open for
        // the next phase.
        try {
            renderHudEngine(phase, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
            renderHudEngineForeground(phase, Renderer2D.COLOR, TextRenderer.get(), ctx, tickDelta);
        } finally {
            Renderer2D.COLOR.render();
        }
    }

    private static Identifier hudId(HudPhase phase) {
        // Gives each phase its own layer id, for example `BEFORE_CHAT` becomes
        // "lovisual:modules_before_chat", so registrations do not clash.
        return Identifier.fromNamespaceAndPath("lovisual", "modules_" + phase.name().toLowerCase(Locale.ROOT));
    }

    private static void worldPass(WorldPhase phase, LevelRenderContext context) {
        // Only the game-graphics world hook is called here, with the pose stack and submit
        // collector from the level render.
        renderWorld(phase, context.poseStack(), context.submitNodeCollector(), tickDelta());
    }

    private static float tickDelta() {
        // Reads the partial tick from the game's delta tracker at the time of the call.
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
    }
}
