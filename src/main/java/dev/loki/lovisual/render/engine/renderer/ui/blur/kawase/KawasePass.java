/*
 * Draws one Kawase blur pass by rendering a target-sized composite mesh with the UI blur pipeline
 * into a cleared target, sampling the given source. The pass runs under a temporary orthographic
 * projection that matches the target. Returns whether the target has a color view afterwards.
 */
package dev.loki.lovisual.render.engine.renderer.ui.blur.kawase;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.renderer.ui.blur.UiBlurResources;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.ui.UIBlurUniforms;

import net.minecraft.client.renderer.Projection;

import org.joml.Matrix4f;

final class KawasePass {
    private KawasePass() {
    }

    static boolean draw(TextureTarget target,
                        GpuTextureView sourceView,
                        GpuSampler sourceSampler,
                        int sourceW,
                        int sourceH,
                        float passOffset,
                        boolean upPass) {
        if (target == null || sourceView == null || sourceSampler == null) return false;

        // The mesh is fetched for the target's size; without a mesh no pass is drawn.
        final MeshBuilder compositeMesh = UiBlurResources.ensureCompositeMesh(target.width, target.height);
        if (compositeMesh == null) return false;

        // The shared projection is swapped for this pass and restored in finally, so callers keep
        // their own projection even if drawing throws.
        final Matrix4f previousProjection = MeshRenderer.projection();
        try {
            MeshRenderer.setProjection(orthoProjection(target.width, target.height));
            // Passes the source and target sizes so the shader can map between them, the offset in
            // pixels, and 1 for an up pass or 0 for a down pass.
            UIBlurUniforms.update(
                    sourceW,
                    sourceH,
                    target.width,
                    target.height,
                    0.0f,
                    0.0f,
                    passOffset,
                    upPass ? 1.0f : 0.0f,
                    1.0f,
                    1.0f,
                    0xFFFFFF
            );
            // The target is cleared to 0 before drawing, so nothing from an earlier use of the
            // same target remains.
            MeshRenderer.begin()
                    .attachments(target)
                    .clearColor(0)
                    .pipeline(LoVisualRenderPipelines.UI_BLUR)
                    .mesh(compositeMesh)
                    .uniform("UIBlur", UIBlurUniforms.get())
                    .sampler("u_Texture", sourceView, sourceSampler)
                    .end();
            return target.getColorTextureView() != null;
        } finally {
            MeshRenderer.setProjection(previousProjection);
        }
    }

    private static Matrix4f orthoProjection(float width, float height) {
        Projection projection = new Projection();
        // Depth range is -1000 to 1000; width and height are clamped to at least 1 so a zero-sized
        // target still yields a usable matrix.
        projection.setupOrtho(-1000.0f, 1000.0f, Math.max(1.0f, width), Math.max(1.0f, height), true);
        return projection.getMatrix(new Matrix4f());
    }
}
