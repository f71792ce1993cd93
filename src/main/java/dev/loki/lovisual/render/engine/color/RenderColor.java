package dev.loki.lovisual.render.engine.color;

/**
 * Mutable RGBA colour with 0-255 channels, as the mesh and text writers take it.
 */
public class RenderColor {
    public int r;
    public int g;
    public int b;
    public int a;

    public RenderColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** Unpacks 0xAARRGGBB. */
    public RenderColor(int argb) {
        this((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }

    public int getPacked() {
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }
}
