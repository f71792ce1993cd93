/*
 * Exposes one static entry point for HUD widgets by forwarding every call to four helpers. The
 * widget store handles registration, lookup, enabled checks and ticking, and the shared registry
 * state holds the force-visible flag and the editor widget id. The render pipeline draws per-phase
 * batches, and the single-widget render path draws one widget. The class holds no state of its
 * own, so the static fields in the registry state are what callers share through the setters here.
 */
package dev.loki.lovisual.features.gui.hud.draggable;

import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryState;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryWidgetStore;
import dev.loki.lovisual.features.gui.hud.draggable.render.RegistryRenderPipeline;
import dev.loki.lovisual.features.gui.hud.draggable.render.RegistryWidgetRenderPath;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * An enum with no constants serves as a non-instantiable holder for static methods.
 */
public enum DraggableHudElementRegistry {
    ;

    public static void register(DraggableHudElement widget) {
        RegistryWidgetStore.register(widget);
    }

    public static List<DraggableHudElement> getWidgets() {
        return RegistryWidgetStore.getWidgets();
    }

    public static DraggableHudElement getById(String id) {
        return RegistryWidgetStore.getById(id);
    }

    public static boolean isEnabled(String id) {
        return RegistryWidgetStore.isEnabled(id);
    }

    /**
     * Typed lookup by widget class, with the result type taken from the class argument.
     */
    public static <T extends DraggableHudElement> T get(Class<T> type) {
        return RegistryWidgetStore.get(type);
    }

    /**
     * Alias of get, returning exactly the same result.
     */
    public static <T extends DraggableHudElement> T widget(Class<T> type) {
        return get(type);
    }

    public static boolean isEnabled(Class<? extends DraggableHudElement> type) {
        return RegistryWidgetStore.isEnabled(type);
    }

    public static void tickAll() {
        RegistryWidgetStore.tickAll();
    }

    /**
     * Direct field access: nothing else happens on read or write.
     */
    public static boolean isForceVisible() {
        return RegistryState.forceVisible;
    }

    public static void setForceVisible(boolean value) {
        RegistryState.forceVisible = value;
    }

    /**
     * Stores the id as passed, without checking it against registered widgets.
     */
    public static void setEditorWidgetId(String id) {
        RegistryState.editorWidgetId = id;
    }

    /**
     * Answers per phase and per foreground flag, matching the two render entry points below that
     * take a phase.
     */
    public static boolean hasEngineWork(HudPhase phase, boolean foreground) {
        return RegistryRenderPipeline.hasEngineWork(phase, foreground);
    }

    public static boolean hasEngineWidgetWork(String id) {
        return RegistryWidgetRenderPath.hasEngineWidgetWork(id);
    }

    /**
     * Background and foreground passes are separate calls, and both forward the phase, renderers,
     * context and tick delta unchanged.
     */
    public static void renderAllEngine(HudPhase phase,
                                       Renderer2D renderer,
                                       TextRenderer textRenderer,
                                       GuiGraphicsExtractor ctx,
                                       float tickDelta) {
        RegistryRenderPipeline.renderAllEngine(phase, renderer, textRenderer, ctx, tickDelta);
    }

    public static void renderAllEngineForeground(HudPhase phase,
                                                 Renderer2D renderer,
                                                 TextRenderer textRenderer,
                                                 GuiGraphicsExtractor ctx,
                                                 float tickDelta) {
        RegistryRenderPipeline.renderAllEngineForeground(phase, renderer, textRenderer, ctx, tickDelta);
    }

    /**
     * Renders one widget by id through the single-widget path instead of the phase pipeline.
     */
    public static void renderEngineWidget(String id,
                                          Renderer2D renderer,
                                          TextRenderer textRenderer,
                                          GuiGraphicsExtractor ctx,
                                          float tickDelta) {
        RegistryWidgetRenderPath.renderEngineWidget(id, renderer, textRenderer, ctx, tickDelta);
    }
}
