// Stand-in for the game's GUI item atlas: one square slot per item model in a texture (rendering none).
package net.minecraft.client.gui.render;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

/**
 * Each new model identity gets the next square cell, row by row, kept for later calls: with a
 * 64-pixel texture and 16-pixel slots, the sixth model sits at u and v 0.25 to 0.5.
 */
public class GuiItemAtlas {
    private final GpuTexture texture;
    private final GpuTextureView view;
    private final int textureSize;
    private final int slotSize;
    private final Map<Object, SlotView> slots = new HashMap<>();

    public record SlotView(GpuTextureView textureView, float u0, float v0, float u1, float v1) {
    }

    public GuiItemAtlas(FeatureRenderDispatcher dispatcher, int textureSize, int slotSize) {
        this.textureSize = textureSize;
        this.slotSize = slotSize;
        this.texture = new GpuTexture("GUI item atlas", GpuFormat.RGBA8_UNORM, textureSize, textureSize);
        this.view = new GpuTextureView(texture);
    }

    /** The smallest power-of-two side that holds the slots. */
    public static int computeTextureSizeFor(int slotSize, int slots) {
        int size = 16;
        while ((size / slotSize) * (size / slotSize) < slots) size *= 2;
        return size;
    }

    public boolean tryPrepareFor(Set<Object> models) {
        int perRow = textureSize / slotSize;
        int needed = slots.size();
        for (Object model : models) if (!slots.containsKey(model)) needed++;
        return needed <= perRow * perRow;
    }

    public SlotView getOrUpdate(TrackingItemStackRenderState state) {
        int perRow = textureSize / slotSize;
        return slots.computeIfAbsent(state.getModelIdentity(), key -> {
            int i = slots.size();
            float s = (float) slotSize / textureSize;
            float u = (i % perRow) * s, v = (i / perRow) * s;
            return new SlotView(view, u, v, u + s, v + s);
        });
    }

    public void endFrame() {
    }

    public void close() {
        texture.close();
    }
}
