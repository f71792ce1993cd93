package dev.loki.lovisual.render.engine.text.glyph;

import net.minecraft.client.renderer.texture.AbstractTexture;

/**
 * One sized glyph atlas, bitmap or MSDF: its texture and the atlas settings a glyph mesh is drawn
 * with. (The text renderer fills it; only what the UI batch flush reads is here.)
 */
public class GlyphFont {
    protected AbstractTexture texture;
    protected boolean msdf;
    protected float pxRange;
    protected int atlasWidth;
    protected int atlasHeight;

    public boolean isReady() {
        return texture != null;
    }

    public AbstractTexture getTexture() {
        return texture;
    }

    public boolean isMsdf() {
        return msdf;
    }

    public float getPxRange() {
        return pxRange;
    }

    public int getAtlasWidth() {
        return atlasWidth;
    }

    public int getAtlasHeight() {
        return atlasHeight;
    }
}
