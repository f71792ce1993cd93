/*
 * Static helpers that draw filled circles, circle strokes, arcs and a ring with two colors and
 * glow. Each method writes a single quad covering the shape's square bounds plus any stroke, soft
 * edge or glow, and packs the shape parameters into every vertex for the batch's shader. circle,
 * circleStroke and arcStrokeQuad first record the shape through r.shape or r.shapeStroke. They
 * then open a batch with Batch2D.open, write the corners top-left, bottom-left, bottom-right,
 * top-right, and close the batch. orbizRing records no shape command.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.path;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiMeshGeometry;
import dev.loki.lovisual.render.engine.renderer.ui.draw.edge.UiStroke;
import dev.loki.lovisual.render.engine.renderer.ui.draw.paint.UiPaint;
import dev.loki.lovisual.render.engine.renderer.ui.draw.shape.UiShape;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.util.Mth;

public final class Circles2D {
	private Circles2D() {}
	
	/**
	 * circle and circleStroke share UiBatchType.CIRCLE; the stroke-width slot in the vertex data
	 * is 0 here and the line width in circleStroke.
	 */
	public static void circle(Renderer2D r, double cx, double cy, double radius, float softness, int argb) {
		r.shape(UiShape.circle(cx, cy, radius), UiPaint.solid(argb));
		// The shape is recorded before the batch is opened, so it stays recorded even if
		// Batch2D.open returns null.
		DrawBatch batch = Batch2D.open(r, UiBatchType.CIRCLE);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		int[] c = Batch2D.rgba(argb);
		
		// Example: radius 10 and softness 1 give extent 11, so the quad spans cx - 11 to cx + 11
		// with size 22. A negative softness adds nothing to the extent but still reaches the
		// vertices unchanged.
		double extent = radius + Math.max(0f, softness);
		double minX = cx - extent;
		double minY = cy - extent;
		double size = extent * 2.0;
		
		int v0 = circleVertex(mesh, minX, minY, c, minX, minY, size, (float) radius, softness, 0f);
		int v1 = circleVertex(mesh, minX, minY + size, c, minX, minY, size, (float) radius, softness, 0f);
		int v2 = circleVertex(mesh, minX + size, minY + size, c, minX, minY, size, (float) radius, softness, 0f);
		int v3 = circleVertex(mesh, minX + size, minY, c, minX, minY, size, (float) radius, softness, 0f);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	public static void circleStroke(Renderer2D r, double cx, double cy, double radius, double thickness, float softness, int argb) {
		r.shapeStroke(UiShape.circle(cx, cy, radius), UiPaint.solid(argb), UiStroke.of(thickness));
		DrawBatch batch = Batch2D.open(r, UiBatchType.CIRCLE);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		int[] c = Batch2D.rgba(argb);
		
		// A negative thickness becomes 0.
		float lineWidth = (float) Math.max(0.0, thickness);
		// Example: radius 10, thickness 4 and softness 1 give extent 10 + 2 + 1 = 13 and size 26.
		// Softness is not floored here as it is in circle, so a negative value shrinks the quad.
		double extent = radius + (lineWidth * 0.5) + softness;
		double minX = cx - extent;
		double minY = cy - extent;
		double size = extent * 2.0;
		
		int v0 = circleVertex(mesh, minX, minY, c, minX, minY, size, (float) radius, softness, lineWidth);
		int v1 = circleVertex(mesh, minX, minY + size, c, minX, minY, size, (float) radius, softness, lineWidth);
		int v2 = circleVertex(mesh, minX + size, minY + size, c, minX, minY, size, (float) radius, softness, lineWidth);
		int v3 = circleVertex(mesh, minX + size, minY, c, minX, minY, size, (float) radius, softness, lineWidth);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	public static void arcStrokeQuad(Renderer2D r, double cx, double cy, double radius, double thickness,
									 float startAngleDeg, float endAngleDeg, float softness, boolean caps,
									 int cTopLeft, int cTopRight, int cBottomRight, int cBottomLeft
	) {
		// The vertices receive these normalized start and end angles; the sweep computed below
		// serves only the skip test.
		float startDeg = UiMeshGeometry.normalizeDegrees(startAngleDeg);
		float endDeg = UiMeshGeometry.normalizeDegrees(endAngleDeg);
		// Wrap the sweep into (0, 360] and skip arcs too small to draw.
		float sweep = endDeg - startDeg;
		// Example: if the angles normalize to 350 and 10, sweep is -340 and becomes 20. Equal
		// angles give 0, which becomes 360, so they draw a full ring instead of being skipped.
		if (sweep <= 0.0f) sweep += 360.0f;
		if (sweep <= 0.001f) return;
		
		// Recording comes after the skip test, so a skipped arc records nothing.
		r.shapeStroke(
				UiShape.arc(cx, cy, radius, startDeg, endDeg),
				UiPaint.corners(cTopLeft, cTopRight, cBottomRight, cBottomLeft),
				UiStroke.of(thickness)
		);
		
		DrawBatch batch = Batch2D.open(r, UiBatchType.ARC);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		
		float lineWidth = (float) Math.max(0.0, thickness);
		double extent = radius + (lineWidth * 0.5) + softness;
		double minX = cx - extent;
		double minY = cy - extent;
		double size = extent * 2.0;
		
		// Each corner takes the color for its own position: top-left cTopLeft, bottom-left
		// cBottomLeft, bottom-right cBottomRight and top-right cTopRight.
		int v0 = arcVertex(mesh, minX, minY, cTopLeft, minX, minY, size, (float) radius, softness, lineWidth, startDeg, endDeg, caps);
		int v1 = arcVertex(mesh, minX, minY + size, cBottomLeft, minX, minY, size, (float) radius, softness, lineWidth, startDeg, endDeg, caps);
		int v2 = arcVertex(mesh, minX + size, minY + size, cBottomRight, minX, minY, size, (float) radius, softness, lineWidth, startDeg, endDeg, caps);
		int v3 = arcVertex(mesh, minX + size, minY, cTopRight, minX, minY, size, (float) radius, softness, lineWidth, startDeg, endDeg, caps);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	public static void orbizRing(Renderer2D r, double cx, double cy, double radius, double thickness,
								 float startAngleDeg, float sweepAngleDeg, float softness, float glowRadius, float glowStrength,
								 int primaryArgb, int secondaryArgb, int colorMode, float angularOffset, float angularCycles,
								 float trackAlpha, float bodyAlpha, float headBoost, float trackGlowMix,
								 boolean caps
	) {
		// Needs a non-textured renderer. It returns before opening a batch when radius or
		// thickness is not positive, or when both colors have zero alpha.
		if (r.isTextured()) throw new IllegalStateException("Orbiz ring drawing is supported only on Renderer2D.COLOR.");
		if (radius <= 0.0 || thickness <= 0.0) return;
		// Alpha is the top byte of each ARGB int; for example, 0x80FF0000 gives 128.
		int primaryAlpha = (primaryArgb >>> 24) & 0xFF;
		int secondaryAlpha = (secondaryArgb >>> 24) & 0xFF;
		if (primaryAlpha <= 0 && secondaryAlpha <= 0) return;
		
		DrawBatch batch = Batch2D.open(r, UiBatchType.ORBIZ_RING);
		if (batch == null) return;
		
		MeshBuilder mesh = batch.mesh;
		mesh.ensureQuadCapacity();
		int[] primary = Batch2D.rgba(primaryArgb);
		// The primary color goes into the vertex color attribute as integer channels, while the
		// secondary one travels as four normalized floats in its own vec4.
		float[] secondary = Batch2D.rgbaNorm(secondaryArgb);
		
		float lineWidth = (float) Math.max(0.0, thickness);
		float ringRadius = (float) Math.max(0.0, radius);
		float edgeSoftness = Math.max(0.0f, softness);
		float glow = Math.max(0.0f, glowRadius);
		// The quad is enlarged to fit half the stroke, the soft edge and the glow.
		float padding = (lineWidth * 0.5f) + edgeSoftness + glow + 1.0f;
		// Example: thickness 6, softness 1 and glow 4 give padding 3 + 1 + 4 + 1 = 9, so radius 20
		// yields extent 29 and a quad of size 58.
		double extent = radius + padding;
		double minX = cx - extent;
		double minY = cy - extent;
		double size = extent * 2.0;
		// The bounds packed into the vertices are the ring's own square, one radius on each side
		// of the centre, not the padded quad. circle and arcStrokeQuad pack the quad bounds
		// instead.
		double ringMinX = cx - radius;
		double ringMinY = cy - radius;
		double ringSize = radius * 2.0;
		float startDeg = UiMeshGeometry.normalizeDegrees(startAngleDeg);
		// Sweep is clamped to 0 to 360 rather than wrapped as in arcStrokeQuad, and a sweep of 0
		// is not skipped.
		float sweep = Mth.clamp(sweepAngleDeg, 0.0f, 360.0f);
		// Keeps only the fractional part, also for negative values: 2.3 gives 0.3 and -0.25 gives
		// 0.75.
		float fract = angularOffset - (float) Math.floor(angularOffset);
		// Floored at 0.001, so the cycle count passed on is never zero or negative.
		float cycles = Math.max(0.001f, angularCycles);
		// Negative color modes become 0, and the int is passed on as a float.
		float mode = Math.max(0, colorMode);
		float dimTrack = Mth.clamp(trackAlpha, 0.0f, 1.0f);
		float activeBody = Mth.clamp(bodyAlpha, 0.0f, 1.0f);
		float glowBody = Math.max(0.0f, glowStrength);
		float activeHead = Math.max(0.0f, headBoost);
		float trackGlow = Mth.clamp(trackGlowMix, 0.0f, 1.0f);
		
		int v0 = orbizVertex(mesh, minX, minY, primary, secondary, ringMinX, ringMinY, ringSize, ringRadius, edgeSoftness, lineWidth, startDeg, sweep, glow, glowBody, mode, fract, cycles, caps, dimTrack, activeBody, activeHead, trackGlow);
		int v1 = orbizVertex(mesh, minX, minY + size, primary, secondary, ringMinX, ringMinY, ringSize, ringRadius, edgeSoftness, lineWidth, startDeg, sweep, glow, glowBody, mode, fract, cycles, caps, dimTrack, activeBody, activeHead, trackGlow);
		int v2 = orbizVertex(mesh, minX + size, minY + size, primary, secondary, ringMinX, ringMinY, ringSize, ringRadius, edgeSoftness, lineWidth, startDeg, sweep, glow, glowBody, mode, fract, cycles, caps, dimTrack, activeBody, activeHead, trackGlow);
		int v3 = orbizVertex(mesh, minX + size, minY, primary, secondary, ringMinX, ringMinY, ringSize, ringRadius, edgeSoftness, lineWidth, startDeg, sweep, glow, glowBody, mode, fract, cycles, caps, dimTrack, activeBody, activeHead, trackGlow);
		mesh.quad(v0, v1, v2, v3);
		
		Batch2D.close();
	}
	
	/**
	 * Packs the quad bounds as a square, with width used for both sides, followed by radius,
	 * softness and stroke width, with 0 in the last slot.
	 */
	private static int circleVertex(MeshBuilder mesh, double px, double py, int[] c, double rx, double ry, double width, float radius, float softness, float strokeWidth) {
		return mesh.vec2(px, py)
				.local2(px, py)
				.color(c[0], c[1], c[2], c[3])
				.vec4(rx, ry, width, width)
				.vec4(radius, softness, strokeWidth, 0f)
				.next();
	}
	
	/**
	 * Same layout as circleVertex, but the start angle fills the fourth slot and a third vec4
	 * holds the end angle and caps as 1 or 0. argb is converted per corner so each one can differ.
	 */
	private static int arcVertex(MeshBuilder mesh, double px, double py, int argb, double rx, double ry, double width,
								 float radius, float softness, float strokeWidth, float startAngleDeg, float endAngleDeg, boolean caps) {
		int[] c = Batch2D.rgba(argb);
		return mesh.vec2(px, py)
				.local2(px, py)
				.color(c[0], c[1], c[2], c[3])
				.vec4(rx, ry, width, width)
				.vec4(radius, softness, strokeWidth, startAngleDeg)
				.vec4(endAngleDeg, caps ? 1f : 0f, 0f, 0f)
				.next();
	}
	
	/**
	 * Writes seven attribute groups per vertex. caps lands in the fourth component of the vec4
	 * that starts with angularOffset and angularCycles, with 0 in its third component.
	 */
	private static int orbizVertex(MeshBuilder mesh, double px, double py, int[] primary, float[] secondary,
								   double rx, double ry, double size, float radius, float softness, float strokeWidth,
								   float startAngleDeg, float sweepAngleDeg, float glowRadius, float glowStrength,
								   float colorMode, float angularOffset, float angularCycles, boolean caps,
								   float trackAlpha, float bodyAlpha, float headBoost, float trackGlowMix
	) {
		return mesh.vec2(px, py)
				.local2(px, py)
				.color(primary[0], primary[1], primary[2], primary[3])
				.vec4(rx, ry, size, size)
				.vec4(radius, softness, strokeWidth, startAngleDeg)
				.vec4(sweepAngleDeg, glowRadius, glowStrength, colorMode)
				.vec4(secondary[0], secondary[1], secondary[2], secondary[3])
				.vec4(angularOffset, angularCycles, 0f, caps ? 1f : 0f)
				.vec4(trackAlpha, bodyAlpha, headBoost, trackGlowMix)
				.next();
	}
}
