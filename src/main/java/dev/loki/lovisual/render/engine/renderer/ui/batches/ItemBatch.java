package dev.loki.lovisual.render.engine.renderer.ui.batches;

import dev.loki.lovisual.render.engine.renderer.ui.item.ItemDrawCommand;
import dev.loki.lovisual.render.engine.renderer.ui.item.ItemResolveKey;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.renderer.item.TrackingItemStackRenderState;

/**
 * An ordered entry collecting GUI item draws; the item batch renderer resolves each distinct
 * model once per batch.
 */
public final class ItemBatch {
    public final ObjectArrayList<ItemDrawCommand> commands = new ObjectArrayList<>();
    public final Object2ObjectOpenHashMap<ItemResolveKey, TrackingItemStackRenderState> resolvedStates =
            new Object2ObjectOpenHashMap<>();

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public void clear() {
        commands.clear();
        resolvedStates.clear();
    }
}
