/*
 * Routes a HUD phase's engine drawing to the registered widgets, acting only in WIDGET_PHASE and
 * handing each widget by id to RegistryWidgetRenderPath. hasEngineWork lets the caller skip a
 * phase: it is false for other phases and for the foreground pass, and true as soon as one widget
 * reports work.
 */
package dev.loki.lovisual.features.gui.hud.draggable.render;

import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryWidgetStore;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the widgets of a HUD phase. Widgets draw above the game's HUD, in the LAST phase; both
 * passes of a widget run in RegistryWidgetRenderPath, so the foreground call has nothing left.
 */
public final class RegistryRenderPipeline {
    static final HudPhase WIDGET_PHASE = HudPhase.LAST;

    private RegistryRenderPipeline() {
    }

    public static boolean hasEngineWork(HudPhase phase, boolean foreground) {
        // The foreground pass always answers false, matching renderAllEngineForeground, which
        // draws nothing.
        if (phase != WIDGET_PHASE || foreground) return false;
        for (DraggableHudElement w : RegistryWidgetStore.getWidgets()) {
            if (RegistryWidgetRenderPath.hasEngineWidgetWork(w.getId())) return true;
        }
        return false;
    }

    public static void renderAllEngine(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer,
                                       GuiGraphicsExtractor ctx, float tickDelta) {
        if (phase != WIDGET_PHASE) return;
        // Every registered widget is passed by id, in registration order; RegistryWidgetRenderPath
        // decides whether each one draws.
        for (DraggableHudElement w : RegistryWidgetStore.getWidgets()) {
            RegistryWidgetRenderPath.renderEngineWidget(w.getId(), renderer, textRenderer, ctx, tickDelta);
        }
    }

    public static void renderAllEngineForeground(HudPhase phase, Renderer2D renderer, TextRenderer textRenderer,
                                                 GuiGraphicsExtractor ctx, float tickDelta) {
    }
}
