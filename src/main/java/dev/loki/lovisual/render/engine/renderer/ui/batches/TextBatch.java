package dev.loki.lovisual.render.engine.renderer.ui.batches;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

/**
 * An ordered entry holding one glyph mesh and how it is submitted (plain or liquid-glass text).
 */
public final class TextBatch {
    public String label;
    public GlyphFont font;
    public MeshBuilder mesh;
    public RenderPipeline pipeline;
    public TextPlacementMode placement;
    public boolean liquidGlassText;
    public boolean shapeClipActive;

    public boolean isEmpty() {
        return mesh == null || mesh.getIndicesCount() <= 0;
    }
}
