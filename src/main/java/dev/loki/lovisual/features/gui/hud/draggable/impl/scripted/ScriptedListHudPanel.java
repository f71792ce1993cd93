/*
 * Renders a list card by handing a property map to the "list_panel" UI script through a cached
 * runtime. Callers build rows with rows(), row() and textPart(), wrap them with a Variant and a
 * Palette in a Panel, and call render each frame. render loads the script and resets the cache
 * when the script has changed. It then bakes with three signatures from ScriptedListPanelSignature
 * and draws the result. props flattens the panel into string keys, turning every colour into a hex
 * string, and is passed as a supplier.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.scripted;

import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.panel.ScriptedTriangulatorProps;
import dev.loki.lovisual.features.gui.hud.script.HudScriptLayouts;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime.UiRuntime;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.Identifier;

/**
 * A header + rows list card drawn by the "list_panel" UI script. The script runs again only when
 * the tree hash changes; new data or a new position only patch and lay out the baked tree.
 */
public final class ScriptedListHudPanel {
    /**
     * The single stock variant; its numbers are layout positions passed unchanged to the script
     * through props.
     */
    public static final Variant VOICECHAT = new Variant("voicechat", "hud.voicechat.title", "\u25CF", 110F, 19F, 7F,
            23F, 30F, 8F, 7F, 8F, 19F, 7F, 23F, 7F, 0.5F, "IconsNur", 1F);

    /**
     * Both are instance fields, so each panel object keeps its own loaded script and baked tree.
     */
    private final UiScriptModuleHandle handle = new UiScriptModuleHandle("list_panel");
    private final CachedUiScriptRuntime runtime = new CachedUiScriptRuntime();

    public record Palette(int headerLeft, int headerRight, int bodyLeft, int bodyRight, int outline, int text, int muted,
                          int counter, int titleText, int divider, int blurTint) {
    }

    /** Positions are in panel units; the script multiplies them by the draw scale. */
    public record Variant(String id, String title, String headerIcon, float minWidth, float headerDividerX,
                          float titleIconX, float titleTextX, float countLabelOffset, float countValueOffset,
                          float rowIconX, float rowIconSize, float rowDividerX, float rowDividerH, float rowTextX,
                          float rowRightPad, float rowCenterOffset, String headerIconFont, float headerIconScale) {
    }

    public record Panel(Variant variant, Palette palette, float x, float y, float width, float height, float drawScale,
                        float baseScale, float fontScale, float headerIconHeight, float headerTextHeight,
                        float rowTextHeight, float countLabelWidth, float countValueWidth, int activeCount,
                        boolean blur, float blurAlpha, int headerIconColor, String layout,
                        List<LinkedHashMap<String, Object>> rows) {
    }

    /**
     * Does nothing for a null renderer or panel, a width or height of zero or less, or before the
     * game has a resource manager.
     */
    public void render(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta, Panel panel) {
        Minecraft mc = Minecraft.getInstance();
        if (renderer == null || panel == null || panel.width() <= 0F || panel.height() <= 0F || mc == null
                || mc.getResourceManager() == null) return;
        // Polled before loading, so a reload request is acted on in the same frame.
        HudScriptLayouts.pollReloadCombo(mc);
        // On a load failure the error is reported and nothing is drawn this frame, so a broken
        // script hides the card instead of throwing.
        if (!handle.ensureLoaded(mc.getResourceManager())) {
            HudScriptLayouts.reportLoadError(handle);
            return;
        }
        // Drops the cached bake whenever the script was reloaded, so nodes built by the old script
        // are not reused.
        if (handle.consumeChanged()) runtime.reset();
        // A null text renderer falls back to the shared instance.
        TextRenderer text = textRenderer != null ? textRenderer : TextRenderer.get();
        // The same width and height serve as both the bake size and the panel box; props is a
        // supplier, so the map is built only when bake invokes it.
        UiRuntime baked = runtime.bake(handle, handle.module(), "list",
                ScriptedListPanelSignature.treeSignature(panel), ScriptedListPanelSignature.dataSignature(panel),
                ScriptedListPanelSignature.layoutSignature(panel), panel.width(), panel.height(), text,
                panel.x(), panel.y(), panel.width(), panel.height(), () -> props(panel), null);
        // bake may return null, and then nothing is drawn.
        if (baked != null) baked.render(new UiRenderContext(renderer, text, ctx, tickDelta, UiProjectionMode.CURRENT));
    }

