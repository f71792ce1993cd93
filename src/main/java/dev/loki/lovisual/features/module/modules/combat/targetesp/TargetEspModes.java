/*
 * Draws three target markers: a palette band sweeping the target's body, a spinning textured
 * capture mark, and line helices with rings. It also keeps the animation state shared by the first
 * two. tickTargetEsp must run once per game tick to copy current values into their prev fields and
 * advance them. The draw methods then blend prev and current by tickDelta each frame. renderVortex
 * reads none of this state and runs on wall-clock time instead.
 */
package dev.loki.lovisual.features.module.modules.combat.targetesp;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.function.IntFunction;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Mode-specific target ESP renderers: Circle, Capture, Vortex.
 * The circle and capture modes share the animation state below.
 */
public final class TargetEspModes {

  private TargetEspModes() {}

  private static float prevCircleStep;
  private static float circleStep;
  /**
   * The capture angle starts at 1 while its prev value is 0, so frames before the first tick blend
   * from 0 to 1.
   */
  private static double captureValue = 1.0;
  private static double prevCaptureValue;
  private static double captureSpeed = 1.0;
  private static double captureSpeedScale = 1.0;
  private static boolean captureFlipSpeed;

  /**
   * Advances the circle step and the flipping capture deformer.
   */
  public static void tickTargetEsp() {
    prevCircleStep = circleStep;
    circleStep += 0.15f;
    prevCaptureValue = captureValue;
    captureValue += captureSpeed * captureSpeedScale;
    // Bounds are checked before the step, so with scale 1 speed climbs to 25.5, flips, and falls
    // 0.5 per tick to -25.5. The angle therefore spins one way, slows, and spins back.
    if (captureSpeed > 25) {
      captureFlipSpeed = true;
    }
    if (captureSpeed < -25) {
      captureFlipSpeed = false;
    }
    captureSpeed = captureFlipSpeed
        ? captureSpeed - 0.5 * captureSpeedScale
        : captureSpeed + 0.5 * captureSpeedScale;
  }

  /**
   * Sets the speed scale for the Capture animation; non-positive
   * values fall back to 0.05.
   */
  public static void setCaptureSpeedScale(float scale) {
    // The scale multiplies both each tick's angle step and the speed change; e.g. 2 reaches the
    // plus or minus 25 bounds in half the ticks, with doubled turns.
    if (scale <= 0f) {
      captureSpeedScale = 0.05;
    } else {
      captureSpeedScale = scale;
    }
  }

  /**
   * Classic circle — a gradient band that moves up and down
   * the target's body. Uses the active palette.
   */
  public static void drawOldTargetEsp(
      Renderer3D renderer,
      Entity target,
      float tickDelta,
      IntFunction<Integer> palette) {
    if (renderer == null || target == null) return;
    double cs = prevCircleStep + (circleStep - prevCircleStep) * tickDelta;

    // The y edge trails the nextY edge by 0.45 of a step; both absSinAnimation results are scaled
    // by the bounding-box height.
    double prevSinAnim = TargetEspRender.absSinAnimation(cs - 0.45f);
    double sinAnim = TargetEspRender.absSinAnimation(cs);
    Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
    double x = pos.x;
    double y = pos.y + prevSinAnim * target.getBbHeight();
    double z = pos.z;
    double nextY = pos.y + sinAnim * target.getBbHeight();

    MeshBuilder mesh = renderer.tris();
    int segments = 96;
    double step = 2 * Math.PI / segments;
    double radius = target.getBbWidth() * 0.8D;

    for (int i = 0; i < segments; i++) {
      double a0 = i * step;
      double a1 = (i + 1) * step;
      float x0 = (float) (x + Math.cos(a0) * radius);
      float z0 = (float) (z + Math.sin(a0) * radius);
      float x1 = (float) (x + Math.cos(a1) * radius);
      float z1 = (float) (z + Math.sin(a1) * radius);

      // 3.75 palette entries per segment, so the 96 segments cover 0 to 360: segment 95 ends at
      // round(96 * 3.75) = 360.
      int idx0 = (int) Math.round(i * 3.75);
      int idx1 = (int) Math.round((i + 1) * 3.75);

      // The nextY edge is drawn at 2/3 opacity and the y edge at 0, so the band fades toward y.
      int cTop0 = TargetEspRender.applyOpacity(
          palette.apply(idx0), 2f / 3f);
      int cTop1 = TargetEspRender.applyOpacity(
          palette.apply(idx1), 2f / 3f);
      int cBottom0 = TargetEspRender.applyOpacity(palette.apply(idx0), 0f);
      int cBottom1 = TargetEspRender.applyOpacity(palette.apply(idx1), 0f);

      // Room for four vertices and one quad is reserved before each quad is written.
      mesh.ensureQuadCapacity();
      int topLeft = TargetEspRender.addVertex(
          mesh, x0, nextY, z0, cTop0);
      int topRight = TargetEspRender.addVertex(
          mesh, x1, nextY, z1, cTop1);
      int bottomRight = TargetEspRender.addVertex(
          mesh, x1, y, z1, cBottom1);
      int bottomLeft = TargetEspRender.addVertex(
          mesh, x0, y, z0, cBottom0);
      mesh.quad(topLeft, topRight, bottomRight, bottomLeft);
    }
  }

