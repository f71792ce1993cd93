package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.render.UiScriptProps;

import java.util.Map;

/**
 * The immutable style of a UI node: its layout, palette and text settings, each copied from a
 * State builder.
 */
public final class UiStyle {
    private final UiStyleLayout layout;
    private final UiStylePalette palette;
    private final UiStyleText text;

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
        return new UiStyle(new UiStyleLayout.State(), palette, new UiStyleText.State());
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

    public float blurQuality() {
        return palette.blurQuality();
    }

    public float blurBrightness() {
        return palette.blurBrightness();
    }

    public float blurAlpha() {
        return palette.blurAlpha();
    }
}
