/*
 * Wraps a node tree with a key index built once at construction. Callers patch props, call layout
 * to set every node's bounds, then call render, which draws from those bounds, so without layout
 * every node sits at zero bounds. Patches change props in place, so a later layout picks up
 * patched x, y, w or h. Drawing walks the tree depth first with parents before children,
 * multiplying alpha down the tree.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.core.runtime;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiProjectionMode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.context.UiRenderContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapePainter;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.style.UiStyle;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * A baked UI-script tree ready to draw. Node positions ("x", "y") are relative to the parent and
 * sizes ("w", "h") default to the parent's; patches set props on nodes by key, bounds patches place
 * nodes relative to the tree's origin. Node types: "group" (children only), "shape" (drawn by
 * {@link UiShapePainter}), "text" and "image" (an SVG name, or a texture id when it holds ':').
 */
public final class UiRuntime {
    private final UiNode root;
    /**
     * Maps each id to every node carrying it, in pre-order, with duplicates kept. Children added
     * after construction are not indexed.
     */
    private final Map<String, List<UiNode>> byKey = new HashMap<>();

    public UiRuntime(UiNode root) {
        this.root = root;
        index(root);
    }

    public UiNode root() {
        return root;
    }

    /** The nodes with this key (empty when none). */
    public List<UiNode> find(String key) {
        // The returned list is the index's own list, or an immutable empty one for an unknown key.
        return byKey.getOrDefault(key, List.of());
    }

    public void applyPatches(Map<String, ? extends Map<String, ?>> patches) {
        if (patches == null) return;
        for (var entry : patches.entrySet()) {
            for (UiNode node : find(entry.getKey())) {
                // Each patch prop is put into the node's props, overwriting any earlier value
                // under that key.
                entry.getValue().forEach((prop, value) -> node.props().put(prop, value));
            }
        }
    }

    /** Lays the tree out at x, y with the given size; bounds patches ({x, y, w, h} by key) win. */
    public void layout(float x, float y, float width, float height, Map<String, ?> boundsPatches) {
        // Placement runs first, so bounds patches overwrite it. The children of a patched node
        // keep the positions place gave them.
        place(root, x, y, width, height);
        if (boundsPatches == null) return;
        for (var entry : boundsPatches.entrySet()) {
            // Only float arrays with at least 4 entries count. {2, 3, 40, 10} with layout at (100,
            // 50) gives bounds (102, 53, 40, 10).
            if (!(entry.getValue() instanceof float[] b) || b.length < 4) continue;
            for (UiNode node : find(entry.getKey())) {
                node.setBounds(x + b[0], y + b[1], b[2], b[3]);
            }
        }
    }

    public void render(UiRenderContext ctx) {
        if (ctx == null || ctx.renderer() == null) return;
        boolean logical = ctx.mode() == UiProjectionMode.UNSCALED_LOGICAL;
        // In unscaled logical mode the viewport switch is undone in finally, so it is restored
        // even if drawing throws.
        if (logical) ViewportContext.beginUnscaledLogical(ctx.ctx());
        try {
            draw(root, ctx);
        } finally {
            if (logical) ViewportContext.end(ctx.ctx());
        }
    }

    private void index(UiNode node) {
        if (node.id() != null && !node.id().isEmpty()) {
            byKey.computeIfAbsent(node.id(), k -> new ArrayList<>()).add(node);
        }
        for (UiNode child : node.children()) index(child);
    }

    private static void place(UiNode node, float parentX, float parentY, float parentW, float parentH) {
        UiScriptProps p = node.props();
        // The position is the parent's content origin plus the "x" and "y" props. The width comes
        // from "renderWidth", then "w", then the parent width; the height comes from "h", then the
        // parent height. Children are then placed inside the style's content area of this box.
        UiNode.Bounds b = node.style().box(parentX + p.number("x", 0f), parentY + p.number("y", 0f),
                p.number("renderWidth", p.number("w", parentW)), p.number("h", parentH));
        node.setBounds(b.x(), b.y(), b.width(), b.height());
        UiNode.Bounds c = node.style().content(b);
        for (UiNode child : node.children()) place(child, c.x(), c.y(), c.width(), c.height());
    }

    private static void draw(UiNode node, UiRenderContext ctx) {
        UiScriptProps p = node.props();
        // Alpha multiplies down the tree: 0.5 under a parent at 0.5 gives 0.25.
        float alpha = ctx.alpha() * p.number("alpha", 1f);
        // Returning here also skips the children, so a hidden or near-transparent node hides its
        // whole subtree.
        if (!p.bool("visible", true) || alpha <= 0.001f) return;
        UiRenderContext local = alpha == ctx.alpha() ? ctx
                : new UiRenderContext(ctx.renderer(), ctx.text(), ctx.ctx(), ctx.tickDelta(), ctx.mode(), alpha);
        // "group" and any unknown type draw nothing themselves, but their children are still
        // drawn.
        switch (node.type()) {
            case "shape" -> UiShapePainter.paint(node, local);
            case "text" -> drawText(node, local);
            case "image" -> drawImage(node, local);
            default -> {
            }
        }
        for (UiNode child : node.children()) draw(child, local);
    }

