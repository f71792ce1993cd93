/*
 * Draws item batches through a shared item atlas. The caller gets the lazily created render
 * dispatcher, then passes it with the batch's item keys to ensureAtlas, and then passes the
 * returned atlas to fillBlits. ensureAtlas keeps one atlas whose slot size follows the GUI scale
 * and whose texture size fits the number of keys, and rebuilds it when either no longer fits.
 * fillBlits turns each visible command into a quad that copies that item's atlas slot, and returns
 * the texture those quads sample from.
 */
package dev.loki.lovisual.render.engine.renderer.ui.item;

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

final class ItemBatchAtlas {
    private FeatureRenderDispatcher dispatcher;
    private GuiItemAtlas atlas;
    private int slotTextureSize;
    private int textureSize;

    /**
     * Built on first call and then reused for every later call.
     */
    FeatureRenderDispatcher getDispatcher(Minecraft mc) {
        if (this.dispatcher == null) {
            this.dispatcher = new FeatureRenderDispatcher(
                mc.gameRenderer.renderBuffers(),
                mc.getModelManager(),
                mc.getAtlasManager(),
                mc.font,
                mc.gameRenderer.gameRenderState()
            );
        }
        return this.dispatcher;
    }

    GuiItemAtlas ensureAtlas(Minecraft mc, FeatureRenderDispatcher dispatcher, ObjectOpenHashSet<Object> keys) {
        // The GUI scale is rounded and kept at least 1, so each slot is 16 pixels per scale step.
        // For example, a scale of 2.5 rounds to 3 and gives 48-pixel slots, and a scale of 0.4
        // falls back to 16.
        int guiScale = Math.max(1, Math.round(mc.getWindow().getGuiScale()));
        int desiredSlot = Math.max(16, 16 * guiScale);
        // The key count is kept at least one, so an empty key set still yields a usable texture
        // size.
        int desiredTextureSize = GuiItemAtlas.computeTextureSizeFor(desiredSlot, Math.max(1, keys.size()));
        // An atlas of the right size that cannot fit the requested keys is rebuilt
        if (this.atlas != null
            && this.slotTextureSize == desiredSlot
            && this.textureSize >= desiredTextureSize
            && !this.atlas.tryPrepareFor(keys)) {
            // closeAtlas also zeroes both stored sizes, so the check below then builds a fresh
            // atlas at the desired sizes.
            closeAtlas();
        }
        // An existing texture larger than needed is kept, but a change of slot size always forces
        // a rebuild.
        if (this.atlas == null
            || this.slotTextureSize != desiredSlot
            || this.textureSize < desiredTextureSize) {
            closeAtlas();
            this.atlas = new GuiItemAtlas(dispatcher, desiredTextureSize, desiredSlot);
            this.slotTextureSize = desiredSlot;
            this.textureSize = desiredTextureSize;
        }
        return this.atlas;
    }

    /**
     * Resets the stored sizes even when no atlas exists, so the next ensureAtlas call always
     * creates one.
     */
    void closeAtlas() {
        if (this.atlas != null) {
            this.atlas.close();
            this.atlas = null;
        }
        this.slotTextureSize = 0;
        this.textureSize = 0;
    }

    GpuTextureView fillBlits(
        ItemBatch batch,
        Object2ObjectOpenHashMap<ItemResolveKey, TrackingItemStackRenderState> resolved,
        GuiItemAtlas atlas,
        MeshBuilder blitMesh,
        ItemBatchGeometry geometry
    ) {
        GpuTextureView sharedTexture = null;
        for (ObjectListIterator<ItemDrawCommand> it = batch.commands.iterator(); it.hasNext();) {
            ItemDrawCommand command = it.next();
            // Skips empty stacks, commands that turn item drawing off, and commands whose alpha is
            // 0.001 or below.
            if (!command.stack.isEmpty() && command.drawItem && !(command.alpha <= 0.001F)) {
                // The key is rebuilt from player, stack and seed, so the lookup finds the state
                // resolved for this same command earlier.
                ItemResolveKey key = new ItemResolveKey(command.player, command.stack, command.seed);
                TrackingItemStackRenderState itemState = resolved.get(key);
                // Commands with no resolved state, or with an empty one, add no quad.
                if (itemState == null || itemState.isEmpty()) {
                    continue;
                }
                // try-with-resources closes the profiler scope even when the loop continues early.
                try (RenderCostProfiler.Scope ignored = RenderCostProfiler.itemRender("atlas_model")) {
                    GuiItemAtlas.SlotView slotView = atlas.getOrUpdate(itemState);
                    if (slotView == null || slotView.textureView() == null) {
                        continue;
                    }
                    // This is overwritten for each item that is drawn, so the last appended item's
                    // view is returned, and null means no quad was appended.
                    sharedTexture = slotView.textureView();
                    geometry.appendItemAtlasBlit(blitMesh, command, slotView);
                }
            }
        }
        return sharedTexture;
    }
}
