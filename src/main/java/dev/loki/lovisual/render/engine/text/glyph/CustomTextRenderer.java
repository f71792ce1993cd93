/*
 * Batches glyph quads into one mesh between begin and end, then submits it in one draw. The glyph
 * font and scales come from a size-based selection out of a per-face CustomFontSet. Drawing is
 * delegated to GradientTexts, which reads the package-private font, mesh and scale fields. Calls
 * made outside a batch wrap themselves in begin/end through autoRun, so each such call submits its
 * own mesh. A second begin before end throws, and so does end without begin.
 */
package dev.loki.lovisual.render.engine.text.glyph;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.text.font.Font;
import dev.loki.lovisual.render.engine.text.font.FontFace;
import dev.loki.lovisual.render.engine.text.glyph.custom.CustomFontSet;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

public class CustomTextRenderer implements TextRenderer {

    /**
     * Shared and mutable: shadowPass scales its alpha for one shadow draw and then puts the old
     * value back.
     */
    public static final RenderColor SHADOW_COLOR = new RenderColor(60, 60, 60, 180);

    public final FontFace fontFace;

    final MeshBuilder mesh = new MeshBuilder(LoVisualRenderPipelines.UI_TEXT);
    final CustomFontSet fontSet;

    /**
     * font, fontScale and scale are set together by applySelection. end resets scale to 1 but
     * keeps the last font.
     */
    GlyphFont font;
    boolean building;
    boolean meshStarted;
    /**
     * Once set, this stays set until end, and the whole mesh is submitted through a liquid-glass
     * pipeline.
     */
    boolean liquidGlassText;
    double fontScale = 1;
    double scale = 1;

    public CustomTextRenderer(FontFace fontFace) {
        this.fontFace = fontFace;
        this.fontSet = new CustomFontSet(fontFace);
    }

    /**
     * glyphScale divides scale by 1.5, so a scale of 3 gives 2. shadowOffset multiplies that by
     * fontScale, so fontScale 1.5 then gives an offset of 3.
     */
    public record GlyphSelection(GlyphFont font, double fontScale, double scale) {
        public double glyphScale() {
            return scale / 1.5;
        }

        public double shadowOffset() {
            return fontScale * glyphScale();
        }
    }

    interface GlyphRun {
        double run();
    }

    @Override
    public void setAlpha(double alpha) {
        mesh.alpha = alpha;
    }

    @Override
    public void begin(double size, boolean scaleOnly, boolean relaxedScale) {
        if (building)
            throw new RuntimeException("CustomTextRenderer.begin() called twice");

        building = true;
        // The mesh is begun lazily by the first draw, so a batch with nothing drawn submits
        // nothing.
        meshStarted = false;

        applySelection(fontSet.select(size, relaxedScale));
    }

    /**
     * Applies a selection without opening a batch. It uses fontSet.prepare rather than select.
     */
    public GlyphSelection prepareGlyphFont(double size, boolean relaxedScale) {
        GlyphSelection selection = fontSet.prepare(size, relaxedScale);
        applySelection(selection);
        return selection;
    }

    private void applySelection(GlyphSelection selection) {
        this.font = selection.font();
        this.fontScale = selection.fontScale();
        this.scale = selection.scale();
    }

    @Override
    public double getWidth(String text, int end, boolean shadow) {
        if (text == null || text.isEmpty()) return 0;

        GlyphFont f = activeFont();
        // The shadow adds one unit before scaling. For example, a raw width of 30 at scale 1.5
        // with shadow gives (30 + 1) × 1.5 / 1.5 = 31.
        return (f.getWidth(text, end) + (shadow ? 1 : 0)) * scale / 1.5;
    }

    @Override
    public double getHeight(boolean shadow) {
        GlyphFont f = activeFont();
        // For example, a raw height of 9 with shadow at scale 3 gives (9 + 1 + 1) × 2 = 22.
        return (f.height() + 1 + (shadow ? 1 : 0)) * scale / 1.5;
    }

