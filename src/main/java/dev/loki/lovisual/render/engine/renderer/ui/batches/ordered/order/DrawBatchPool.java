/*
 * Each type has a growing pool of DrawBatch objects and a cursor counting how many were handed out
 * this frame. A request reuses the last order entry when its type, view, sampler and shape-clip
 * state match, its mesh is still building, and its blur or MSDF settings also match. Otherwise
 * append takes the batch at the cursor, overwrites every setting, restarts its mesh and adds it to
 * the order. resetCursors rewinds the pools for the next frame without freeing anything;
 * closeRetained frees the meshes.
 */
package dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.order;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.core.system.LoVisualRenderSystem;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.EnumMap;

/**
 * Pools draw batches per type for the frame. A draw joins the last entry of the shared order when
 * that entry has the same key; otherwise the next pooled batch of the type is begun and appended,
 * so submission order between different batches is kept.
 */
final class DrawBatchPool {
	/**
	 * The order list comes from the caller; this class only appends to it and reads its last
	 * entry.
	 */
	private final ObjectArrayList<Object> order;
	private final EnumMap<UiBatchType, ObjectArrayList<DrawBatch>> pools = new EnumMap<>(UiBatchType.class);
	/**
	 * A one-element array lets the count be bumped in place without putting a new boxed value back
	 * into the map.
	 */
	private final EnumMap<UiBatchType, int[]> cursors = new EnumMap<>(UiBatchType.class);

	DrawBatchPool(ObjectArrayList<Object> order) {
		this.order = order;
	}

	DrawBatch getOrCreate(UiBatchType type, GpuTextureView view, GpuSampler sampler) {
		DrawBatch last = last(type, view, sampler);
		// A plain draw never joins a blur or MSDF batch, because those carry settings a plain draw
		// would inherit. Plain batches are the ones with blurQuality null and msdfPxRange 0.
		if (last != null && last.blurQuality == null && last.msdfPxRange == 0f) return last;
		return append(type, view, sampler, null, 0f, 0f, 0, 0);
	}

	DrawBatch getOrCreateBlur(UiBatchType type, GpuTextureView view, GpuSampler sampler,
							  Renderer2D.BlurQuality quality, float offsetPx) {
		DrawBatch last = last(type, view, sampler);
		// The preset is compared by identity and the offset with Float.compare, so 3.0 joins 3.0,
		// but 0.0 and -0.0 do not match.
		if (last != null && last.blurQuality == quality && Float.compare(last.blurOffsetPx, offsetPx) == 0) return last;
		return append(type, view, sampler, quality, offsetPx, 0f, 0, 0);
	}

	DrawBatch getOrCreateMsdf(GpuTextureView view, GpuSampler sampler, float pxRange, int atlasW, int atlasH) {
		DrawBatch last = last(UiBatchType.SVG_MSDF, view, sampler);
		// Both the pixel range and the atlas size must equal the trailing batch's, otherwise a new
		// MSDF batch is begun.
		if (last != null && Float.compare(last.msdfPxRange, pxRange) == 0
				&& last.msdfAtlasWidth == atlasW && last.msdfAtlasHeight == atlasH) return last;
		return append(UiBatchType.SVG_MSDF, view, sampler, null, 0f, pxRange, atlasW, atlasH);
	}

	void resetCursors() {
		// Pools and meshes are kept, so the next frame reuses the same batches from index 0 and
		// append restarts each one.
		for (int[] cursor : cursors.values()) cursor[0] = 0;
	}

	int poolTotal() {
		int total = 0;
		for (ObjectArrayList<DrawBatch> pool : pools.values()) total += pool.size();
		return total;
	}

	/**
	 * After this, every pool is empty and the next request of any type creates a fresh DrawBatch.
	 */
	void closeRetained() {
		for (ObjectArrayList<DrawBatch> pool : pools.values()) {
			for (DrawBatch batch : pool) batch.mesh.close();
			pool.clear();
		}
		resetCursors();
	}

	private DrawBatch last(UiBatchType type, GpuTextureView view, GpuSampler sampler) {
		// Only the very last entry is checked. An item or text entry in between forces a new batch
		// even if an earlier batch would match, which keeps draw order.
		if (order.isEmpty() || !(order.get(order.size() - 1) instanceof DrawBatch last)) return null;
		// The clip state is captured at append, so a change of shape clip starts a new batch.
		// Requiring isBuilding stops a batch whose mesh was already ended from being extended.
		boolean matches = last.type == type && last.view == view && last.sampler == sampler
				&& last.shapeClipActive == LoVisualRenderSystem.rhi().shapeClip().isActive() && last.mesh.isBuilding();
		return matches ? last : null;
	}

	private DrawBatch append(UiBatchType type, GpuTextureView view, GpuSampler sampler, Renderer2D.BlurQuality quality,
							 float offsetPx, float pxRange, int atlasW, int atlasH) {
		ObjectArrayList<DrawBatch> pool = pools.computeIfAbsent(type, t -> new ObjectArrayList<>());
		int[] cursor = cursors.computeIfAbsent(type, t -> new int[1]);
		// The pool grows by one only when the cursor has reached its end; for example, the third
		// BLUR batch of a frame with two pooled creates a new one.
		if (cursor[0] == pool.size()) pool.add(new DrawBatch(type));
		DrawBatch batch = pool.get(cursor[0]++);
		batch.view = view;
		batch.sampler = sampler;
		batch.blurQuality = quality;
		batch.blurOffsetPx = offsetPx;
		batch.msdfPxRange = pxRange;
		batch.msdfAtlasWidth = atlasW;
		batch.msdfAtlasHeight = atlasH;
		batch.shapeClipActive = LoVisualRenderSystem.rhi().shapeClip().isActive();
		// A reused batch may still be building from an earlier frame, so it is ended first and
		// begin is never called on a building mesh.
		if (batch.mesh.isBuilding()) batch.mesh.end();
		batch.mesh.begin();
		order.add(batch);
		return batch;
	}
}
