/*
 * Routes client tick, frame, keybind, HUD and world render calls to modules. The tick, frame and
 * keybind passes walk ModuleManager.modulesSnapshot, while the render passes use the per-phase
 * arrays in HUD_PHASE_SNAPSHOTS and WORLD_PHASE_SNAPSHOTS, so a module only gets the phases it is
 * registered under. Every pass checks a Lifecycle gate first and then calls only enabled modules.
 * The extension-aware paths ask ModuleExtensionManager's before hook, skip the module when it
 * returns false, and call the after hook only when the module ran. The engine render paths wrap
 * each module in profiler sections named after the module.
 */
package dev.loki.lovisual.features.module.core;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.addon.manager.ModuleExtensionManager;
import dev.loki.lovisual.features.gui.clickgui.editor.ClickGuiEditorManager;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.features.module.phase.WorldPhase;
import dev.loki.lovisual.render.engine.profiler.config.ProfilerPhase;
import dev.loki.lovisual.render.engine.profiler.render.RenderProfiler2D;
import dev.loki.lovisual.render.engine.profiler.render.RenderProfiler3D;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.input.KeyManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;

/** Static dispatchers for the per-phase render and tick paths. */
final class ModuleDispatcher {
    /**
     * A private constructor, since only the static methods are used.
     */
    private ModuleDispatcher() {
    }

    /** Per-client-tick dispatch. Skipped when there is no player or the client is not active. */
    static void tickAll() {
        Minecraft mc = Minecraft.getInstance();
        // Ticks also need a player to exist, which the frame pass does not check.
        if (mc.player == null || !Lifecycle.isActive()) return;
        for (Module m : ModuleManager.modulesSnapshot) {
            if (m.isEnabled() && ModuleExtensionManager.beforeTick(m)) {
                m.onTick();
                ModuleExtensionManager.afterTick(m);
            }
        }
    }

    /** Per-frame dispatch. */
    static void frameAll(float tickDelta) {
        if (!Lifecycle.isActive()) return;
        for (Module m : ModuleManager.modulesSnapshot) {
            if (m.isEnabled() && ModuleExtensionManager.beforeFrame(m, tickDelta)) {
                m.onFrame(tickDelta);
                ModuleExtensionManager.afterFrame(m, tickDelta);
            }
        }
    }

    static void renderHud(HudPhase phase, GuiGraphicsExtractor ctx, float tickDelta) {
        if (!Lifecycle.canRunHud()) return;
        Module[] phaseSnapshot = ModuleManager.HUD_PHASE_SNAPSHOTS.get(phase);
        // A phase with no entry in the map has no modules, so nothing is drawn.
        if (phaseSnapshot == null) return;
        for (Module m : phaseSnapshot) {
            // Unlike renderHudEngine, this path calls no extension hooks and opens no profiler
            // sections.
            if (m.isEnabled()) m.onRender2D(ctx, tickDelta);
        }
    }

    static void renderHudEngine(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        if (!Lifecycle.canRunHud()) return;
        Module[] phaseSnapshot = ModuleManager.HUD_PHASE_SNAPSHOTS.get(phase);
        if (phaseSnapshot == null) return;
        for (Module m : phaseSnapshot) {
            if (m.isEnabled()) {
                // Try-with-resources closes both profiler sections even if the module throws,
                // closing the renderer section before the phase scope.
                try (ProfilerPhase.Scope ignored = ProfilerPhase.scope("2d:module:", m.name());
                     RenderProfiler2D.Section section = RenderProfiler2D.section("module:", m.name())) {
                    if (ModuleExtensionManager.beforeHudRender(m, renderer, textRenderer, ctx, tickDelta)) {
                        m.onRenderHudEngine(renderer, textRenderer, ctx, tickDelta);
                        ModuleExtensionManager.afterHudRender(m, renderer, textRenderer, ctx, tickDelta);
                    }
                }
            }
        }
    }

