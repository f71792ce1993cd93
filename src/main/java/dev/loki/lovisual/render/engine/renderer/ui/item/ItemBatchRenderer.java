/*
 * Draws one batch of item commands in a fixed order: resolve each distinct item model state, make
 * the atlas hold every collected model identity, fill and submit one blit mesh from the atlas,
 * then hand the batch to the overlay helper for bars, cooldown shades and text. Returns the number
 * of draw calls that submissions report. The RenderSystem output overrides and the projection are
 * saved first and restored afterwards. The batch's shared resolvedStates map is cleared at the
 * start and end of every flush.
 */
package dev.loki.lovisual.render.engine.renderer.ui.item;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.profiler.frame.RenderCostProfiler;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.world.item.ItemDisplayContext;

public final class ItemBatchRenderer {
    /**
     * Four helpers are created once per renderer and reused by every flush; init only forwards to
     * the mesh holder.
     */
    private final ItemBatchMeshes meshes = new ItemBatchMeshes();
    private final ItemBatchAtlas atlas = new ItemBatchAtlas();
    private final ItemBatchGeometry geometry = new ItemBatchGeometry();
    private final ItemBatchOverlays overlays = new ItemBatchOverlays();

    public void init() {
        this.meshes.init();
    }

    /**
     * Returns 0 without touching render state when there is no client, no game renderer, or no
     * command; the profiler scope is labelled with the command count.
     */
    public int flush(ItemBatch batch) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.gameRenderer == null || batch.isEmpty()) {
            return 0;
        }

        try (RenderCostProfiler.Scope ignored = RenderCostProfiler.itemRender("item_batch:" + batch.commands.size())) {
            int drawCalls = 0;
            Object2ObjectOpenHashMap<ItemResolveKey, TrackingItemStackRenderState> resolvedStates = batch.resolvedStates;
            resolvedStates.clear();

            // Saved before any atlas work so both finally blocks can put the original targets
            // back.
            GpuTextureView previousColorOutputOverride = RenderSystem.outputColorTextureOverride;
            GpuTextureView previousDepthOutputOverride = RenderSystem.outputDepthTextureOverride;

            try {
                FeatureRenderDispatcher featureRenderDispatcher = this.atlas.getDispatcher(client);
                ObjectOpenHashSet<Object> itemModelIdentities = new ObjectOpenHashSet<>();
                ObjectListIterator commandIterator = batch.commands.iterator();

                // Resolve each distinct item model once and collect the identities the atlas must hold
                while (commandIterator.hasNext()) {
                    ItemDrawCommand command = (ItemDrawCommand)commandIterator.next();
                    // Skips empty stacks, commands with drawItem off and alpha at or below 0.001;
                    // a batch made only of these adds no identity, so no atlas or blit mesh is
                    // opened.
                    if (!command.stack.isEmpty() && command.drawItem && !(command.alpha <= 0.001F)) {
                        // Commands with equal player, stack and seed keys share one resolved
                        // state, so the model is resolved once per key.
                        TrackingItemStackRenderState state = resolvedStates.computeIfAbsent(
                            new ItemResolveKey(command.player, command.stack, command.seed),
                            key -> {
                                try (RenderCostProfiler.Scope resolveScope = RenderCostProfiler.itemRender("resolve_model")) {
                                    TrackingItemStackRenderState renderState = new TrackingItemStackRenderState();
                                    client.getItemModelResolver()
                                        .updateForTopItem(
                                            renderState,
                                            command.stack,
                                            ItemDisplayContext.GUI,
                                            command.player != null ? command.player.level() : client.level,
                                            command.player,
                                            command.seed
                                        );
                                    return renderState;
                                }
                            }
                        );
                        // Only non-empty states add a model identity; the set removes duplicates.
                        if (!state.isEmpty()) {
                            itemModelIdentities.add(state.getModelIdentity());
                        }
                    }
                }

                GuiItemAtlas itemAtlas = null;
                MeshBuilder itemMesh = null;
                GpuSampler atlasSampler = null;
                // Atlas, blit mesh and sampler are created together and only when some identity
                // exists; otherwise all three stay null and fillBlits is skipped.
                if (!itemModelIdentities.isEmpty()) {
                    itemAtlas = this.atlas.ensureAtlas(client, featureRenderDispatcher, itemModelIdentities);
                    itemMesh = this.meshes.beginBlitMesh(batch.commands.size());
                    atlasSampler = RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST);
                }

                GpuTextureView atlasView = null;
                // The projection is read just before the atlas fill so the finally block can
                // restore it.
                GpuBufferSlice previousProjection = RenderSystem.getProjectionMatrixBuffer();
                ProjectionType previousProjectionType = RenderSystem.getProjectionType();

                try {
                    if (itemAtlas != null && itemMesh != null && atlasSampler != null) {
                        atlasView = this.atlas.fillBlits(batch, resolvedStates, itemAtlas, itemMesh, this.geometry);
                    }
                } finally {
                    // Atlas rendering may change projection and output targets; restore them
                    if (previousProjection != null && previousProjectionType != null) {
                        RenderSystem.setProjectionMatrix(previousProjection, previousProjectionType);
                    }
                    RenderSystem.outputColorTextureOverride = previousColorOutputOverride;
                    RenderSystem.outputDepthTextureOverride = previousDepthOutputOverride;
                }

                // The blit mesh is submitted even when null, and counts one draw call only if
                // submission reports true.
                if (this.meshes.submitBlitMesh(client, itemMesh, atlasView, atlasSampler)) {
                    ++drawCalls;
                }
                // endFrame runs after the blit submission and only when an atlas was used this
                // flush.
                if (itemAtlas != null) {
                    itemAtlas.endFrame();
                }

                // Overlay meshes follow the item blits and text is drawn last, after the output
                // targets were restored.
                drawCalls += this.overlays.handleOverlays(batch, client, this.meshes, this.geometry);
                this.overlays.renderTexts(batch, this.geometry);
            } finally {
                // Restoring again here covers exceptions from any pass; clearing the states leaves
                // the shared map empty between flushes.
                RenderSystem.outputColorTextureOverride = previousColorOutputOverride;
                RenderSystem.outputDepthTextureOverride = previousDepthOutputOverride;
                resolvedStates.clear();
            }

            return drawCalls;
        }
    }

}