    @Override
    public boolean hasGlyph(int codePoint) {
        // Outside a batch, or before a font is selected, this falls back to the base font. A null
        // font reports false.
        GlyphFont f = building && font != null ? font : fontSet.base();
        return f != null && f.hasGlyph(codePoint);
    }

    private GlyphFont activeFont() {
        return building ? font : fontSet.base();
    }

    /**
     * Nested calls inside an open batch only append to it. The finally block closes a batch this
     * call opened, even when the body throws.
     */
    double autoRun(GlyphRun body) {
        boolean wasBuilding = building;
        if (!wasBuilding) begin();

        try {
            return body.run();
        } finally {
            if (!wasBuilding) end();
        }
    }

    double shadowPass(RenderColor mainColor, boolean keepMainColorAlpha, GlyphRun shadowRun, GlyphRun mainRun) {
        return GradientTexts.shadowPass(this, mainColor, keepMainColorAlpha, shadowRun, mainRun);
    }

    @Override
    public double render(String text, double x, double y, RenderColor color, boolean shadow) {
        return autoRun(() -> {
            ensureMeshStarted();
            return GradientTexts.drawText(this, text, x, y, color, shadow);
        });
    }

    @Override
    public double renderLiquidGlass(String text, double x, double y, RenderColor color, boolean shadow) {
        // Only one pipeline is chosen per mesh, so once plain text has started the mesh,
        // liquid-glass text is drawn as ordinary text into it.
        if (building && meshStarted && !liquidGlassText) {
            return render(text, x, y, color, shadow);
        }

        return autoRun(() -> {
            // The flag is set before the mesh starts, so the submit at end picks the liquid-glass
            // pipeline.
            liquidGlassText = true;
            ensureMeshStarted();
            return GradientTexts.drawText(this, text, x, y, color, shadow);
        });
    }

    @Override
    public double renderGradient(String text, double x, double y, Font.GlyphGradient gradient, boolean shadow) {
        return GradientTexts.gradient(this, text, x, y, gradient, shadow);
    }

    @Override
    public double renderQuadGradient(String text, double x, double y, Font.GlyphQuadGradient gradient, boolean shadow) {
        return GradientTexts.quadGradient(this, text, x, y, gradient, shadow);
    }

    public double renderHorizontalFade(String text, double x, double y, RenderColor color, double clipMinX, double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow) {
        return GradientTexts.horizontalFade(this, text, x, y, color, clipMinX, clipMaxX, fadeStartX, fadeEndX, shadow);
    }

    @Override
    public double renderHorizontalFadeClipped(String text, double x, double y, RenderColor color, double clipMinX, double clipMaxX, double fadeStartX, double fadeEndX, boolean shadow) {
        return GradientTexts.horizontalFadeClipped(this, text, x, y, color, clipMinX, clipMaxX, fadeStartX, fadeEndX, shadow);
    }

    @Override
    public boolean isBuilding() {
        return building;
    }

    @Override
    public void end() {
        if (!building)
            throw new RuntimeException("CustomTextRenderer.end() called without calling begin()");

        if (meshStarted) {
            mesh.end();

            // If the font was not ready and the set rebuilt, the font is reselected. The size
            // passed is scale × fontScale, for example 2 × 1.5 = 3.
            if (!font.isReady() && fontSet.rebuild()) {
                applySelection(fontSet.select(scale * fontScale, false));
            }

            // When the font is still not ready, the ended mesh is not submitted.
            if (font.isReady()) {
                GradientTexts.submitMesh(this);
            }
        }

        building = false;
        meshStarted = false;
        liquidGlassText = false;
        scale = 1;
    }

    void ensureMeshStarted() {
        if (meshStarted)
            return;
        // A mesh that is already building is reused rather than begun again.
        if (!mesh.isBuilding())
            mesh.begin();

        meshStarted = true;
    }

    public void destroy() {
        mesh.close();
        fontSet.close();
    }
}
