/*
 * Lays out and draws the themed item tooltip. `renderTooltipInternal` builds the shulker preview
 * first, because whether a preview exists changes the line list. It then measures the lines to
 * size the panel and lets the positioner place it. Inside one scaled projection scope, the panel
 * background is drawn by the `tooltip_panel` UI script, or by a flat fallback when the script
 * cannot run, and the text is drawn over it. The scope is then closed, and the preview grid is
 * drawn below the text. Panel drawing converts GUI units to framebuffer pixels and switches to
 * unscaled projection, then back to scaled, so it expects a scaled scope to be open.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.script.HudScriptLayouts;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModule;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;

import org.joml.Vector2ic;

final class TooltipPanelRenderer {
    private TooltipPanelRenderer() {
    }

    /**
     * Formats as `#AARRGGBB` with eight upper-case hex digits, zero-padded, so alpha is always
     * included.
     */
    static String hex(int argb) {
        return String.format("#%08X", argb);
    }

// Sharp-edged panel used when the scripted panel cannot be rendered.
    static void drawFallback(float x, float y, float w, float h,
                                     int bg, int ctl, int ctr, int cbr, int cbl, int glow) {
        // Values are multiplied by the scale factor because drawing happens in unscaled
        // projection; the scaled projection is restored afterwards for the caller.
        float scale = ViewportContext.getScaleFactor();
        float xb = x * scale;
        float yb = y * scale;
        float wb = w * scale;
        float hb = h * scale;
        float stroke = 0.55F * scale;

        ViewportContext.unscaledProjection();
        // The glow goes first so the fill quad and the stroke cover its inner part.
        Renderer2D.COLOR.roundedRectGlow(xb, yb, wb, hb, 0f, 0f, 3.75f * scale, glow);
        Renderer2D.COLOR.quad(xb, yb, wb, hb, bg);
        drawStroke(Renderer2D.COLOR, xb, yb, wb, hb, stroke, ctl, ctr, cbr, cbl);
        ViewportContext.scaledProjection();
    }

    static void drawStroke(Renderer2D r,
                                   float x, float y, float w, float h,
                                   float t, int ctl, int ctr, int cbr, int cbl) {
        if (r == null || t <= 0f || w <= 0f || h <= 0f) return;
        // Thickness is capped at half the shorter side so the top and bottom bands cannot overlap;
        // for example t=2 and h=3 gives th=1.5.
        float th = Math.min(t, Math.min(w, h) * 0.5f);
        // The top band fades left to right from ctl to ctr, and the bottom band from cbl to cbr.
        r.quadGradient(x, y, w, th, ctl, ctr, ctr, ctl);
        r.quadGradient(x, y + h - th, w, th, cbl, cbr, cbr, cbl);
        float inner = Math.max(0f, h - (th * 2f));
        if (inner > 0f) {
            // The side bars fill only the height between the bands and fade top to bottom, so each
            // corner meets the colour it was given; when the bands touch, the side bars are
            // skipped.
            r.quadGradient(x, y + th, th, inner, ctl, ctl, cbl, cbl);
            r.quadGradient(x + w - th, y + th, th, inner, ctr, ctr, cbr, cbr);
        }
    }