  /**
   * Vortex — two spiral helices plus rotating orbital rings around
   * the target, drawn as line geometry on the active palette.
   */
  public static void renderVortex(
      Renderer3D renderer,
      LivingEntity target,
      float tickDelta,
      IntFunction<Integer> palette,
      float spinSpeed) {
    if (renderer == null || target == null) return;

    Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
    float radius = target.getBbWidth() * 0.7f;
    float height = target.getBbHeight();
    // Driven by wall-clock time rather than ticks.
    double time =
        (GameClock.millis()) / 1000.0 * spinSpeed;

    // Line width is raised to 1.4 only while the batch is created; the finally block restores the
    // old width even if batch throws.
    float prevWidth = RenderState.lineWidth;
    RenderState.lineWidth = 1.4f;
    MeshBuilder mesh;
    try {
      mesh = renderer.batch(
          LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.NONE);
    } finally {
      RenderState.lineWidth = prevWidth;
    }
    if (mesh == null) return;

    // Double helix — two strands spiralling up the column.
    for (int strand = 0; strand < 2; strand++) {
      // Two strands half a turn apart, each of VORTEX_HELIX_STEPS + 1 = 29 vertices joined by 28
      // lines.
      double strandOffset = strand * Math.PI;
      int prevIndex = -1;
      for (int i = 0; i <= VORTEX_HELIX_STEPS; i++) {
        double t = (double) i / VORTEX_HELIX_STEPS;
        // Over the full height each strand turns 3π (1.5 revolutions), plus time * 2.4 radians of
        // spin.
        double angle = time * 2.4 + t * Math.PI * 3.0 + strandOffset;
        // The radius bulges from 0.85 of radius at the ends to the full radius at mid-height (t =
        // 0.5).
        double r = radius * (0.85 + 0.15 * Math.sin(t * Math.PI));
        double x = pos.x + Math.cos(angle) * r;
        double y = pos.y + t * height;
        double z = pos.z + Math.sin(angle) * r;
        // Palette index runs 0 to 180 up the column while opacity drops from 1 to 0.65.
        int color = TargetEspRender.applyOpacity(
            palette.apply((int) (t * 180)), (float) (1.0 - t * 0.35));
        int index = TargetEspRender.addVertex(
            mesh, x, y, z, color);
        if (prevIndex >= 0) mesh.line(prevIndex, index);
        prevIndex = index;
      }
    }

    // Rotating orbital rings — low, middle and top halo.
    float[] ringHeights = {0.05f, height * 0.5f, height * 0.95f};
    // The middle ring turns opposite to the low and top rings.
    float[] ringSpeeds = {0.4f, -0.55f, 0.35f};
    for (int ring = 0; ring < ringHeights.length; ring++) {
      double ringY = pos.y + ringHeights[ring];
      double ringRotation = time * ringSpeeds[ring];
      int ringColor = TargetEspRender.applyOpacity(
          palette.apply(60), 0.4f);
      int prevIndex = -1;
      int firstIndex = -1;
      // The loop runs to VORTEX_RING_SEGMENTS inclusive, and the modulo gives the last vertex
      // angle 0 again, so 25 vertices and 24 lines close the ring.
      for (int i = 0; i <= VORTEX_RING_SEGMENTS; i++) {
        double angle = ringRotation
            + (i % VORTEX_RING_SEGMENTS) * 2 * Math.PI / VORTEX_RING_SEGMENTS;
        double x = pos.x + Math.cos(angle) * radius;
        double z = pos.z + Math.sin(angle) * radius;
        int index = TargetEspRender.addVertex(
            mesh, x, ringY, z, ringColor);
        if (firstIndex < 0) firstIndex = index;
        if (prevIndex >= 0) mesh.line(prevIndex, index);
        prevIndex = index;
      }
    }
  }

  private static final int VORTEX_HELIX_STEPS = 28;
  private static final int VORTEX_RING_SEGMENTS = 24;

  /**
   * Texture of the capture mark, a camera-facing billboard spun by
   * the flipping {@link #captureValue}/{@link #captureSpeed} deformer.
   */
  private static final Identifier CAPTURE_MARK_TEXTURE = TextureStorage.CAPTURE;

  /**
   * Draws one 0.75-size billboard at half the target's eye height, turned by the capture angle
   * interpolated between the last two ticks.
   */
  public static void renderCaptureMark(
      Renderer3D renderer,
      Entity target,
      float tickDelta,
      IntFunction<Integer> palette) {
    if (renderer == null) return;

    Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
    double tPosX = pos.x;
    double tPosY = pos.y;
    double tPosZ = pos.z;

    var mesh = renderer.batchTextured(
        LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
        CAPTURE_MARK_TEXTURE,
        Renderer3D.DepthMode.MAIN);
    if (mesh == null) return;

    float angle = TargetEspRender.interpolateFloat((float) prevCaptureValue, (float) captureValue, tickDelta);
    float size = 0.75f;
    double cy = tPosY + target.getEyeHeight(target.getPose()) / 2F;
    TargetEspRender.addRotatedBillboard(
        mesh, tPosX, cy, tPosZ, size, angle, palette);
  }
}
