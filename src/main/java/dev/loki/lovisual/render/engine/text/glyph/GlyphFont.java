/*
 * Keeps a glyph atlas for one face at one pixel size, filled as text asks for glyphs, and turns
 * strings into textured quads. Every render method goes through draw, which fetches each code
 * point's Glyph from the cache or rasterises it into the CPU-side image, appends four vertices and
 * a quad per visible glyph, then calls upload to copy the image to the GPU texture when anything
 * was added. Glyph offsets, sizes and advances are stored already multiplied by unit, so callers
 * measure in 9-unit space at any pixel size. The protected no-argument constructor sets none of
 * the JDK fields, the texture or the atlas settings.
 */
package dev.loki.lovisual.render.engine.text.glyph;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.glyph.custom.TextGlyphFallback;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.client.renderer.texture.AbstractTexture;

import org.joml.Vector3d;
import org.joml.Vector3f;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * One sized glyph atlas, bitmap or MSDF: its texture and the atlas settings a glyph mesh is drawn
 * with. Bitmap atlases are rasterised by the JDK from a face at one pixel size, a glyph at a time
 * as text asks for it; glyphs the face lacks come from the fallback face. Metrics are given in
 * units of a {@link #UNIT}-unit font whatever the pixel size.
 */
public class GlyphFont implements AutoCloseable {
    /**
     * Line height in units at every pixel size: at 18 px, unit is 9 / 18 = 0.5, so a 20 px advance
     * becomes 10 units.
     */
    public static final double UNIT = 9;
    private static final int ATLAS = 1024;
    /**
     * Identity transform, antialiased, fractional metrics; the same context is used for line
     * metrics, advances and pixel bounds so they agree with what is drawn.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    protected AbstractTexture texture;
    protected boolean msdf;
    protected float pxRange;
    protected int atlasWidth;
    protected int atlasHeight;

    private java.awt.Font awt;
    private java.awt.Font fallback;
    private double unit;
    private double ascent;
    private double height;
    private final Map<Integer, Glyph> glyphs = new HashMap<>();
    private BufferedImage atlas;
    /**
     * Shelf-packing cursor in atlas pixels; starting at 1 leaves a one-pixel border.
     */
    private int penX = 1;
    private int penY = 1;
    /**
     * Height of the tallest glyph on the current shelf, used to step to the next row.
     */
    private int rowHeight;
    /**
     * True when the image holds pixels not yet written to the texture; set in the constructor so
     * the first draw writes the texture even if it rasterised no visible glyph.
     */
    private boolean dirty;

    /**
     * x0 and y0 are offsets from the pen and the top of the line, w and h the padded size, all in
     * units; u and v are 0..1 atlas coordinates; an invisible glyph only advances.
     */
    private record Glyph(double x0, double y0, double w, double h, float u0, float v0, float u1, float v1,
                         double advance, boolean visible) {
    }

    protected GlyphFont() {
    }

    public GlyphFont(FontFace face, int pixelSize) {
        // A size-1 font derived to pixelSize points, which with the identity context gives
        // pixelSize pixels per em.
        awt = face.awt().deriveFont((float) pixelSize);
        // The fallback face is derived at the same size so its glyphs share the atlas scale.
        fallback = TextGlyphFallback.face().awt().deriveFont((float) pixelSize);
        unit = UNIT / pixelSize;
        LineMetrics lm = awt.getLineMetrics("Hg", FRC);
        ascent = lm.getAscent();
        // Line height is rounded up in pixels before scaling: ascent 14.2 plus descent 3.6 at 18
        // px gives ceil 17.8 = 18 px, so 9 units.
        height = Math.ceil(lm.getAscent() + lm.getDescent()) * unit;
        atlas = new BufferedImage(ATLAS, ATLAS, BufferedImage.TYPE_INT_ARGB);
        atlasWidth = atlasHeight = ATLAS;
        // RGBA8 texture that accepts copies and can be bound for sampling; its label names the
        // face and pixel size.
        texture = new AtlasTexture(RenderSystem.getDevice().createTexture("lovisual glyphs " + face + " " + pixelSize,
                GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING, GpuFormat.RGBA8_UNORM, ATLAS, ATLAS, 1, 1));
        dirty = true;
    }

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

    public double height() {
        return height;
    }

    public boolean hasGlyph(int codePoint) {
        // Checks only the primary face; rasterise may still draw the code point from the fallback.
        return awt != null && awt.canDisplay(codePoint);
    }

    /** Advance of one code point, in units. */
    public double advance(int codePoint) {
        // Measuring rasterises unseen glyphs into the atlas too; their pixels reach the GPU on the
        // next draw.
        return glyph(codePoint).advance;
    }

    /** Width of text up to char index end, in units. */
    public double getWidth(String text, int end) {
        double w = 0;
        // end counts chars; the loop tests i < end, so a surrogate pair whose first char is before
        // end is counted whole.
        end = Math.min(end, text.length());
        for (int i = 0; i < end; ) {
            int cp = text.codePointAt(i);
            w += advance(cp);
            i += Character.charCount(cp);
        }
        return w;
    }

    public double render(MeshBuilder mesh, String text, double x, double y, RenderColor color, double scale) {
        int argb = color.getPacked();
        // All four corners get the same colour; the return is the drawn width in units times
        // scale.
        return draw(mesh, text, x, y, scale, (i, cp, x0, y0, x1, y1, out) -> {
            out[0] = out[1] = out[2] = out[3] = argb;
        });
    }

    public double renderGradient(MeshBuilder mesh, String text, double x, double y, double scale, Font.GlyphGradient gradient) {
        int[] lr = new int[2];
        return draw(mesh, text, x, y, scale, (i, cp, x0, y0, x1, y1, out) -> {
            // lr is reused for every glyph; the gradient sees the quad's centre x.
            gradient.colors(i, cp, (x0 + x1) / 2, lr);
            // Left colour goes to corners 0 and 1 and right to 2 and 3, matching draw's vertex
            // order left-top, left-bottom, right-bottom, right-top.
            out[0] = out[1] = lr[0];
            out[2] = out[3] = lr[1];
        });
    }

    public double renderQuadGradient(MeshBuilder mesh, String text, double x, double y, double scale, Font.GlyphQuadGradient gradient) {
        return draw(mesh, text, x, y, scale, gradient);
    }

    /**
     * Appends text as quads in a plane of the world: the glyph point (x, y) lands at
     * origin + right * x + down * y. The mesh is a world mesh in POSITION_TEX_COLOR.
     */
    public double renderPlane(MeshBuilder mesh, String text, double x, double y, RenderColor color,
                              Vector3d origin, Vector3f right, Vector3f down) {
        int argb = color.getPacked();
        // Scale stays 1 because the world scale is carried by right and down; the sink maps each
        // point to a 3D position and unpacks the ARGB int into r, g, b, a bytes.
        return draw(mesh, text, x, y, 1, (i, cp, x0, y0, x1, y1, out) -> {
            out[0] = out[1] = out[2] = out[3] = argb;
        }, (m, px, py, u, v, c) -> m.vec3(origin.x + right.x * px + down.x * py, origin.y + right.y * px + down.y * py,
                origin.z + right.z * px + down.z * py).raw2(u, v).color(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF, c >>> 24).next());
    }

    /**
     * Writes one vertex and returns its index for mesh.quad.
     */
    private interface VertexSink {
        int put(MeshBuilder mesh, double x, double y, float u, float v, int argb);
    }

    private double draw(MeshBuilder mesh, String text, double x, double y, double scale, Font.GlyphQuadGradient colors) {
        return draw(mesh, text, x, y, scale, colors, GlyphFont::vertex);
    }

    /** Appends one quad per visible glyph and returns the width drawn. */
    private double draw(MeshBuilder mesh, String text, double x, double y, double scale, Font.GlyphQuadGradient colors,
                        VertexSink sink) {
        // Null or empty text returns 0 without touching the texture.
        if (text == null || text.isEmpty()) return 0;
        double pen = x;
        int[] c = new int[4];
        int index = 0;
        // index counts code points, not chars; i moves by charCount so a surrogate pair is one
        // glyph.
        for (int i = 0; i < text.length(); index++) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            Glyph g = glyph(cp);
            if (g.visible) {
                // y is the top of the line, since g.y0 already includes the ascent.
                double x0 = pen + g.x0 * scale, y0 = y + g.y0 * scale;
                double x1 = x0 + g.w * scale, y1 = y0 + g.h * scale;
                colors.colors(index, cp, x0, y0, x1, y1, c);
                // Room for four vertices and one quad is ensured before any of them is written.
                mesh.ensureQuadCapacity();
                int v0 = sink.put(mesh, x0, y0, g.u0, g.v0, c[0]);
                int v1 = sink.put(mesh, x0, y1, g.u0, g.v1, c[1]);
                int v2 = sink.put(mesh, x1, y1, g.u1, g.v1, c[2]);
                int v3 = sink.put(mesh, x1, y0, g.u1, g.v0, c[3]);
                mesh.quad(v0, v1, v2, v3);
            }
            // Invisible glyphs such as spaces still advance the pen.
            pen += g.advance * scale;
        }
        // One upload after the loop covers every glyph rasterised in this call; the width includes
        // the last glyph's advance.
        upload();
        return pen - x;
    }

    private static int vertex(MeshBuilder mesh, double x, double y, float u, float v, int argb) {
        // Alpha is read with >>> so a high alpha byte is not sign-extended.
        return mesh.vec2(x, y).raw2(u, v).color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24).next();
    }

    private Glyph glyph(int cp) {
        // Invisible results are cached too, so an empty or unplaceable code point is never
        // rasterised again by this instance.
        Glyph g = glyphs.get(cp);
        if (g == null) {
            g = rasterise(cp);
            glyphs.put(cp, g);
        }
        return g;
    }

    private Glyph rasterise(int cp) {
        // The fallback is used only when the primary face cannot display the code point and the
        // fallback can; otherwise the primary face draws it.
        java.awt.Font f = awt.canDisplay(cp) || !fallback.canDisplay(cp) ? awt : fallback;
        GlyphVector gv = f.createGlyphVector(FRC, Character.toChars(cp));
        double advance = gv.getGlyphMetrics(0).getAdvance() * unit;
        Rectangle r = gv.getPixelBounds(FRC, 0, 0);
        // One pixel of padding on each side of the pixel bounds.
        int w = r.width + 2, h = r.height + 2;
        // Empty bounds (a space) or a glyph larger than the atlas yields an advance-only glyph.
        if (r.isEmpty() || w > ATLAS || h > ATLAS) return new Glyph(0, 0, 0, 0, 0, 0, 0, 0, advance, false);
        // Wraps to a new shelf below the tallest glyph of the current one.
        if (penX + w >= ATLAS) {
            penX = 1;
            penY += rowHeight + 1;
            rowHeight = 0;
        }
        // With the atlas full the glyph is kept advance-only; it stays so until a new GlyphFont is
        // made.
        if (penY + h >= ATLAS) return new Glyph(0, 0, 0, 0, 0, 0, 0, 0, advance, false);
        Graphics2D g = atlas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setColor(java.awt.Color.WHITE);
        // Moves the bounds' top-left to penX + 1, penY + 1 inside the padding; drawn white, so
        // glyph shape lives in coverage.
        g.drawGlyphVector(gv, penX + 1 - r.x, penY + 1 - r.y);
        g.dispose();
        // r.y is negative above the baseline, so ascent + r.y - 1 is the padded top from the line
        // top: ascent 14 and r.y -13 give 0 px.
        Glyph glyph = new Glyph((r.x - 1) * unit, (ascent + r.y - 1) * unit, w * unit, h * unit,
                (float) penX / ATLAS, (float) penY / ATLAS, (float) (penX + w) / ATLAS, (float) (penY + h) / ATLAS,
                advance, true);
        // A further pixel gap separates this glyph from the next on the shelf.
        penX += w + 1;
        rowHeight = Math.max(rowHeight, h);
        dirty = true;
        return glyph;
    }

    /** Writes the atlas to its GPU texture when glyphs were added since the last write. */
    private void upload() {
        if (!dirty || texture == null) return;
        dirty = false;
        // The whole atlas is rewritten each time, 1024 x 1024 x 4 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(ATLAS * ATLAS * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int argb : atlas.getRGB(0, 0, ATLAS, ATLAS, null, 0, ATLAS)) {
            // Reorders the ARGB int into R, G, B, A bytes for the RGBA8_UNORM texture.
            pixels.put((byte) (argb >>> 16)).put((byte) (argb >>> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        // Flip so the buffer is read from its start.
        pixels.flip();
        RenderSystem.getDevice().createCommandEncoder().writeToTexture(texture.getTexture(), pixels, 0, 0, 0, 0, ATLAS, ATLAS);
    }

    @Override
    public void close() {
        if (texture != null) texture.close();
        // Null makes isReady false and upload skip from then on.
        texture = null;
    }

    /**
     * Wraps the device texture and a view of it so it can be handed round as an AbstractTexture.
     */
    private static final class AtlasTexture extends AbstractTexture {
        AtlasTexture(GpuTexture gpuTexture) {
            texture = gpuTexture;
            textureView = RenderSystem.getDevice().createTextureView(gpuTexture);
        }
    }
}
