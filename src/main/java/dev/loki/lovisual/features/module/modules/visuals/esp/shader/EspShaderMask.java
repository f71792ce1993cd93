package dev.loki.lovisual.features.module.modules.visuals.esp.shader;

import com.mojang.blaze3d.pipeline.RenderTarget;

import dev.loki.lovisual.features.module.modules.visuals.esp.ESP;
import dev.loki.lovisual.features.module.modules.visuals.esp.EspModel;
import dev.loki.lovisual.features.module.modules.visuals.esp.render.Esp2DRenderer;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.postprocess.post.PostProcessManager;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.List;

/**
 * Draws the silhouettes of the ESP's entities, white on clear, into the shader mask.
 */
final class EspShaderMask {
    private EspShaderMask() {
    }

    /** Clears the mask and fills each entry's box; false when nothing was drawn. */
    static boolean renderEntityMask(ESP esp, List<EspModel.RenderEntry> entries, float tickDelta) {
        RenderTarget target = esp.shaderMaskMsaa != null ? esp.shaderMaskMsaa : esp.shaderMask;
        MeshBuilder mesh = new MeshBuilder(LoVisualRenderPipelines.WORLD_COLORED);
        try {
            mesh.beginWorld();
            for (EspModel.RenderEntry entry : entries) {
                int w = 0xFFFFFFFF;
                EspMeshBuilder.addFilledBox(mesh, Esp2DRenderer.resolveWorldBox(entry.entity(), tickDelta), w, w, w, w, w, w, w, w);
            }
            mesh.end();
            if (mesh.getIndicesCount() == 0) return false;
            MeshRenderer.begin()
                    .attachments(target.getColorTextureView(), target.getDepthTextureView())
                    .clearColor(0)
                    .pipeline(LoVisualRenderPipelines.WORLD_COLORED)
                    .mesh(mesh)
                    .end();
        } finally {
            mesh.close();
        }
        // The multisampled mask is resolved into the plain one the blur passes read.
        if (target != esp.shaderMask) PostProcessManager.copy(target.getColorTextureView(), esp.shaderMask.getColorTextureView());
        return true;
    }
}
