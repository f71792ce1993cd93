/*
 * Uploads one finished MeshBuilder and draws it in a single render pass. A caller chains begin(),
 * the attachment, pipeline, mesh, uniform and sampler setters, then end(). end() writes the
 * MeshData matrices, copies vertex and index bytes into two static streaming buffers that grow on
 * demand, opens the pass, binds everything and issues one indexed draw. The projection and the
 * streaming buffers are static and shared by every instance, so each draw overwrites the buffers
 * from offset 0 and a setProjection() stays in force for later draws. When a GL shape-clip backend
 * exists it is told of the pass start, the pipeline's clip contract and the pass end.
 */
package dev.loki.lovisual.render.engine.renderer;

import com.mojang.blaze3d.IndexType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.mixininterface.render.IRenderPipeline;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.rhi.backend.gl.clip.GlStencilShapeClipBackend;
import dev.loki.lovisual.render.engine.rhi.clip.ShapeClipRenderPassContract;
import dev.loki.lovisual.render.engine.rhi.scissor.GlobalScissorState;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.joml.Vector4fc;

/**
 * Draws one finished mesh: opens a render pass on the attachments (the main target by default),
 * binds the pipeline, the global scissor, the MeshData block, the named uniform blocks and samplers,
 * uploads the mesh into the shared streaming buffers and draws it.
 * <p>
 * MeshData (std140, 128 bytes): {@code mat4 ProjMat; mat4 ModelViewMat;}. ProjMat is
 * {@link #projection()}; ModelViewMat is the model-view stack, moved down by the camera height for
 * world meshes, whose X and Z are already camera-relative.
 */
public final class MeshRenderer {
    /**
     * Key under which the per-draw matrices are written to and read back from
     * LoVisualRenderSystem's uniform store.
     */
    private static final String MESH_DATA = "LoVisual - MeshData UBO";
    /**
     * Two std140 mat4 values of 64 bytes each.
     */
    private static final int MESH_DATA_SIZE = 128;
    /**
     * Shared by all draws; setProjection() copies into it and projection() copies out, so no
     * caller holds this instance.
     */
    private static final Matrix4f PROJECTION = new Matrix4f();

    /**
     * Kept across draws and replaced by fit() only when a mesh needs more bytes than the buffer
     * holds.
     */
    private static GpuBuffer vertexBuffer;
    private static GpuBuffer indexBuffer;

    private GpuTextureView color;
    private GpuTextureView depth;
    /**
     * Empty keeps the attachment's existing colour; clearColor() makes the pass clear first.
     */
    private Optional<Vector4fc> clearColor = Optional.empty();
    private RenderPipeline pipeline;
    private MeshBuilder mesh;
    private final Map<String, GpuBufferSlice> uniforms = new LinkedHashMap<>();
    private final Map<String, GpuTextureView> samplerViews = new LinkedHashMap<>();
    private final Map<String, GpuSampler> samplers = new LinkedHashMap<>();

    private MeshRenderer() {
        // Defaults to the game's main target, so a renderer given no attachments draws on screen
        // with depth.
        RenderTarget main = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        color = main.getColorTextureView();
        depth = main.getDepthTextureView();
    }

    public static MeshRenderer begin() {
        return new MeshRenderer();
    }

    public static Matrix4f projection() {
        return new Matrix4f(PROJECTION);
    }

    public static void setProjection(Matrix4f projection) {
        PROJECTION.set(projection);
    }

    public MeshRenderer attachments(GpuTextureView color, GpuTextureView depth) {
        this.color = color;
        this.depth = depth;
        return this;
    }

    public MeshRenderer attachments(RenderTarget target) {
        // Passes a depth view only when the target uses depth; otherwise null gives a colour-only
        // pass.
        return attachments(target.getColorTextureView(), target.useDepth ? target.getDepthTextureView() : null);
    }

    public MeshRenderer clearColor(int argb) {
        // Unpacks ARGB into RGBA floats; >>> keeps alpha unsigned, so 0x80FF0000 gives (1, 0, 0,
        // 128/255 ≈ 0.502), where >> 24 would give -128.
        this.clearColor = Optional.of(new Vector4f((argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f,
                (argb >>> 24) / 255f));
        return this;
    }

    public MeshRenderer pipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
        return this;
    }

    public MeshRenderer mesh(MeshBuilder mesh) {
        this.mesh = mesh;
        return this;
    }

    public MeshRenderer uniform(String block, GpuBufferSlice slice) {
        // LinkedHashMap keeps blocks in call order for binding; a repeated block name replaces the
        // earlier slice.
        uniforms.put(block, slice);
        return this;
    }

    public MeshRenderer sampler(String name, GpuTextureView view, GpuSampler sampler) {
        // Views and samplers are stored under the same name, so end() finds each view's sampler by
        // its key.
        samplerViews.put(name, view);
        samplers.put(name, sampler);
        return this;
    }

