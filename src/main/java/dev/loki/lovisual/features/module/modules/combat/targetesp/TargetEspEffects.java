/*
 * Draws two target effects into Renderer3D batches: rings of textured billboard particles orbiting
 * the target, and one or six camera-facing discs with dark cores. Both place the effect at the
 * target position interpolated by tickDelta. The ghosts animate from the entity's interpolated
 * tick age; the discs animate from wall-clock time. renderBlackhole builds a camera basis once per
 * call and passes it to appendBlackhole for every disc, which fills a disc batch and a separate
 * core batch. Nothing is kept between calls.
 */
package dev.loki.lovisual.features.module.modules.combat.targetesp;

import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.function.IntFunction;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Particle-style wrap-around effects: Ghosts and Blackhole.
 */
public final class TargetEspEffects {

  private TargetEspEffects() {}

  private static final Identifier GHOST_PARTICLE_TEXTURE = TextureStorage.FIRE_FLY;

  /**
   * Disc centres for the "Body" style, as {right, up} offsets in blocks from the target's
   * mid-height point; each of the six gets a disc 0.34 times the requested size.
   */
  private static final float[][] BODY_HOLES = {
    {0f, 0.6f}, {-0.48f, 0.36f}, {0.48f, 0.36f},
    {0f, 0.05f}, {-0.3f, -0.42f}, {0.3f, -0.42f}
  };

  /**
   * Draws three strands of espLength + 1 billboards circling at the target's bounding-box width,
   * one block above its position; particle i gets palette index 180 * i / espLength and the same
   * fraction as opacity.
   */
  public static void renderGhosts(
      Renderer3D renderer,
      int espLength,
      int factor,
      float shaking,
      float amplitude,
      Entity target,
      float tickDelta,
      IntFunction<Integer> palette) {
    net.minecraft.client.Minecraft mc = Minecraft.getInstance();
    if (renderer == null || mc == null || mc.player == null) return;

    Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);
    double tPosX = pos.x;
    double tPosY = pos.y;
    double tPosZ = pos.z;
    // Age is blended between the previous and current tick so the orbit moves smoothly between
    // ticks.
    float iAge = (float)
        TargetEspRender.interpolate(
            target.tickCount - 1, target.tickCount, tickDelta);