    static void renderHudEngineForeground(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        if (!Lifecycle.canRunHud()) return;
        Module[] phaseSnapshot = ModuleManager.HUD_PHASE_SNAPSHOTS.get(phase);
        if (phaseSnapshot == null) return;
        for (Module m : phaseSnapshot) {
            if (m.isEnabled()) {
                try (ProfilerPhase.Scope phaseScope = ProfilerPhase.scope("2d:module_fg:", m.name());
                     RenderProfiler2D.Section section = RenderProfiler2D.section("module_fg:", m.name())) {
                    // The foreground pass is profiled but calls no extension hooks, so an
                    // extension cannot skip it.
                    m.onRenderHudEngineForeground(renderer, textRenderer, ctx, tickDelta);
                }
            }
        }
    }

    static void renderWorld(WorldPhase phase, PoseStack matrices, SubmitNodeCollector consumers, float tickDelta) {
        if (!Lifecycle.canRunRender()) return;
        Module[] phaseSnapshot = ModuleManager.WORLD_PHASE_SNAPSHOTS.get(phase);
        if (phaseSnapshot == null) return;
        for (Module m : phaseSnapshot) {
            // Same shape as renderHud but gated by canRunRender, with no hooks or profiling.
            if (m.isEnabled()) m.onRenderWorld(matrices, consumers, tickDelta);
        }
    }

    static void renderWorldEngine(WorldPhase phase, Renderer3D renderer, Renderer3D depthRenderer, float tickDelta) {
        if (!Lifecycle.canRunRender()) return;
        Module[] phaseSnapshot = ModuleManager.WORLD_PHASE_SNAPSHOTS.get(phase);
        if (phaseSnapshot == null) return;
        for (Module m : phaseSnapshot) {
            if (m.isEnabled()) {
                try (ProfilerPhase.Scope phaseScope = ProfilerPhase.scope("3d:module:", m.name());
                     RenderProfiler3D.Section section = RenderProfiler3D.section("module:", m.name())) {
                    if (ModuleExtensionManager.beforeWorldRender(m, renderer, depthRenderer, tickDelta)) {
                        m.onRenderWorldEngine(renderer, depthRenderer, tickDelta);
                        ModuleExtensionManager.afterWorldRender(m, renderer, depthRenderer, tickDelta);
                    }
                }
            }
        }
    }

    /** True when any enabled module is registered for this exact HUD {@code phase}. */
    static boolean hasEnabledHudPhaseModule(HudPhase phase) {
        // Returns false whenever the HUD gate is closed, which matches the render methods drawing
        // nothing then.
        if (!Lifecycle.canRunHud()) return false;
        Module[] phaseSnapshot = ModuleManager.HUD_PHASE_SNAPSHOTS.get(phase);
        if (phaseSnapshot == null) return false;
        for (Module m : phaseSnapshot) {
            if (m.isEnabled()) return true;
        }
        return false;
    }

    /** Toggles every module whose key was pressed; only the first toggle in a pass plays the sound. */
    static void handleModuleKeybinds() {
        if (!Lifecycle.isActive()) return;
        // Keys typed into the click GUI (a bind being captured, text, picker search) toggle nothing.
        if (ClickGuiEditorManager.isBlockingModuleKeybinds()) return;
        // Stays false until the first module toggles here, so only that toggle can play a sound.
        boolean soundSuppressedForBatch = false;
        for (Module module : ModuleManager.modulesSnapshot) {
            if (KeyManager.wasPressed(module.name())) {
                // For example, if three modules were pressed in one pass, the first toggles with
                // suppression off and the next two toggle with it on.
                ModuleManager.setSuppressToggleSound(soundSuppressedForBatch);
                module.toggleFromKeybind();
                soundSuppressedForBatch = true;
            }
        }
        // Reset after the loop so toggles from other sources play their sound again.
        ModuleManager.setSuppressToggleSound(false);
    }
}
