package dev.loki.lovisual.render.engine.renderer.ui.batches;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

/**
 * One pooled, ordered UI batch: a mesh of one batch type, its texture, and the blur or MSDF
 * settings it was opened with.
 */
public final class DrawBatch {
    public final UiBatchType type;
    public final MeshBuilder mesh;
    public GpuTextureView view;
    public GpuSampler sampler;
    public Renderer2D.BlurQuality blurQuality;
    public float blurOffsetPx;
    public boolean shapeClipActive;
    public float msdfPxRange;
    public int msdfAtlasWidth;
    public int msdfAtlasHeight;

    public DrawBatch(UiBatchType type) {
        this.type = type;
        this.mesh = new MeshBuilder(type.pipeline);
    }
}