    /**
     * The keys are the property names the script sees. Floats and booleans are boxed as they are,
     * and the title goes through I18n, so the script receives translated text rather than a
     * translation key.
     */
    private static LinkedHashMap<String, Object> props(Panel panel) {
        Variant v = panel.variant();
        Palette p = panel.palette();
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        out.put("id", v.id());
        out.put("title", I18n.get(v.title()));
        out.put("headerIcon", v.headerIcon());
        out.put("headerIconFont", v.headerIconFont());
        out.put("headerIconScale", v.headerIconScale());
        out.put("headerDividerX", v.headerDividerX());
        out.put("titleIconX", v.titleIconX());
        out.put("titleTextX", v.titleTextX());
        out.put("countLabelOffset", v.countLabelOffset());
        out.put("countValueOffset", v.countValueOffset());
        out.put("rowIconX", v.rowIconX());
        out.put("rowIconSize", v.rowIconSize());
        out.put("rowDividerX", v.rowDividerX());
        out.put("rowDividerH", v.rowDividerH());
        out.put("rowTextX", v.rowTextX());
        out.put("rowRightPad", v.rowRightPad());
        out.put("rowCenterOffset", v.rowCenterOffset());
        out.put("width", panel.width());
        out.put("height", panel.height());
        out.put("drawScale", panel.drawScale());
        out.put("baseScale", panel.baseScale());
        out.put("fontScale", panel.fontScale());
        out.put("headerIconHeight", panel.headerIconHeight());
        out.put("headerTextHeight", panel.headerTextHeight());
        out.put("rowTextHeight", panel.rowTextHeight());
        out.put("countLabelWidth", panel.countLabelWidth());
        out.put("countValueWidth", panel.countValueWidth());
        out.put("activeCount", panel.activeCount());
        out.put("blur", panel.blur());
        out.put("blurAlpha", panel.blurAlpha());
        out.put("headerIconColor", hex(panel.headerIconColor()));
        out.put("layout", panel.layout());
        // Palette colours are nested under "palette" as #AARRGGBB strings.
        LinkedHashMap<String, Object> palette = new LinkedHashMap<>();
        palette.put("headerLeft", hex(p.headerLeft()));
        palette.put("headerRight", hex(p.headerRight()));
        palette.put("bodyLeft", hex(p.bodyLeft()));
        palette.put("bodyRight", hex(p.bodyRight()));
        palette.put("outline", hex(p.outline()));
        palette.put("text", hex(p.text()));
        palette.put("muted", hex(p.muted()));
        palette.put("counter", hex(p.counter()));
        palette.put("titleText", hex(p.titleText()));
        palette.put("divider", hex(p.divider()));
        palette.put("blurTint", hex(p.blurTint()));
        out.put("palette", palette);
        // Rows reach the script as an array of maps, not as a List.
        out.put("rows", panel.rows().toArray());
        return out;
    }

    /**
     * A fresh mutable list to fill with row() results before building a Panel.
     */
    public static List<LinkedHashMap<String, Object>> rows() {
        return new ArrayList<>();
    }

    /** Colours are stored as #AARRGGBB strings; the icon is tinted white at the row's alpha. */
    public static LinkedHashMap<String, Object> row(String key, String iconKind, String icon, List<Map<String, Object>> nameParts,
                                                    String rightText, int rightColor, int dividerColor, float alpha) {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        row.put("key", key);
        row.put("iconKind", iconKind);
        row.put("icon", icon);
        // alpha is clamped to 0..1 only for the tint: 0.5 gives round(127.5) = 128, so the tint is
        // 0x80FFFFFF, while the stored "alpha" keeps the raw value.
        row.put("iconTint", hex((Math.round(255F * Math.max(0F, Math.min(1F, alpha))) << 24) | 0xFFFFFF));
        row.put("rightText", rightText);
        row.put("rightColor", hex(rightColor));
        row.put("dividerColor", hex(dividerColor));
        row.put("alpha", alpha);
        // nameParts, built with textPart(), are stored as an array.
        row.put("nameParts", nameParts.toArray());
        return row;
    }

    public static String idString(Identifier id) {
        // A null id maps to an empty string, so callers can store the result directly.
        return id == null ? "" : id.toString();
    }

    /**
     * One coloured text run of a row's name, placed at horizontal offset x.
     */
    public static Map<String, Object> textPart(String text, int color, float x) {
        LinkedHashMap<String, Object> part = new LinkedHashMap<>();
        part.put("text", text);
        part.put("color", hex(color));
        part.put("x", x);
        return part;
    }

    /**
     * Uses the triangulator's hex formatter, so both scripts receive colours in one format.
     */
    private static String hex(int argb) {
        return ScriptedTriangulatorProps.hex(argb);
    }
}
