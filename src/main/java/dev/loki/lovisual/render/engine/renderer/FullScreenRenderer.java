/*
 * Draws passes that cover a whole colour target by reusing one lazily built POS2 quad through
 * MeshRenderer. begin() makes sure the quad exists and returns a Pass whose setters forward the
 * target, pipeline, uniform blocks and samplers to a MeshRenderer already holding that quad. end()
 * then makes the shared projection and the model-view stack identity for the single draw and
 * restores both afterwards. The quad is static and shared by every pass, so it is built only once.
 */
package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.vertex.LoVisualVertexFormats;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Draws full-screen passes for the POS2 screen pipelines: one quad whose corners are the clip-space
 * corners (-1, -1) to (1, 1), drawn with identity matrices.
 */
public final class FullScreenRenderer {
    /**
     * Null until ensureInit() runs; each Pass reads it when it is constructed, and begin() calls
     * ensureInit() first, so a Pass never sees null.
     */
    private static MeshBuilder quad;

    private FullScreenRenderer() {
    }

    /** Builds the shared quad once. */
    public static void ensureInit() {
        if (quad != null) return;
        // Four vertices and six indices are exactly one quad split into two triangles.
        MeshBuilder mesh = new MeshBuilder(LoVisualVertexFormats.POS2, PrimitiveTopology.TRIANGLES, 4, 6);
        mesh.begin();
        // Corners go (-1, -1), (1, -1), (1, 1), (-1, 1); each next() returns the vertex index that
        // quad() joins into two triangles.
        mesh.quad(
                mesh.raw2(-1, -1).next(),
                mesh.raw2(1, -1).next(),
                mesh.raw2(1, 1).next(),
                mesh.raw2(-1, 1).next());
        mesh.end();
        quad = mesh;
    }

    public static Pass begin(String label) {
        ensureInit();
        return new Pass();
    }

    /** One full-screen draw; {@link #end()} submits it. */
    public static final class Pass {
        /**
         * Created together with the Pass, so until attachment() is called the draw targets the
         * main render target's colour and depth views.
         */
        private final MeshRenderer renderer = MeshRenderer.begin().mesh(quad);

        private Pass() {
        }

        public Pass attachment(RenderTarget target) {
            // Null depth gives a colour-only pass; the full-screen draw neither reads nor writes a
            // depth buffer.
            renderer.attachments(target.getColorTextureView(), null);
            return this;
        }

        public Pass attachment(GpuTextureView target) {
            renderer.attachments(target, null);
            return this;
        }

        public Pass pipeline(RenderPipeline pipeline) {
            renderer.pipeline(pipeline);
            return this;
        }

        public Pass uniform(String block, GpuBufferSlice slice) {
            renderer.uniform(block, slice);
            return this;
        }

        public Pass sampler(String name, GpuTextureView view, GpuSampler sampler) {
            renderer.sampler(name, view, sampler);
            return this;
        }

        /** Draws with identity projection and model-view, so the quad covers the target exactly. */
        public void end() {
            // projection() hands back a copy, so this value survives setProjection() overwriting
            // the shared matrix below.
            Matrix4f previousProjection = MeshRenderer.projection();
            Matrix4fStack modelView = RenderSystem.getModelViewStack();
            // With identity model-view and projection, MeshData maps each corner straight to clip
            // space, so (-1, -1) to (1, 1) fills the viewport.
            modelView.pushMatrix().identity();
            MeshRenderer.setProjection(new Matrix4f());
            try {
                renderer.end();
            } finally {
                MeshRenderer.setProjection(previousProjection);
                modelView.popMatrix();
            }
        }
    }
}
