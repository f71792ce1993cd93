/*
 * Draws the triangulator panel by loading its UI script module, baking a cached UI runtime from
 * the panel's props and signatures, and rendering the baked tree. Each call checks the panel and
 * client, polls the layout reload combo, resets the runtime if the module handle reports a change,
 * and makes sure the module is loaded. Only then does it bake and render. Any failed step returns
 * false without drawing.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted;

import dev.loki.lovisual.features.gui.hud.script.HudScriptLayouts;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModule;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.LinkedHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Renderer panelu triangulátoru — runtime lifecycle a render. */
public final class ScriptedTriangulatorRenderer {
    private ScriptedTriangulatorRenderer() {
    }

    public static boolean render(
            UiScriptModuleHandle moduleHandle,
            CachedUiScriptRuntime runtime,
            Renderer2D renderer,
            TextRenderer textRenderer,
            GuiGraphicsExtractor ctx,
            float tickDelta,
            ScriptedTriangulatorHudPanel.Panel panel
    ) {
        // A panel with zero or negative width or height is rejected before any module loading or
        // baking.
        if (renderer == null || panel == null || panel.width() <= 0.0F || panel.height() <= 0.0F) {
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.getResourceManager() == null) {
            return false;
        }
        HudScriptLayouts.pollReloadCombo(mc);

        // A change flagged before loading resets the runtime. ensureModule clears the flag again
        // after loading, so a change raised by that load does not trigger a reset on this call.
        if (moduleHandle.consumeChanged()) {
            runtime.reset();
        }

        UiScriptModule module = ensureModule(moduleHandle, mc);
        if (module == null) {
            return false;
        }

        // Falls back to the shared TextRenderer when none is given; the same instance is used for
        // baking and for rendering.
        TextRenderer fallback = textRenderer != null ? textRenderer : TextRenderer.get();
        // Props are built once per call, and the supplier below returns this same map however
        // often it is invoked.
        LinkedHashMap<String, Object> props = panel.toProps();

        // Passes the three signatures, the panel size, the position rectangle, the props supplier
        // and the panel's patches method to the cached runtime under the "triangulator" key; a
        // null result means nothing is drawn.
        UiRuntime baked = runtime.bake(
                moduleHandle, module, "triangulator",
                panel.treeSignature(), panel.dataSignature(), panel.layoutSignature(),
                panel.width(), panel.height(), fallback,
                panel.x(), panel.y(), panel.width(), panel.height(), () -> props,
                panel::patches
        );
        if (baked == null) {
            return false;
        }
        // Renders with the CURRENT projection mode, using the renderer, text renderer, graphics
        // context and tick delta of this call.
        baked.render(new UiRenderContext(renderer, fallback, ctx, tickDelta, UiProjectionMode.CURRENT));
        return true;
    }

    /**
     * On a load failure the error is reported through HudScriptLayouts and null is returned, which
     * makes render return false.
     */
    private static UiScriptModule ensureModule(UiScriptModuleHandle moduleHandle, Minecraft mc) {
        if (!moduleHandle.ensureLoaded(mc.getResourceManager())) {
            HudScriptLayouts.reportLoadError(moduleHandle);
            return null;
        }
        moduleHandle.consumeChanged();
        return moduleHandle.module();
    }
}
