package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

/**
 * Batches world geometry during one world phase. Between {@link #begin()} and
 * {@link #render(PoseStack)} every batch call returns the camera-anchored mesh for its pipeline,
 * depth mode, texture, bindings and (for line pipelines) the current line width, so draws with
 * the same state share one mesh; render draws each batch once, in first-use order.
 */
public final class Renderer3D {
    /** Which depth buffer a batch is tested against. */
    public enum DepthMode {
        /** No depth attachment: drawn over the world. */
        NONE,
        /** The main target's depth. */
        MAIN,
        /** The depth before translucent geometry; the main depth stands in until it is captured separately. */
        PRE_DEPTH
    }

    private record Key(RenderPipeline pipeline, DepthMode depth, GpuTextureView view, GpuSampler sampler,
                       Renderer3DBatchBindings bindings, float lineWidth) {
    }

    private final RenderPipeline linesPipeline;
    private final RenderPipeline trianglesPipeline;
    private final Map<Key, MeshBuilder> batches = new HashMap<>();
    private final List<Key> used = new ArrayList<>();
    private boolean active;

    public Renderer3D(RenderPipeline linesPipeline, RenderPipeline trianglesPipeline) {
        this.linesPipeline = linesPipeline;
        this.trianglesPipeline = trianglesPipeline;
    }

    /** Starts a phase: batches of an unfinished phase are dropped. */
    public void begin() {
        for (Key key : used) {
            MeshBuilder mesh = batches.get(key);
            if (mesh.isBuilding()) {
                mesh.close();
                batches.remove(key);
            }
        }
        used.clear();
        active = true;
    }

    /** The line batch of this renderer's line pipeline, against the main depth if it tests depth. */
    public MeshBuilder lines() {
        return batch(linesPipeline, DepthMode.MAIN);
    }

    /** The triangle batch of this renderer's triangle pipeline, against the main depth if it tests depth. */
    public MeshBuilder tris() {
        return batch(trianglesPipeline, DepthMode.MAIN);
    }

    public MeshBuilder batch(RenderPipeline pipeline, DepthMode depth) {
        return batch(pipeline, depth, Renderer3DBatchBindings.none());
    }

    /** Null outside a phase. */
    public MeshBuilder batch(RenderPipeline pipeline, DepthMode depth, Renderer3DBatchBindings bindings) {
        return get(pipeline, depth, null, null, bindings);
    }

    public MeshBuilder batchTextured(RenderPipeline pipeline, Identifier texture, DepthMode depth) {
        AbstractTexture t = Minecraft.getInstance().getTextureManager().getTexture(texture);
        return batchTextured(pipeline, t.getTextureView(), t.getSampler(), depth);
    }

    /** Null outside a phase or without a texture view. */
    public MeshBuilder batchTextured(RenderPipeline pipeline, GpuTextureView view, GpuSampler sampler, DepthMode depth) {
        if (view == null) return null;
        return get(pipeline, depth, view, sampler, Renderer3DBatchBindings.none());
    }

    private MeshBuilder get(RenderPipeline pipeline, DepthMode depth, GpuTextureView view, GpuSampler sampler,
                            Renderer3DBatchBindings bindings) {
        if (!active || pipeline == null) return null;
        float width = pipeline.getPrimitiveTopology() == PrimitiveTopology.DEBUG_LINES ? RenderState.lineWidth : 0f;
        Key key = new Key(pipeline, depth, view, sampler, bindings, width);
        MeshBuilder mesh = batches.computeIfAbsent(key, k -> new MeshBuilder(k.pipeline()));
        if (!mesh.isBuilding()) {
            mesh.beginWorld();
            used.add(key);
        }
        return mesh;
    }

    /**
     * Draws this phase's batches into the main target. The pose stack's view bobbing is already in
     * the projection and undone on the model-view stack, so batches draw with the model-view stack.
     * Meshes of batches unused this phase are freed.
     */
    public void render(PoseStack matrices) {
        active = false;
        RenderTarget main = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        float previousWidth = RenderState.lineWidth;
        try {
            for (Key key : used) {
                MeshBuilder mesh = batches.get(key);
                mesh.end();
                if (mesh.getIndicesCount() == 0) continue;
                RenderState.lineWidth = key.lineWidth() > 0f ? key.lineWidth() : previousWidth;
                MeshRenderer renderer = MeshRenderer.begin()
                        .attachments(main.getColorTextureView(), key.depth() == DepthMode.NONE ? null : main.getDepthTextureView())
                        .pipeline(key.pipeline())
                        .mesh(mesh);
                if (key.view() != null) renderer.sampler("u_Texture", key.view(), key.sampler());
                key.bindings().applyTo(renderer);
                renderer.end();
            }
        } finally {
            RenderState.lineWidth = previousWidth;
        }
        for (Iterator<Map.Entry<Key, MeshBuilder>> it = batches.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Key, MeshBuilder> e = it.next();
            if (!used.contains(e.getKey())) {
                e.getValue().close();
                it.remove();
            }
        }
        used.clear();
    }
}
