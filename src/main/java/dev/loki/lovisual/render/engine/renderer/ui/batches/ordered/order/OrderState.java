/*
 * Collects a frame's UI batches in submission order in one list, while two pool helpers hand out
 * draw, item and text batches. Each getOrCreate call is forwarded to the matching pool, and both
 * pools are built around the same list. resetOrder empties the list and resets both pools' cursors
 * for the next round. closeRetained releases whatever the pools keep.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Per-frame ordering state for UI batches:
 * <ul>
 *   <li>An {@link ObjectArrayList} of batch entries in submission order.</li>
 *   <li>Pool cursors (delegated to {@link DrawBatchPool} and {@link ItemTextPools}) for
 *     draw, item and text batches.</li>
 * </ul>
 */
public final class OrderState {
	/**
	 * Holds entries of mixed batch types, hence Object; 128 is only an initial capacity, and the
	 * list grows as needed.
	 */
	private final ObjectArrayList<Object> order = new ObjectArrayList<>(128);
	/**
	 * Both pools receive this same list instance rather than a copy, so they work on the very
	 * ordering this class exposes.
	 */
	private final DrawBatchPool drawPools = new DrawBatchPool(order);
	private final ItemTextPools itemTextPools = new ItemTextPools(order);

	public boolean hasPendingWork() {
		return !order.isEmpty();
	}

	public int entryCount() {
		return order.size();
	}

	/**
	 * Returns the live list, not a copy, so any change the caller makes alters the ordering
	 * directly.
	 */
	public ObjectArrayList<Object> entries() {
		return order;
	}

	/**
	 * True only when there is at least one entry and every entry is an ItemBatch; for example
	 * [ItemBatch, ItemBatch] gives true, while [ItemBatch, TextBatch] or an empty list gives
	 * false.
	 */
	public boolean onlyItems() {
		if (order.isEmpty()) {
			return false;
		}
		final int size = order.size();
		for (int i = 0; i < size; i++) {
			if (!(order.get(i) instanceof ItemBatch)) {
				return false;
			}
		}
		return true;
	}

	public DrawBatch getOrCreate(UiBatchType type, GpuTextureView texture, GpuSampler sampler) {
		return drawPools.getOrCreate(type, texture, sampler);
	}

	public DrawBatch getOrCreateBlur(UiBatchType type, GpuTextureView texture, GpuSampler sampler, Renderer2D.BlurQuality quality, float blurOffsetPx) {
		return drawPools.getOrCreateBlur(type, texture, sampler, quality, blurOffsetPx);
	}

	public DrawBatch getOrCreateMsdf(GpuTextureView texture, GpuSampler sampler, float pxRange, int atlasWidth, int atlasHeight) {
		return drawPools.getOrCreateMsdf(texture, sampler, pxRange, atlasWidth, atlasHeight);
	}

	public ItemBatch getOrCreateItemBatch(@Nullable GuiGraphicsExtractor context, ItemStack stack) {
		return itemTextPools.getOrCreateItemBatch(context, stack);
	}

	public TextBatch getOrCreateTextBatch(String label, GlyphFont font, RenderPipeline pipeline, TextPlacementMode placementMode, boolean liquidGlassText) {
		return itemTextPools.getOrCreateTextBatch(label, font, pipeline, placementMode, liquidGlassText);
	}

	/**
	 * Clears the ordering and rewinds both pools' cursors without calling closeRetained, so pooled
	 * batches are not closed here.
	 */
	public void resetOrder() {
		order.clear();
		drawPools.resetCursors();
		itemTextPools.resetCursors();
	}

	/**
	 * Sum of the two counts each pool reports for itself.
	 */
	public int poolTotal() {
		return drawPools.poolTotal() + itemTextPools.poolTotal();
	}

	public void closeRetained() {
		drawPools.closeRetained();
		itemTextPools.closeRetained();
	}
}