    /** Submits the draw. A mesh still building is ended first; an empty mesh draws nothing. */
    public void end() {
        if (pipeline == null || mesh == null) throw new IllegalStateException("MeshRenderer needs a pipeline and a mesh");
        if (mesh.isBuilding()) mesh.end();
        // A null colour view, possible through attachments(), also ends the draw before any GPU
        // work.
        if (mesh.getIndicesCount() == 0 || color == null) return;

        // Written before the pass opens so the slice is ready to bind; the mesh decides whether
        // the camera-height shift applies.
        GpuBufferSlice meshData = writeMeshData(mesh.isWorldCameraAnchored());
        ByteBuffer vertices = mesh.vertexBufferView();
        ByteBuffer indices = mesh.indexBufferView();
        GpuDevice device = RenderSystem.getDevice();
        CommandEncoder encoder = device.createCommandEncoder();
        // Both buffers are sized before anything is written into them, since a slice cannot extend
        // past the buffer's end.
        vertexBuffer = fit(vertexBuffer, device, "LoVisual mesh vertices", GpuBuffer.USAGE_VERTEX, vertices.remaining());
        indexBuffer = fit(indexBuffer, device, "LoVisual mesh indices", GpuBuffer.USAGE_INDEX, indices.remaining());
        // Slices start at 0, so each draw overwrites the last draw's data; the encoder's writes
        // come before the pass that reads them.
        GpuBufferSlice vertexSlice = vertexBuffer.slice(0, vertices.remaining());
        encoder.writeToBuffer(vertexSlice, vertices);
        encoder.writeToBuffer(indexBuffer.slice(0, indices.remaining()), indices);

        // May be null, in which case every clip call below is skipped.
        GlStencilShapeClipBackend clip = LoVisualRenderSystem.rhi().shapeClip().gl();
        // The finally block runs after the pass closes, so endRenderPass follows even when binding
        // or drawing throws.
        try (RenderPass pass = encoder.createRenderPass(() -> "LoVisual mesh " + pipeline.getLocation(),
                color, clearColor, depth, OptionalDouble.empty())) {
            if (clip != null) clip.beginRenderPass("LoVisual mesh", color, depth);
            pass.setPipeline(pipeline);
            // Pipelines carrying the clip interface supply their own contract; any other pipeline
            // gets NONE.
            if (clip != null) clip.bindPipeline(pipeline, pipeline instanceof IRenderPipeline p
                    ? p.lovisual$getShapeClipContract() : ShapeClipRenderPassContract.NONE);
            int[] scissor = GlobalScissorState.current();
            // The four values go to enableScissor in order; a null array leaves the pass
            // unscissored.
            if (scissor != null) pass.enableScissor(scissor[0], scissor[1], scissor[2], scissor[3]);
            pass.setUniform("MeshData", meshData);
            // Caller blocks are bound after MeshData, in the order they were added.
            uniforms.forEach(pass::setUniform);
            samplerViews.forEach((name, view) -> pass.bindTexture(name, view, samplers.get(name)));
            pass.setVertexBuffer(0, vertexSlice);
            // Indices are read as 32-bit ints.
            pass.setIndexBuffer(indexBuffer, IndexType.INT);
            // One instance, from index 0 with base vertex 0.
            pass.drawIndexed(mesh.getIndicesCount(), 1, 0, 0, 0);
        } finally {
            if (clip != null) clip.endRenderPass();
        }
    }

    /**
     * Copies the model-view stack so it stays untouched; a world-anchored mesh with camera y = 70
     * gets a (0, -70, 0) translation, and none is applied while no camera position is known.
     */
    private static GpuBufferSlice writeMeshData(boolean worldAnchored) {
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewStack());
        if (worldAnchored && RenderState.cameraPos != null) {
            modelView.translate(0f, (float) -RenderState.cameraPos.y, 0f);
        }
        Matrix4f projection = projection();
        LoVisualRenderSystem.uniforms().write(MESH_DATA, MESH_DATA_SIZE, 256,
                buffer -> Std140Builder.intoBuffer(buffer).putMat4f(projection).putMat4f(modelView));
        // Returns the slice of the 128 bytes just written under MESH_DATA.
        return LoVisualRenderSystem.uniforms().current(MESH_DATA);
    }

    /** The streaming buffer, replaced by one twice as large when the data does not fit. */
    private static GpuBuffer fit(GpuBuffer buffer, GpuDevice device, String label, int usage, int bytes) {
        if (buffer != null && buffer.size() >= bytes) return buffer;
        // The old buffer is closed before its replacement is created.
        if (buffer != null) buffer.close();
        long size = Math.max(bytes, buffer == null ? 65536 : buffer.size() * 2);
        return device.createBuffer(() -> label, usage | GpuBuffer.USAGE_COPY_DST, size);
    }
}