    var mesh = renderer.batchTextured(
        LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE,
        GHOST_PARTICLE_TEXTURE,
        Renderer3D.DepthMode.MAIN);
    if (mesh == null) return;
    for (int j = 0; j < 3; j++) {
      for (int i = 0; i <= espLength; i++) {
        // Orbit angle in degrees, wrapped to factor * 360; e.g. i = 3, age 10, factor 2, strand j
        // = 1 gives (2 + 10) * 2 + 120 = 144, so a larger factor spins faster and spreads
        // particles further apart.
        double radians = Math.toRadians(
            ((i / 1.5f + iAge) * (factor) + (j * 120)) % (factor * 360));
        // Amplitude scales the sine's argument, not its height; dividing by shaking keeps the bob
        // within plus or minus 1 / shaking blocks.
        double sinQuad = Math.sin(Math.toRadians(
                iAge * 2.5f + (i * (j + 1))) * (amplitude))
            / shaking;
        float offset = (float) i / espLength;
        int color = TargetEspRender.applyOpacity(
            palette.apply((int) (180 * offset)), offset);
        // Scale stays 0.2 until offset passes about 0.83 (0.2 / 0.24), then reaches 0.24 at the
        // last particle.
        float scale = Math.max(0.24f * offset, 0.2f);
        double cx = tPosX + Math.cos(radians) * target.getBbWidth();
        double cy = tPosY + 1 + sinQuad;
        double cz = tPosZ + Math.sin(radians) * target.getBbWidth();
        TargetEspRender.addBillboardQuad(mesh, cx, cy, cz, scale, color);
      }
    }
  }

  public static void renderBlackhole(
      Renderer3D renderer,
      LivingEntity target,
      float tickDelta,
      IntFunction<Integer> palette,
      float size,
      float spinSpeed,
      float alpha,
      String style) {
    if (renderer == null || target == null) return;
    net.minecraft.client.Minecraft mc = Minecraft.getInstance();
    if (mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) return;

    Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);

    // Body sits at mid-height; one-time per-frame basis facing the camera.
    Vec3 baseCenter =
        new Vec3(pos.x, pos.y + target.getBbHeight() * 0.5, pos.z);
    Camera cam = mc.gameRenderer.mainCamera();
    float yaw = (float) Math.toRadians(cam.yRot());
    float pitch = (float) Math.toRadians(cam.xRot());
    // Forward vector from camera yaw and pitch; e.g. yaw 0, pitch 0 gives (0, 0, 1).
    Vec3 fwd = new Vec3(
            -Math.sin(yaw) * Math.cos(pitch),
            -Math.sin(pitch),
            Math.cos(yaw) * Math.cos(pitch))
        .normalize();
    // World up crossed with forward gives the right axis; looking straight up or down makes it
    // nearly zero, so +X is used instead.
    Vec3 rgt = new Vec3(0, 1, 0).cross(fwd);
    if (rgt.lengthSqr() < 1.0e-6) rgt = new Vec3(1, 0, 0);
    else rgt = rgt.normalize();
    // Up is rebuilt from forward and right so the disc plane stays perpendicular to the view.
    Vec3 upp = fwd.cross(rgt).normalize();
    Vector3f right =
        new Vector3f((float) rgt.x, (float) rgt.y, (float) rgt.z);
    Vector3f up =
        new Vector3f((float) upp.x, (float) upp.y, (float) upp.z);

    MeshBuilder diskMesh = renderer.batch(
        LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE_DEPTH,
        Renderer3D.DepthMode.PRE_DEPTH);
    MeshBuilder coreMesh = renderer.batch(
        LoVisualRenderPipelines.WORLD_COLORED_DEPTH,
        Renderer3D.DepthMode.PRE_DEPTH);
    if (diskMesh == null || coreMesh == null) return;

    // Seconds, wrapped every 100 seconds so the float stays small enough for smooth animation.
    float time =
        (GameClock.millis() % 100000) / 1000f;

    if ("Body".equals(style)) {
      float holeSize = size * 0.34f;
      for (float[] off : BODY_HOLES) {
        // Offsets run along the camera's right and up axes, so the six discs keep their layout on
        // screen as the view turns.
        Vec3 center = new Vec3(
            baseCenter.x + rgt.x * off[0] + upp.x * off[1],
            baseCenter.y + rgt.y * off[0] + upp.y * off[1],
            baseCenter.z + rgt.z * off[0] + upp.z * off[1]);
        appendBlackhole(
            diskMesh, coreMesh, center, right, up, holeSize, time, spinSpeed,
            palette, alpha);
      }
    } else { // Any other style → one centered disc
      appendBlackhole(
          diskMesh, coreMesh, baseCenter, right, up, size, time, spinSpeed,
          palette, alpha);
    }
  }

  private static void appendBlackhole(
      MeshBuilder diskMesh,
      MeshBuilder coreMesh,
      Vec3 center,
      Vector3f right,
      Vector3f up,
      float size,
      float time,
      float spinSpeed,
      IntFunction<Integer> palette,
      float alpha) {
    // Singularity (event horizon): radius of the dark central hole.
    float horizon = 0.35f * size;

    // Disc body: flat annulus from the horizon out to the full size,
    // split into rings and segments of two triangles each.
    int rings = 4;
    int segs = 64;
    // Each disc writes its vertices and indices unchecked, so room is reserved first.
    diskMesh.ensureCapacity(rings * segs * 4, rings * segs * 6);
    for (int ring = 0; ring < rings; ring++) {
      // Rings split horizon to size evenly; e.g. size 1 gives horizon 0.35 and edges 0.35, 0.5125,
      // 0.675, 0.8375, 1.0. Four rings of 64 quads need 1024 vertices and 1536 indices, as
      // reserved above.
      float r0 = horizon + (size - horizon) * ((float) ring / rings);
      float r1 = horizon + (size - horizon) * ((float) (ring + 1) / rings);
      for (int s = 0; s < segs; s++) {
        float a0 = (float) (2 * Math.PI * s / segs);
        float a1 = (float) (2 * Math.PI * (s + 1) / segs);
        // Corners go inner-start, outer-start, outer-end, inner-end; each call also receives
        // horizon, size, time, spinSpeed and palette, and returns the index used by the two
        // triangles.
        int v0 = TargetEspRender.addBlackholeVertex(
            diskMesh, center, right, up, r0, a0, horizon, size, time, spinSpeed,
            palette);
        int v1 = TargetEspRender.addBlackholeVertex(
            diskMesh, center, right, up, r1, a0, horizon, size, time, spinSpeed,
            palette);
        int v2 = TargetEspRender.addBlackholeVertex(
            diskMesh, center, right, up, r1, a1, horizon, size, time, spinSpeed,
            palette);
        int v3 = TargetEspRender.addBlackholeVertex(
            diskMesh, center, right, up, r0, a1, horizon, size, time, spinSpeed,
            palette);
        diskMesh.triangle(v0, v1, v2);
        diskMesh.triangle(v0, v2, v3);
      }
    }

    // Opaque core (depth test): a dark fan filling the horizon.
    int coreArgb = TargetEspRender.applyOpacity(0xFF080808, alpha);
    int coreSegs = 32;
    // Thirty-two segments share one centre vertex: 1 + 64 vertices and 96 indices.
    coreMesh.ensureCapacity(1 + coreSegs * 2, coreSegs * 3);
    int coreCenter = TargetEspRender.addBlackholeCoreVertex(
        coreMesh, center, right, up, 0, 0, coreArgb);
    for (int s = 0; s < coreSegs; s++) {
      float a0 = (float) (2 * Math.PI * s / coreSegs);
      float a1 = (float) (2 * Math.PI * (s + 1) / coreSegs);
      int c0 = TargetEspRender.addBlackholeCoreVertex(
          coreMesh, center, right, up, horizon, a0, coreArgb);
      int c1 = TargetEspRender.addBlackholeCoreVertex(
          coreMesh, center, right, up, horizon, a1, coreArgb);
      coreMesh.triangle(coreCenter, c1, c0);
    }
  }
}
