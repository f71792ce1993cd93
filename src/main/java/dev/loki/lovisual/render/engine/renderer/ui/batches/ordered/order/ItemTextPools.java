/*
 * Hands out item and text batches from two growing pools, each with a cursor that resetCursors
 * rewinds for the next frame. New entries are appended to the order list given at construction. An
 * item batch is cleared when it is taken from the pool. A text batch keeps its mesh while the
 * pipeline's vertex format stays the same and gets a new one otherwise. closeRetained closes the
 * text meshes and drops both pools.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ItemBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.TextBatch;
import dev.loki.lovisual.render.engine.text.backend.placement.TextPlacementMode;
import dev.loki.lovisual.render.engine.text.glyph.GlyphFont;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Pools item and text batches for the frame in the same shared order as the draw batches. Items
 * join the last entry when it is an item batch; text joins the last entry when it is a text batch
 * with the same font, pipeline, placement and liquid-glass flag.
 */
final class ItemTextPools {
	private final ObjectArrayList<Object> order;
	private final ObjectArrayList<ItemBatch> items = new ObjectArrayList<>();
	private final ObjectArrayList<TextBatch> texts = new ObjectArrayList<>();
	private int itemCursor;
	private int textCursor;

	ItemTextPools(ObjectArrayList<Object> order) {
		this.order = order;
	}

	/**
	 * context and stack are not read, so any item draw joins a trailing item batch whatever its
	 * stack.
	 */
	ItemBatch getOrCreateItemBatch(@Nullable GuiGraphicsExtractor context, ItemStack stack) {
		if (!order.isEmpty() && order.get(order.size() - 1) instanceof ItemBatch last) return last;
		if (itemCursor == items.size()) items.add(new ItemBatch());
		ItemBatch batch = items.get(itemCursor++);
		// Drops the commands and resolved model states left from this batch's earlier use.
		batch.clear();
		order.add(batch);
		return batch;
	}

	TextBatch getOrCreateTextBatch(String label, GlyphFont font, RenderPipeline pipeline,
								   TextPlacementMode placement, boolean liquidGlassText) {
		// The clip state is read once and used both for matching and for storing on a new batch.
		boolean clip = LoVisualRenderSystem.rhi().shapeClip().isActive();
		if (!order.isEmpty() && order.get(order.size() - 1) instanceof TextBatch last
				&& last.font == font && last.pipeline == pipeline && last.placement == placement
				&& last.liquidGlassText == liquidGlassText && last.shapeClipActive == clip) {
			return last;
		}
		if (textCursor == texts.size()) texts.add(new TextBatch());
		TextBatch batch = texts.get(textCursor++);
		// The mesh is replaced when its format differs from the pipeline's vertex binding 0, for
		// example when a pooled slot last served a pipeline with another layout; the old mesh is
		// closed first.
		if (batch.mesh == null || batch.mesh.getFormat() != pipeline.getVertexFormatBinding(0)) {
			if (batch.mesh != null) batch.mesh.close();
			batch.mesh = new MeshBuilder(pipeline);
		}
		// A pooled mesh may still be building from an earlier frame, so it is ended before begin.
		if (batch.mesh.isBuilding()) batch.mesh.end();
		batch.mesh.begin();
		batch.label = label;
		batch.font = font;
		batch.pipeline = pipeline;
		batch.placement = placement;
		batch.liquidGlassText = liquidGlassText;
		batch.shapeClipActive = clip;
		order.add(batch);
		return batch;
	}

	void resetCursors() {
		itemCursor = 0;
		textCursor = 0;
	}

	int poolTotal() {
		// Counts every pooled object, including those not handed out this frame.
		return items.size() + texts.size();
	}

	void closeRetained() {
		for (TextBatch text : texts) {
			if (text.mesh != null) text.mesh.close();
		}
		// Item batches hold no mesh, so they are only dropped.
		texts.clear();
		items.clear();
		resetCursors();
	}
}