// Renders the panel through the "tooltip_panel" UI script; false if it could not be used.
    static boolean renderScripted(Minecraft mc,
                                          Renderer2D renderer,
                                          TextRenderer tr,
                                          float x,
                                          float y,
                                          float w,
                                          float h,
                                          int bg,
                                          int ctl,
                                          int ctr,
                                          int cbr,
                                          int cbl,
                                          int glow,
                                          float strokeW,
                                          float glowSize,
                                          float alpha,
                                          UiScriptModuleHandle handle,
                                          CachedUiScriptRuntime runtime,
                                          GuiGraphicsExtractor ctx) {
        // A blocked runtime is refused before any reload polling or loading happens.
        if (mc == null || renderer == null || tr == null || handle.isRuntimeBlocked()) return false;
        HudScriptLayouts.pollReloadCombo(mc);
        // A changed handle resets the runtime so output baked from the old script is not reused.
        if (handle.consumeChanged()) runtime.reset();
        UiScriptModule module = ensureModule(mc, handle);
        if (module == null) {
            return false;
        }

        float fb = ViewportContext.getScaleFactor();
        float dx = x * fb;
        float dy = y * fb;
        float dw = w * fb;
        float dh = h * fb;
        float sw = strokeW * fb;
        float gs = glowSize * fb;

        // Props are built once and shared by the bake signature and the layout signature.
        Map<String, Object> props = props(dw, dh, bg, ctl, ctr, cbr, cbl, glow, sw, gs);
        long sig = CachedUiScriptRuntime.signature(props);
        // layoutSig is the prop signature mixed with the position, so it changes when the panel
        // only moves while sig stays the same.
        long layoutSig = CachedUiScriptRuntime.mix(CachedUiScriptRuntime.mix(sig, dx), dy);

        UiRuntime baked = runtime.bake(
                handle, module, "tooltip_panel",
                sig, layoutSig,
                dw, dh, tr, dx, dy, dw, dh,
                () -> props);
        if (baked == null) {
            return false;
        }

        ViewportContext.unscaledProjection();
        // A batch is opened and flushed here only if none is already running; otherwise the draw
        // joins the caller's batch.
        boolean started = !Renderer2D.isBatching();
        if (started) renderer.begin();
        baked.render(new UiRenderContext(renderer, tr, ctx, 0f, UiProjectionMode.RAW_FRAMEBUFFER, alpha));
        if (started) renderer.render();
        ViewportContext.scaledProjection();
        return true;
    }

    static Map<String, Object> props(float dw, float dh, int bg, int ctl, int ctr, int cbr, int cbl,
                                            int glow, float sw, float gs) {
        // Insertion order is kept, so the signature computed over these ten entries sees keys in a
        // fixed order; colours go in as hex strings and sizes as framebuffer-pixel floats.
        Map<String, Object> p = new java.util.LinkedHashMap<>(12);
        p.put("width", dw);
        p.put("height", dh);
        p.put("bg", hex(bg));
        p.put("strokeTopLeft", hex(ctl));
        p.put("strokeTopRight", hex(ctr));
        p.put("strokeBottomRight", hex(cbr));
        p.put("strokeBottomLeft", hex(cbl));
        p.put("strokeWidth", sw);
        p.put("glow", hex(glow));
        p.put("glowSize", gs);
        return p;
    }

    private static UiScriptModule ensureModule(Minecraft mc, UiScriptModuleHandle handle) {
        if (mc == null || mc.getResourceManager() == null) {
            return null;
        }
        // A failed load is reported through `HudScriptLayouts`, and null makes the caller fall
        // back.
        if (!handle.ensureLoaded(mc.getResourceManager())) {
            HudScriptLayouts.reportLoadError(handle);
            return null;
        }
        // Any changed flag still set after loading is cleared here so it is not seen on the next
        // call.
        handle.consumeChanged();
        return handle.module();
    }

    static void renderTooltipInternal(BetterTooltips instance, List<TooltipLine> lines, ClientTooltipPositioner pos, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        TextRenderer tr = Fonts.renderer(instance.tooltipFontValue(), FontInfo.Type.Regular, TextRenderer.get());
        if (tr == null) return;

        // The preview is built before the lines are prepared because `prepareLines` needs to know
        // whether a preview will be shown.
        PreviewLayout preview = ShulkerPreviewCache.buildLayout();
        List<TooltipLine> finalLines = TooltipState.prepareLines(lines, preview != null);
        float auto = instance.tooltipAutoScale();
        float scale = 0.35F * TooltipState.getScaleOverride() * instance.tooltipTextSizeValue() * auto;
        // The paddings scale with auto and round; for example auto 1.5 gives padX 6, padY
        // round(4.5) = 5 and titleGap 3.
        int padX = Math.round(4f * auto);
        int padY = Math.round(3f * auto);
        int titleGap = Math.round(2f * auto);

        // This first pass only measures: maxW is the widest line rounded up, and lh is the line
        // height.
        tr.begin(scale, false, false);
        int maxW = 0;
        for (TooltipLine l : finalLines) {
            maxW = Math.max(maxW, (int) Math.ceil(tr.getWidth(l.text(), false)));
        }
        int lh = (int) Math.ceil(tr.getHeight(false));
        tr.end();
        // An empty list becomes one blank line so the panel keeps a line's height; maxW was
        // measured before this and stays 0.
        if (finalLines.isEmpty()) finalLines = java.util.List.of(new TooltipLine(" ", Theme.theme().textPrimary()));
        // The title gap is added once when there is more than one line; for example 3 lines with
        // lh 9 and titleGap 2 give 29.
        int textH = (finalLines.size() * lh) + (finalLines.size() > 1 ? titleGap : 0) + Math.max(0, finalLines.size() - 2) * 0;
        int pw = preview != null ? preview.width() : 0;
        int ph = preview != null ? preview.height() : 0;
        int contentW = Math.max(maxW, pw);
        int totalW = contentW + padX * 2;
        // The 3 pixels between text and grid must match the offset used for py below.
        int totalH = padY * 2 + textH + (preview != null ? 3 + ph : 0);

        int x = mouseX;
        int y = mouseY;
        if (pos != null) {
            Vector2ic p = pos.positionTooltip(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), mouseX, mouseY, totalW, totalH);
            x = p.x();
            y = p.y();
        }

        Themes.Theme theme = Theme.theme();
        // The four corner colours mix accentSoft toward accent at different ratios (0.14, 0.82,
        // 0.58, 0.24), so the stroke gradient shifts around the panel.
        int bg = HudRenderUtil.setAlpha(theme.windowBg(), 238);
        int edge = HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.34f);
        int glow = HudRenderUtil.setAlpha(edge, 92);
        int topLeft = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.14f), 220);
        int topRight = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.82f), 220);
        int bottomRight = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.58f), 220);
        int bottomLeft = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.24f), 220);

        // Panel and text are drawn inside one scaled projection scope.
        GuiGraphicsExtractor ctx = TooltipState.getCtx();
        ViewportContext.beginScaled(ctx);
        // The stroke width of 0.55 and glow size of 3.75 passed here match the fixed values
        // `drawFallback` uses, so both paths draw panels of the same size.
        boolean rendered = renderScripted(mc, Renderer2D.COLOR, tr, x, y, totalW, totalH, bg, topLeft, topRight, bottomRight, bottomLeft, glow, 0.55f, 3.75f, 1f, instance.tooltipPanelHandle(), instance.tooltipRuntime(), ctx);
        if (!rendered) {
            drawFallback(x, y, totalW, totalH, bg, topLeft, topRight, bottomRight, bottomLeft, glow);
        }

        int tx = x + padX;
        int ty = y + padY;
        tr.begin(scale, false, false);
        for (int i = 0; i < finalLines.size(); i++) {
            TooltipLine l = finalLines.get(i);
            tr.render(l.text(), tx, ty, new RenderColor(l.color()), true);
            ty += lh;
            // Only the first line is followed by the title gap, matching how textH was computed.
            if (i == 0 && finalLines.size() > 1) ty += titleGap;
            else if (i + 1 < finalLines.size()) ty += 0;
        }
        tr.end();
        ViewportContext.end(ctx);
        // The shulker grid is drawn below the text in its own projection scope.
        if (preview != null) {
            int cw = totalW - padX * 2;
            // The grid is centred in the content width; for example a content width of 200 and a
            // preview of 186 shift it right by 7.
            int px = x + padX + Math.max(0, (cw - preview.width()) / 2);
            int py = y + padY + textH + 3;
            ShulkerPreviewRenderer.render(preview, px, py, ctx);
        }
    }
}
