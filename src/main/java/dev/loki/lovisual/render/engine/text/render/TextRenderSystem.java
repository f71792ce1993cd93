/*
 * Sends a finished glyph mesh either to a UI text batch or straight to the screen. submitGlyphMesh
 * asks the UI batcher for a batch only for UI placement; a null batch or world placement falls
 * through to submitGlyphMeshImmediate. That path issues one draw into the main render target's
 * colour view with the atlas bound as u_Texture, adding the UIBatch and MsdfText uniforms only
 * when needed.
 */
package dev.loki.lovisual.render.engine.text.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.ui.MsdfTextUniforms;
import dev.loki.lovisual.render.engine.uniform.impl.ui.UIBatchUniforms;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;

/**
 * Submits finished glyph meshes: into the ordered UI batcher when it is collecting, otherwise
 * drawn at once with the glyph atlas and the uniform blocks the pipeline declares.
 */
public final class TextRenderSystem {
    private TextRenderSystem() {
    }

    public static void submitGlyphMesh(String label, GlyphFont font, MeshBuilder mesh, RenderPipeline pipeline,
                                       TextPlacementMode placement) {
        // World placement never looks for a batch.
        TextBatch batch = placement == TextPlacementMode.UI
                ? Renderer2D.UI_BATCHER.getOrCreateTextBatch(label, font, pipeline, placement, false)
                : null;
        if (batch == null) {
            submitGlyphMeshImmediate(label, font, mesh, pipeline, placement);
            return;
        }
        // The mesh is ended before its data is appended to the batch.
        if (mesh.isBuilding()) mesh.end();
        batch.mesh.appendMesh(mesh);
    }

    public static void submitGlyphMeshImmediate(String label, GlyphFont font, MeshBuilder mesh, RenderPipeline pipeline,
                                                TextPlacementMode placement) {
        // A null font, a closed font (no texture) or a null mesh draws nothing.
        if (font == null || !font.isReady() || mesh == null) return;
        if (mesh.isBuilding()) mesh.end();
        // A mesh with no indices, such as text of only spaces, skips the draw.
        if (mesh.getIndicesCount() <= 0) return;
        AbstractTexture atlas = font.getTexture();
        Minecraft mc = Minecraft.getInstance();
        MeshRenderer draw = MeshRenderer.begin()
                .attachments(mc.gameRenderer.mainRenderTarget().getColorTextureView(), null)
                .pipeline(pipeline)
                .mesh(mesh)
                .sampler("u_Texture", atlas.getTextureView(), atlas.getSampler());
        // Searches every bind group layout for a uniform named UIBatch and fills it with the
        // window size in pixels only then.
        if (pipeline.getBindGroupLayouts().stream().flatMap(l -> l.getUniforms().stream()).anyMatch(u -> u.name().equals("UIBatch"))) {
            UIBatchUniforms.update(mc.getWindow().getWidth(), mc.getWindow().getHeight());
            draw.uniform("UIBatch", UIBatchUniforms.get());
        }
        // Only MSDF atlases get the pixel range and atlas size; atlases built by GlyphFont's
        // public constructor leave msdf false.
        if (font.isMsdf()) {
            MsdfTextUniforms.update(font.getPxRange(), font.getAtlasWidth(), font.getAtlasHeight());
            draw.uniform("MsdfText", MsdfTextUniforms.get());
        }
        // The configured draw is issued here.
        draw.end();
    }
}
