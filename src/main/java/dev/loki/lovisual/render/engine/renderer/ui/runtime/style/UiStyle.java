package dev.loki.lovisual.render.engine.renderer.ui.runtime.style;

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
