/*
 * Static helpers that draw textured quads. They first hand the draw to UiRenderDispatcher.record
 * as a command, then write four vertices into a renderer's batched mesh. Most methods open a batch
 * of a given UiBatchType through Batch2D, write the corners top-left, bottom-left, bottom-right,
 * top-right with matching UV corners, join them with mesh.quad and call Batch2D.close. texQuad
 * instead writes straight into r.texturedMesh() and opens no batch. textureQuad and
 * msdfTextureQuad need a renderer whose isTextured() is false, while the rounded variants need one
 * where it is true.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.media;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import dev.loki.lovisual.render.engine.command.shape.UiShapeCommand;
import dev.loki.lovisual.render.engine.command.texture.UiTextureDrawCommand;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.dispatch.UiRenderDispatcher;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

public final class Textures2D {
	private Textures2D() {}
	
	/**
	 * Draws the whole texture, UV 0 to 1, over the rect, tinted by argb. A zero width or height,
	 * or a null view or sampler, draws nothing, but negative sizes pass the check.
	 */
	public static void textureQuad(Renderer2D r, GpuTextureView samplerView, GpuSampler sampler, double x, double y, double w, double h, int argb) {
		if (r.isTextured()) {
			throw new IllegalStateException("Batched texture quad drawing is supported only on Renderer2D.COLOR.");
		}
		if (samplerView == null || sampler == null || w == 0 || h == 0) return;
		// Recording happens before the batch is opened, so the command is kept even when
		// Batch2D.open returns null and no vertices are written.
		UiRenderDispatcher.record(new UiTextureDrawCommand(
				samplerView,
				sampler,
				UiShape.rect(x, y, w, h),
				UiPaint.solid(argb),
				0.0f,
				0.0f,
				1.0f,
				1.0f,
				false
		));
		
		DrawBatch batch = Batch2D.open(r, UiBatchType.TEXTURED, samplerView, sampler);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		
		int[] c = Batch2D.rgba(argb);
		// V rises with y: texture v 0 is placed at y and v 1 at y + h, while u goes from 0 at x to
		// 1 at x + w.
		int v0 = mesh.vec2(x, y).raw2(0f, 0f).color(c[0], c[1], c[2], c[3]).next();
		int v1 = mesh.vec2(x, y + h).raw2(0f, 1f).color(c[0], c[1], c[2], c[3]).next();
		int v2 = mesh.vec2(x + w, y + h).raw2(1f, 1f).color(c[0], c[1], c[2], c[3]).next();
		int v3 = mesh.vec2(x + w, y).raw2(1f, 0f).color(c[0], c[1], c[2], c[3]).next();
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	/**
	 * Each mesh corner gets its own color, but the recorded command is painted with cTopLeft
	 * alone. pxRange and both atlas sizes must be positive, and they go to Batch2D.openMsdf
	 * together with the view and sampler.
	 */
	public static void msdfTextureQuad(Renderer2D r, GpuTextureView samplerView, GpuSampler sampler,
									   double x, double y, double w, double h,
									   int cTopLeft, int cTopRight, int cBottomRight, int cBottomLeft,
									   float pxRange, int atlasWidth, int atlasHeight
	) {
		if (r.isTextured()) {
			throw new IllegalStateException("Batched MSDF texture quad drawing is supported only on Renderer2D.COLOR.");
		}
		if (samplerView == null || sampler == null || w == 0 || h == 0 || pxRange <= 0.0f || atlasWidth <= 0 || atlasHeight <= 0) {
			return;
		}
		
		UiRenderDispatcher.record(new UiTextureDrawCommand(
				samplerView,
				sampler,
				UiShape.rect(x, y, w, h),
				UiPaint.solid(cTopLeft),
				0.0f,
				0.0f,
				1.0f,
				1.0f,
				false
		));
		
		DrawBatch batch = Batch2D.openMsdf(r, samplerView, sampler, pxRange, atlasWidth, atlasHeight);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		
		// Corner colors are paired by position: (x, y) takes cTopLeft, (x, y + h) cBottomLeft, (x
		// + w, y + h) cBottomRight and (x + w, y) cTopRight.
		int v0 = msdfVertex(mesh, x, y, 0.0, 0.0, cTopLeft);
		int v1 = msdfVertex(mesh, x, y + h, 0.0, 1.0, cBottomLeft);
		int v2 = msdfVertex(mesh, x + w, y + h, 1.0, 1.0, cBottomRight);
		int v3 = msdfVertex(mesh, x + w, y, 1.0, 0.0, cTopRight);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	/**
	 * Maps a sub-rectangle of texture coordinates onto the rect; for example, texX1 0.25 and texX2
	 * 0.5 take the second quarter of the texture width. It records a UiShapeCommand rather than a
	 * texture command and takes no view or sampler.
	 */
	public static void texQuad(
			Renderer2D r,
			double x, double y, double width, double height,
			double texX1, double texY1, double texX2, double texY2,
			int argb
	) {
		UiRenderDispatcher.record(new UiShapeCommand(UiShape.rect(x, y, width, height), UiPaint.solid(argb), UiStroke.NONE, true));
		MeshBuilder texturedTriangles = r.texturedMesh();
		// Without a textured mesh nothing is written, but the shape command above has already been
		// recorded.
		if (texturedTriangles == null) return;
		// The renderer's current alpha is copied onto the mesh before any vertex is written, and
		// no Batch2D open or close surrounds this write.
		texturedTriangles.alpha = r.getAlpha();
		texturedTriangles.ensureQuadCapacity();
		int[] c = Batch2D.rgba(argb);
		
		int v0 = texturedTriangles.vec2(x, y).raw2(texX1, texY1).color(c[0], c[1], c[2], c[3]).next();
		int v1 = texturedTriangles.vec2(x, y + height).raw2(texX1, texY2).color(c[0], c[1], c[2], c[3]).next();
		int v2 = texturedTriangles.vec2(x + width, y + height).raw2(texX2, texY2).color(c[0], c[1], c[2], c[3]).next();
		int v3 = texturedTriangles.vec2(x + width, y).raw2(texX2, texY1).color(c[0], c[1], c[2], c[3]).next();
		texturedTriangles.quad(v0, v1, v2, v3);
	}
	
	/**
	 * Passes UiBatchType.ROUNDED_TEXTURED with mask false; roundedTexMaskRect differs only in
	 * ROUNDED_TEXTURED_MASK and mask true.
	 */
	public static void roundedTexRect(Renderer2D r, double x, double y, double w, double h, float radius, float softness, double texX1, double texY1, double texX2, double texY2, int argb, GpuTextureView samplerView, GpuSampler sampler) {
		roundedTex(r, x, y, w, h, radius, texX1, texY1, texX2, texY2, argb, samplerView, sampler, UiBatchType.ROUNDED_TEXTURED, false);
	}
	
	public static void roundedTexMaskRect(Renderer2D r, double x, double y, double w, double h, float radius, float softness, double texX1, double texY1, double texX2, double texY2, int argb, GpuTextureView samplerView, GpuSampler sampler) {
		roundedTex(r, x, y, w, h, radius, texX1, texY1, texX2, texY2, argb, samplerView, sampler, UiBatchType.ROUNDED_TEXTURED_MASK, true);
	}
	
	/**
	 * Unlike textureQuad, this requires a textured renderer and lets zero or negative sizes
	 * through. The recorded shape keeps the radius as passed, while the vertices get it after
	 * UiMeshGeometry.clampRoundedRadius with w and h.
	 */
	private static void roundedTex(Renderer2D r, double x, double y, double w, double h, float radius, double texX1, double texY1, double texX2, double texY2, int argb, GpuTextureView samplerView, GpuSampler sampler, UiBatchType type, boolean mask) {
		if (!r.isTextured()) throw new IllegalStateException("Renderer2D is not configured for textures.");
		if (samplerView == null || sampler == null) return;
		
		UiRenderDispatcher.record(new UiTextureDrawCommand(
				samplerView,
				sampler,
				UiShape.roundedRect(x, y, w, h, radius),
				UiPaint.solid(argb),
				(float) texX1,
				(float) texY1,
				(float) texX2,
				(float) texY2,
				mask
		));
		
		DrawBatch batch = Batch2D.open(r, type, samplerView, sampler);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		int[] c = Batch2D.rgba(argb);
		float clampedRadius = UiMeshGeometry.clampRoundedRadius(radius, w, h);
		
		int v0 = roundedTexVertex(mesh, x, y, texX1, texY1, c, x, y, w, h, clampedRadius);
		int v1 = roundedTexVertex(mesh, x, y + h, texX1, texY2, c, x, y, w, h, clampedRadius);
		int v2 = roundedTexVertex(mesh, x + w, y + h, texX2, texY2, c, x, y, w, h, clampedRadius);
		int v3 = roundedTexVertex(mesh, x + w, y, texX2, texY1, c, x, y, w, h, clampedRadius);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	/**
	 * Converts argb on each call so that every corner of an MSDF quad can carry its own color.
	 */
	private static int msdfVertex(MeshBuilder mesh, double px, double py, double u, double v, int argb) {
		int[] c = Batch2D.rgba(argb);
		return mesh.vec2(px, py).raw2(u, v).color(c[0], c[1], c[2], c[3]).next();
	}
	
	// Packs position, UV, local position, color, the rect bounds and the corner radius for the rounded shader.
	private static int roundedTexVertex(MeshBuilder mesh, double px, double py, double u, double v, int[] c, double rx, double ry, double w, double h, float radius) {
		return mesh.vec2(px, py)
				.raw2(u, v)
				.local2(px, py)
				.color(c[0], c[1], c[2], c[3])
				.vec4(rx, ry, w, h)
				.vec4(radius, 0f, 0f, 0f)
				.next();
	}
}
