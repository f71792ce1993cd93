/*
 * Decides whether an engine-rendered registry widget should be drawn this frame, and draws it.
 * `hasEngineWidgetWork` is a cheap pre-check. `renderEngineWidget` applies the same gates plus
 * checks on which screen is open, then derives the virtual screen size. It then sets up position
 * and anchors, records the render and runs the widget's two draw passes inside profiler scopes.
 * `RegistryState.editorWidgetId`, `forceVisible` and `dragging` are shared state that every step
 * reads.
 */
package dev.loki.lovisual.features.gui.hud.draggable.render;

import dev.loki.lovisual.Lifecycle;
import dev.loki.lovisual.features.gui.hud.anchor.WidgetAnchorSide;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.interaction.RegistryDragSession;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryAnchorLayout;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryState;
import dev.loki.lovisual.features.gui.hud.draggable.registry.RegistryWidgetStore;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.profiler.config.ProfilerPhase;
import dev.loki.lovisual.render.engine.profiler.render.RenderProfiler2D;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class RegistryWidgetRenderPath {
    private RegistryWidgetRenderPath() {
    }

    /**
     * Returns true only when the HUD can run, the id is non-blank, no other widget holds editor
     * focus, the widget exists and uses the engine renderer, and it is enabled or force-shown.
     * Unlike `renderEngineWidget`, it does not look at the open screen.
     */
    public static boolean hasEngineWidgetWork(final String id) {
        if (!Lifecycle.canRunHud())
            return false;
        if (id == null || id.isBlank())
            return false;
        // While the editor focuses one widget, every other id is rejected.
        if (RegistryState.editorWidgetId != null && !RegistryState.editorWidgetId.equals(id))
            return false;
        final DraggableHudElement w = RegistryWidgetStore.findById(id);
        if (w == null)
            return false;
        if (!w.usesEngineRenderer())
            return false;
        // `forceVisible` bypasses the enabled flag only for the focused widget. For example, with
        // focus on "a", a disabled "a" passes while a disabled "b" was already rejected above.
        final boolean bypassEnabled = RegistryState.forceVisible
                && RegistryState.editorWidgetId != null
                && RegistryState.editorWidgetId.equals(id);
        return bypassEnabled || w.isEnabled();
    }

    public static void renderEngineWidget(
            final String id,
            final Renderer2D renderer,
            final TextRenderer textRenderer,
            final GuiGraphicsExtractor ctx,
            final float tickDelta) {
        // When the HUD cannot run, any drag in progress is cancelled before returning.
        if (!Lifecycle.canRunHud()) {
            RegistryDragSession.cancelDragging();
            return;
        }
        if (RegistryState.editorWidgetId != null && !RegistryState.editorWidgetId.equals(id))
            return;
        final Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getWindow() == null)
            return;
        final boolean isChat = ClientScreen.current() instanceof ChatScreen;
        final boolean isInventory = ClientScreen.current() instanceof AbstractContainerScreen<?>;
        // With a container screen open, only the widget with id "module_list" may draw;
        // `forceVisible` lifts that limit.
        boolean allowOnlyModuleList = isInventory && ClientScreen.current() != null;
        if (RegistryState.forceVisible) {
            allowOnlyModuleList = false;
        }
        // No screen or chat shows every widget, and a container screen falls through to the
        // module_list check. Any other screen hides the HUD unless `forceVisible` is set.
        final boolean shouldHideHud = !RegistryState.forceVisible && ClientScreen.current() != null && !isChat
                && !allowOnlyModuleList;
        if (shouldHideHud)
            return;

        final DraggableHudElement w = RegistryWidgetStore.findById(id);
        if (w == null)
            return;
        if (!w.usesEngineRenderer())
            return;
        final boolean bypassEnabled = RegistryState.forceVisible
                && RegistryState.editorWidgetId != null
                && RegistryState.editorWidgetId.equals(id);
        if (!bypassEnabled && !w.isEnabled())
            return;

        if (allowOnlyModuleList && !"module_list".equals(w.getId())) {
            return;
        }

        final int fbw = mc.getWindow().getWidth();
        final int fbh = mc.getWindow().getHeight();
        // The framebuffer size is converted to virtual HUD units, rounded and floored at 1, so
        // later layout never sees a zero size.
        final int screenW = Math.max(1, Math.round(HudScale.virtualWidth(fbw, fbh)));
        final int screenH = Math.max(1, Math.round(HudScale.virtualHeight(fbw, fbh)));
        // Resize handling runs before the position and anchors are computed from the same
        // `screenW`/`screenH`.
        RegistryResizeHandler.handleScreenResize(screenW, screenH);

        RegistryAnchorLayout.ensurePositionInitialized(w, screenW, screenH);

        // Anchored once its first renderEngine has measured it: with no size yet the anchors would
        // put it at the screen's edge, so the first frame draws it where it was left.
        final boolean measured = isMeasured(w);
        if (measured) anchor(w, screenW, screenH);

        RegistryWidgetStore.noteRendered(w);

        // Each pass gets its own pair of profiler scopes named after the widget id.
        // Try-with-resources closes them even if rendering throws.
        try (final ProfilerPhase.Scope widgetScope = ProfilerPhase.scope("2d:widget:" + w.getId());
             final RenderProfiler2D.Section ignored = RenderProfiler2D.section("widget:" + w.getId())) {
            w.renderEngine(renderer, textRenderer, ctx, tickDelta, screenW, screenH);
        }
        try (final ProfilerPhase.Scope widgetScope = ProfilerPhase.scope("2d:widget_fg:" + w.getId());
             final RenderProfiler2D.Section ignored = RenderProfiler2D.section("widget_fg:" + w.getId())) {
            w.renderEngineForeground(renderer, textRenderer, ctx, tickDelta, screenW, screenH);
        }
        // `measured` is rechecked after both passes, so a widget that got its size during this
        // frame is anchored right away rather than on the next frame.
        if (!measured && isMeasured(w)) anchor(w, screenW, screenH);
    }

    /**
     * Width and height must both be strictly positive, so a zero in either counts as unmeasured.
     */
    private static boolean isMeasured(DraggableHudElement w) {
        return w.getWidth() > 0F && w.getHeight() > 0F;
    }

    /**
     * Puts the widget beside its parent or against its screen edges. The widget being dragged is
     * not re-anchored, so layout does not override the position set by the drag.
     */
    private static void anchor(DraggableHudElement w, int screenW, int screenH) {
        if (w == RegistryState.dragging) return;
        // Parent anchoring needs both a parent id and a side other than NONE, and a new empty set
        // is passed on every call. Otherwise the widget is anchored to the screen.
        if (w.getParentId() != null && w.getParentSide() != WidgetAnchorSide.NONE) {
            RegistryAnchorLayout.applyAnchors(w, screenW, screenH, new HashSet<>());
        } else {
            RegistryAnchorLayout.applyScreenAnchor(w, screenW, screenH);
        }
    }
}
