/*
 * Reads a node's props into layout, palette and text State builders and bundles them into one
 * style. From that style come the node's box, its content area and its draw settings. of reads
 * each setting through the lenient UiScriptProps readers, so a missing or unreadable value keeps
 * the State default. The package-private accessors give the three parts to other style code, and
 * the public ones forward single values.
 */
package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.core.node.UiNode;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.render.primitive.UiShapeContext;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;

import java.util.Map;

/**
 * The immutable style of a UI node: its layout, palette and text settings, each copied from a
 * State builder.
 */
public final class UiStyle {
    private final UiStyleLayout layout;
    private final UiStylePalette palette;
    private final UiStyleText text;

    /**
     * Each State builder is handed to its part's constructor; the parts are built here and never
     * replaced.
     */
    UiStyle(UiStyleLayout.State layout, UiStylePalette.State palette, UiStyleText.State text) {
        this.layout = new UiStyleLayout(layout);
        this.palette = new UiStylePalette(palette);
        this.text = new UiStyleText(text);
    }

    /** The default style: every State at its defaults. */
    public static UiStyle defaults() {
        return new UiStyle(new UiStyleLayout.State(), new UiStylePalette.State(), new UiStyleText.State());
    }

    /** A node's style: the keys of its `style` table, or of its own props when it has none, over the defaults. */
    public static UiStyle of(UiScriptProps props) {
        UiScriptProps src = props;
        // When a `style` map is present, only its keys are read and the node's other props are
        // ignored; keys are turned to strings with String.valueOf.
        if (props.get("style") instanceof Map<?, ?> table) {
            src = UiScriptProps.create(table.size());
            for (Map.Entry<?, ?> e : table.entrySet()) src.put(String.valueOf(e.getKey()), e.getValue());
        }
        UiStylePalette.State palette = new UiStylePalette.State();
        palette.radius = src.number("radius", palette.radius);
        palette.strokeWidth = src.number("strokeWidth", palette.strokeWidth);
        palette.blur = src.bool("blur", palette.blur);
        palette.liquidGlass = src.bool("liquidGlass", palette.liquidGlass);
        palette.clip = src.bool("clip", palette.clip);
        palette.blurQuality = src.number("blurQuality", palette.blurQuality);
        palette.blurBrightness = src.number("blurBrightness", palette.blurBrightness);
        palette.blurAlpha = src.number("blurAlpha", palette.blurAlpha);
        UiStyleLayout.State layout = new UiStyleLayout.State();
        // Size limits and offsets are optional: an absent or unreadable key gives null, not 0.
        layout.width = optNumber(src, "width");
        layout.height = optNumber(src, "height");
        layout.minWidth = optNumber(src, "minWidth");
        layout.minHeight = optNumber(src, "minHeight");
        layout.maxWidth = optNumber(src, "maxWidth");
        layout.maxHeight = optNumber(src, "maxHeight");
        // Shorthand padding applies to each side not set on its own. Example: padding 4 and
        // paddingLeft 8 give left 8, with top, right and bottom at 4; both absent gives 0.
        float padding = src.number("padding", 0f);
        layout.paddingLeft = src.number("paddingLeft", padding);
        layout.paddingTop = src.number("paddingTop", padding);
        layout.paddingRight = src.number("paddingRight", padding);
        layout.paddingBottom = src.number("paddingBottom", padding);
        // Margin follows the same shorthand rule as padding.
        float margin = src.number("margin", 0f);
        layout.marginLeft = src.number("marginLeft", margin);
        layout.marginTop = src.number("marginTop", margin);
        layout.marginRight = src.number("marginRight", margin);
        layout.marginBottom = src.number("marginBottom", margin);
        layout.offsetX = optNumber(src, "offsetX");
        layout.offsetY = optNumber(src, "offsetY");
        UiStyleText.State text = new UiStyleText.State();
        // A textColor that parse returns as null leaves the default colour in place.
        Integer textColor = UiShapeContext.UiShapeFrame.parse(src.get("textColor"));
        if (textColor != null) text.textColor = textColor;
        text.fontFamily = src.string("fontFamily", text.fontFamily);
        // The fontType prop is matched against enum names ignoring case; with no match, or no prop
        // (read as ""), the default type stays.
        for (FontInfo.Type type : FontInfo.Type.values()) {
            if (type.name().equalsIgnoreCase(src.string("fontType", ""))) text.fontType = type;
        }
        text.textScale = src.number("textScale", text.textScale);
        text.textShadow = src.bool("textShadow", text.textShadow);
        text.maxTextWidth = src.number("maxTextWidth", text.maxTextWidth);
        text.ellipsis = src.bool("ellipsis", text.ellipsis);
        text.textAlign = src.string("textAlign", text.textAlign);
        return new UiStyle(layout, palette, text);
    }

    private static Float optNumber(UiScriptProps src, String key) {
        // NaN marks "absent", so a prop that parses to NaN is treated as unset too.
        float v = src.number(key, Float.NaN);
        return Float.isNaN(v) ? null : v;
    }

    UiStyleLayout layout() {
        return layout;
    }

    UiStylePalette palette() {
        return palette;
    }

    UiStyleText text() {
        return text;
    }

    public float radius() {
        return palette.radius();
    }

    public float strokeWidth() {
        return palette.strokeWidth();
    }

    public boolean blur() {
        return palette.blur();
    }

    public float blurQuality() {
        return palette.blurQuality();
    }

    public float blurBrightness() {
        return palette.blurBrightness();
    }

    public float blurAlpha() {
        return palette.blurAlpha();
    }

    /**
     * The node's box in its parent's: at x, y moved by its offsets and left and top margins, its
     * width and height (else w and h) within their min and max.
     */
    public UiNode.Bounds box(float x, float y, float w, float h) {
        // Only the left and top margins move the box. Example: x 10, no offsetX and marginLeft 2
        // give left 12.
        float left = x + (layout.offsetX() != null ? layout.offsetX() : 0f) + layout.marginLeft();
        float top = y + (layout.offsetY() != null ? layout.offsetY() : 0f) + layout.marginTop();
        // The size comes from resolveWidth and resolveHeight, given the caller's w and h.
        return new UiNode.Bounds(left, top, layout.resolveWidth(w), layout.resolveHeight(h));
    }

    /** The box its children are placed in: its bounds less its padding. */
    public UiNode.Bounds content(UiNode.Bounds b) {
        // Moves the origin by the left and top padding and shrinks the size by paddingX and
        // paddingY. Example: x 10 with paddingLeft 4 gives a content x of 14.
        return new UiNode.Bounds(b.x() + layout.paddingLeft(), b.y() + layout.paddingTop(),
                b.width() - layout.paddingX(), b.height() - layout.paddingY());
    }

    /**
     * The text getters forward to the text part, as the getters above forward to the palette part.
     */
    public Integer textColor() {
        return text.textColor();
    }

    public String fontFamily() {
        return text.fontFamily();
    }

    public FontInfo.Type fontType() {
        return text.fontType();
    }

    public float textScale() {
        return text.textScale();
    }

    public boolean textShadow() {
        return text.textShadow();
    }

    public float maxTextWidth() {
        return text.maxTextWidth();
    }

    public boolean ellipsis() {
        return text.ellipsis();
    }

    public String textAlign() {
        return text.textAlign();
    }
}
