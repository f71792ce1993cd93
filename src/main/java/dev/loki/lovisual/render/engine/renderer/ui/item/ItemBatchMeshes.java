/*
 * Owns four reusable mesh builders, one each for item blits, durability glow, rounded durability
 * bars and cooldown overlays, each tied to its own pipeline. Their starting capacity comes from a
 * system property. Each begin method creates its mesh on demand, ends any build left unfinished,
 * reserves room and starts building. The caller then appends geometry and passes the mesh to a
 * submit method. The submit methods end building and draw into the main render target's color
 * texture. They return false and draw nothing when an input is missing or the mesh has no indices.
 */
package dev.loki.lovisual.render.engine.renderer.ui.item;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.MeshRenderer;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.engine.uniform.impl.ui.UIBatchUniforms;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

final class ItemBatchMeshes {
    private final int preallocatedItems;
    private MeshBuilder itemBlitMesh;
    private MeshBuilder itemDurabilityGlowMesh;
    private MeshBuilder itemDurabilityRoundedMesh;
    private MeshBuilder itemCooldownMesh;

    ItemBatchMeshes() {
        // Reads the capacity in items from a system property, defaulting to 256, with a floor of
        // 32, so a configured 10 becomes 32.
        int configured = Integer.getInteger("lovisual.render.itemOverlay.preallocatedItems", 256);
        this.preallocatedItems = Math.max(32, configured);
    }

    /**
     * Creates all four meshes up front. The begin methods still create any that are missing, so
     * calling this is not required.
     */
    void init() {
        itemBlitMesh = createMesh(LoVisualRenderPipelines.UI_TEXTURED, 1);
        itemDurabilityGlowMesh = createMesh(LoVisualRenderPipelines.UI_ROUNDED_GLOW_BATCH, 1);
        // Rounded durability bars take three quads per item, so this mesh is sized three times
        // larger.
        itemDurabilityRoundedMesh = createMesh(LoVisualRenderPipelines.UI_ROUNDED_BATCH, 3);
        itemCooldownMesh = createMesh(LoVisualRenderPipelines.UI_COLORED, 1);
    }

    MeshBuilder createMesh(RenderPipeline pipeline, int quadsPerItem) {
        // Each quad takes four vertices and six indices. With 256 items at three quads each, that
        // is 768 quads, or 3072 vertices and 4608 indices.
        int quads = Math.max(1, this.preallocatedItems * Math.max(1, quadsPerItem));
        return new MeshBuilder(
            pipeline.getVertexFormatBinding(0),
            pipeline.getPrimitiveTopology(),
            quads * 4,
            quads * 6
        );
    }

    /**
     * Ending an unfinished build before reserving lets begin start from a finished mesh.
     */
    MeshBuilder beginOverlayMesh(MeshBuilder mesh, int expectedItems, int quadsPerItem) {
        if (mesh.isBuilding()) {
            mesh.end();
        }
        // Capacity never drops below the preallocated count. For example, 300 items at three quads
        // each reserves 900 quads, which is 3600 vertices and 5400 indices.
        int quads = Math.max(1, Math.max(this.preallocatedItems, expectedItems) * Math.max(1, quadsPerItem));
        mesh.reserve(quads * 4, quads * 6);
        mesh.begin();
        return mesh;
    }

    /**
     * The command count serves as the expected number of items, one quad each.
     */
    MeshBuilder beginBlitMesh(int commandCount) {
        if (this.itemBlitMesh == null) {
            this.itemBlitMesh = createMesh(LoVisualRenderPipelines.UI_TEXTURED, 1);
        }
        return beginOverlayMesh(this.itemBlitMesh, commandCount, 1);
    }

    MeshBuilder beginDurabilityGlowMesh(int commandCount) {
        if (this.itemDurabilityGlowMesh == null) {
            this.itemDurabilityGlowMesh = createMesh(LoVisualRenderPipelines.UI_ROUNDED_GLOW_BATCH, 1);
        }
        return beginOverlayMesh(this.itemDurabilityGlowMesh, commandCount, 1);
    }

    MeshBuilder beginDurabilityRoundedMesh(int commandCount) {
        if (this.itemDurabilityRoundedMesh == null) {
            this.itemDurabilityRoundedMesh = createMesh(LoVisualRenderPipelines.UI_ROUNDED_BATCH, 3);
        }
        return beginOverlayMesh(this.itemDurabilityRoundedMesh, commandCount, 3);
    }

    MeshBuilder beginCooldownMesh(int commandCount) {
        if (this.itemCooldownMesh == null) {
            this.itemCooldownMesh = createMesh(LoVisualRenderPipelines.UI_COLORED, 1);
        }
        return beginOverlayMesh(this.itemCooldownMesh, commandCount, 1);
    }

    boolean submitBlitMesh(
        Minecraft mc,
        @Nullable MeshBuilder blitMesh,
        @Nullable GpuTextureView sharedTexture,
        @Nullable GpuSampler sampler
    ) {
        if (blitMesh == null || sampler == null || sharedTexture == null) {
            return false;
        }
        // The mesh is ended first so its index count reflects everything that was appended.
        if (blitMesh.isBuilding()) {
            blitMesh.end();
        }
        if (blitMesh.getIndicesCount() <= 0) {
            return false;
        }
        // Samples the shared atlas texture through the "u_Texture" sampler using the UI_TEXTURED
        // pipeline, and binds only a color attachment.
        MeshRenderer.begin()
            .attachments(mc.gameRenderer.mainRenderTarget().getColorTextureView(), null)
            .pipeline(LoVisualRenderPipelines.UI_TEXTURED)
            .mesh(blitMesh)
            .sampler("u_Texture", sharedTexture, sampler)
            .end();
        return true;
    }

    boolean submitOverlayMesh(
        Minecraft mc,
        RenderPipeline pipeline,
        @Nullable MeshBuilder mesh,
        boolean uiBatchUniform
    ) {
        if (mesh == null) {
            return false;
        }
        if (mesh.isBuilding()) {
            mesh.end();
        }
        if (mesh.getIndicesCount() <= 0) {
            return false;
        }
        MeshRenderer meshRenderer = MeshRenderer.begin()
            .attachments(mc.gameRenderer.mainRenderTarget().getColorTextureView(), null)
            .pipeline(pipeline)
            .mesh(mesh);
        // When requested, the UIBatch uniform is refreshed from the current window width and
        // height before it is bound, so it matches the window size.
        if (uiBatchUniform) {
            UIBatchUniforms.update(mc.getWindow().getWidth(), mc.getWindow().getHeight());
            meshRenderer.uniform("UIBatch", UIBatchUniforms.get());
        }
        meshRenderer.end();
        return true;
    }
}