    private static void drawText(UiNode node, UiRenderContext ctx) {
        UiScriptProps p = node.props();
        UiStyle style = node.style();
        String text = p.string("text", "");
        TextRenderer tr = ctx.text();
        String family = p.string("font", style.fontFamily());
        if (family != null) {
            // A "weight" prop picks Bold only for "bold" (any case) and Regular for anything else.
            // Without the prop, the style's font type is used.
            FontInfo.Type type = p.get("weight") == null ? style.fontType()
                    : "bold".equalsIgnoreCase(p.string("weight", "")) ? FontInfo.Type.Bold : FontInfo.Type.Regular;
            tr = Fonts.renderer(family, type, ctx.text());
        }
        if (text.isEmpty() || tr == null) return;
        UiNode.Bounds b = node.bounds();
        UiShapeContext.UiShapeFrame frame = UiShapeContext.UiShapeFrame.of(node, ctx);
        // The "color" prop wins, then the style's text colour, then 0. A zero alpha skips the
        // text.
        int color = frame.color(p.get("color"), style.textColor() != null ? frame.color(style.textColor(), 0) : 0);
        if (color >>> 24 == 0) return;
        // Every path after begin reaches tr.end() at the bottom, which pairs the two calls.
        tr.begin(p.number("size", style.textScale()), false, false);
        float width = (float) tr.getWidth(text);
        float max = style.maxTextWidth();
        if (max > 0f && width > max && style.ellipsis()) {
            while (text.length() > 1 && tr.getWidth(text + "...") > max) text = text.substring(0, text.length() - 1);
            text += "...";
            width = (float) tr.getWidth(text);
        }
        float x = b.x();
        switch (p.string("align", style.textAlign())) {
            case "center" -> x += (b.width() - width) * 0.5f;
            case "right" -> x += b.width() - width;
            default -> {
            }
        }
        float y = b.y();
        if ("center".equals(p.string("valign", "top"))) y += (b.height() - (float) tr.getHeight()) * 0.5f;
        // "boxWidth" wins. Otherwise the clip box is max when the text still overflows it (for
        // example, with ellipsis off), else 0 for no clip.
        float box = p.number("boxWidth", max > 0f && width > max ? max : 0f);
        boolean shadow = p.bool("shadow", style.textShadow());
        if (box > 0f) {
            float fade = p.number("fadeWidth", 0f);
            float offset = scrollOffset(p.number("measuredWidth", width), box, p.number("scrollTime", 0f),
                    p.number("scrollDelay", 0f), p.number("scrollSpeed", 0f));
            // The clipped path starts from b.x() rather than the aligned x. It shifts the text
            // left by the scroll offset, clips it to the box and fades it over the last fadeWidth
            // units.
            tr.renderHorizontalFadeClipped(text, b.x() - offset, y, new RenderColor(color), b.x(), b.x() + box,
                    b.x() + box - fade, b.x() + box, shadow);
        } else {
            tr.render(text, x, y, new RenderColor(color), shadow);
        }
        tr.end();
    }

    /**
     * How far a text wider than its box has scrolled: nothing for the first delay seconds, then
     * speed units a second up to the overflow, where it holds for delay seconds and starts over.
     */
    public static float scrollOffset(float measured, float box, float time, float delay, float speed) {
        float overflow = measured - box;
        if (overflow <= 0f || speed <= 0f || time <= delay) return 0f;
        // For measured 120, box 100, delay 1 and speed 10: overflow 20 and cycle 4. Time 2.5 gives
        // 15, time 4 holds at 20, and time 5 wraps back to 0.
        float cycle = overflow / speed + delay * 2f;
        float t = (time - delay) % cycle;
        return Math.min(overflow, t * speed);
    }

    private static void drawImage(UiNode node, UiRenderContext ctx) {
        UiScriptProps p = node.props();
        String asset = p.string("asset", "");
        UiNode.Bounds b = node.bounds();
        // An empty asset or a non-positive size draws nothing.
        if (asset.isEmpty() || b.width() <= 0f || b.height() <= 0f) return;
        int tint = UiShapeContext.UiShapeFrame.of(node, ctx).color(p.get("tint"), 0xFFFFFFFF);
        // A ':' selects a texture id. An id tryParse rejects draws nothing, and a valid one is
        // drawn through the shared texture renderer with the "radius" prop.
        if (asset.indexOf(':') >= 0) {
            Identifier id = Identifier.tryParse(asset);
            if (id != null) {
                Renderer2D.TEXTURE.roundedTexRect(b.x(), b.y(), b.width(), b.height(), p.number("radius", 0f), 0f, tint, id);
            }
        } else {
            // Other names are drawn as SVGs with every colour overridden by the tint.
            ctx.renderer().svg(asset, b.x(), b.y(), b.width(), b.height(), SvgRenderOptions.overrideColor(tint));
        }
    }
}
