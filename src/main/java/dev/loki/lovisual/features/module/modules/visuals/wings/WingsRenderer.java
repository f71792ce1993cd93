/*
 * Draws procedural wings for a player as colored triangle fans and lines in world space, one
 * mirrored wing per side. render picks a pose from the player's state, derives flap and spread
 * angles and two lighter tints, then calls drawWingSide once per side. drawWingSide builds that
 * side's transform and emits glow, fill, outline and rib layers into three batches that both sides
 * share. Every vertex goes through put, which transforms a point on the flat wing plane and packs
 * its color.
 */
package dev.loki.lovisual.features.module.modules.visuals.wings;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class WingsRenderer {

    /**
     * Base opening angle in degrees: open is later passed through Math.toRadians as a yaw on each
     * side.
     */
    private static final float DEFAULT_SPREAD = 8.0F;
    /**
     * Alpha of the fill at the wing root; the glow, core and outline alphas are fractions of it.
     */
    private static final int DEFAULT_ALPHA = 220;

    private WingsRenderer() {
    }

    public static void render(Renderer3D renderer, Player player, float tickDelta, float bodyYaw, Style s) {
        if (renderer == null || player == null) return;

        // No pose means the wings are hidden (e.g. while in water)
        WingShapes.Pose pose = resolvePose(player, tickDelta);
        if (pose == null) return;

        WingShapes.Point[] shape = WingShapes.shape(s.type());
        int[] ribIndices = WingShapes.ribs(shape);

        Vec3 pos = player.getPosition(tickDelta);
        // Horizontal speed per tick times 10, clamped to 0..1: 0.05 gives 0.5, and anything from
        // 0.1 up gives 1.
        float motion = Mth.clamp((float) player.getDeltaMovement().horizontalDistance() * 10.0F, 0.0F, 1.0F);
        float flap = 0.0F;
        if (s.flapping()) {
            // Settings are relative to flapSpeed 3 and flapStrength 30, which reproduce the pose's
            // own values; flapSpeed 6 doubles the frequency.
            float effectiveSpeed = pose.flapSpeed() * (s.flapSpeed() / 3.0F);
            float effectiveAmp = pose.flapAmplitude() * (s.flapStrength() / 30.0F);
            // Time is measured in ticks plus the partial tick, so flap swings smoothly between
            // plus and minus effectiveAmp degrees.
            flap = Mth.sin((player.tickCount + tickDelta) * effectiveSpeed) * effectiveAmp;
        }
        // Example: spread 8, flap 2 and full motion with a boost of 4 give 14 degrees before the
        // pose's openMultiplier.
        float open = (DEFAULT_SPREAD + flap + motion * pose.motionSpreadBoost()) * pose.openMultiplier();
        float ws = s.scale() * pose.scaleMultiplier();

        // Both tints move the base color toward white, 28% for glow and 55% for core, and keep the
        // base alpha; a red channel of 64 becomes round(64 + 191 * 0.28) = 117.
        int glowColor = interpolate(s.baseColorArgb(), 0xFFFFFF, 0.28F);
        int coreColor = interpolate(s.baseColorArgb(), 0xFFFFFF, 0.55F);

        Meshes meshes = new Meshes(renderer, s.depthTest());
        // side = -1 draws the left wing, side = 1 the right one
        for (float side = -1.0F; side <= 1.0F; side += 2.0F) {
            drawWingSide(meshes, pos, bodyYaw, pose, shape, ribIndices, side, open, ws, s,
                    glowColor, coreColor);
        }
    }

    /**
     * Holds the three batches for one render call. depthTest picks the depth-tested pipelines with
     * DepthMode.MAIN, otherwise the plain ones with NONE; glow uses the additive pipeline.
     */
    private static final class Meshes {
        final MeshBuilder glow;
        final MeshBuilder fill;
        final MeshBuilder outline;
        final Renderer3D.DepthMode depthMode;

        Meshes(Renderer3D renderer, boolean depthTest) {
            this.depthMode = depthTest ? Renderer3D.DepthMode.MAIN : Renderer3D.DepthMode.NONE;
            this.glow = renderer.batch(depthTest
                    ? LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE_DEPTH
                    : LoVisualRenderPipelines.WORLD_COLORED_ADDITIVE, depthMode);
            this.fill = renderer.batch(depthTest
                    ? LoVisualRenderPipelines.WORLD_COLORED_DEPTH
                    : LoVisualRenderPipelines.WORLD_COLORED, depthMode);
            this.outline = renderer.batch(depthTest
                    ? LoVisualRenderPipelines.WORLD_COLORED_LINES_DEPTH
                    : LoVisualRenderPipelines.WORLD_COLORED_LINES, depthMode);
        }
    }

    private static void drawWingSide(Meshes m, Vec3 pos, float bodyYaw, WingShapes.Pose pose, WingShapes.Point[] shape, int[] ribIndices,
                                     float side, float open, float ws, Style s, int glowColor, int coreColor) {
        // JOML multiplies each step on the right, so a vertex gets the last step first: wing
        // pitch, roll and opening yaw, then side offset, then scale. The pose anchor, pitch and
        // roll, pre-translate, body yaw and world position follow. The side offsets sit after
        // scale(ws) in the chain, so they are scaled too.
        Matrix4f mat = new Matrix4f()
                .translate((float) pos.x, (float) pos.y, (float) pos.z)
                .rotateY((float) Math.toRadians(180.0F - bodyYaw))
                .translate(0.0F, pose.preTranslateY(), pose.preTranslateZ())
                .rotateX((float) Math.toRadians(pose.pitchRotation()))
                .rotateZ((float) Math.toRadians(pose.rollRotation()))
                .translate(0.0F, pose.anchorY(), pose.anchorZ())
                .scale(ws)
                .translate(side * pose.sideOffset(), pose.sideYOffset(), pose.sideZOffset())
                .rotateY((float) Math.toRadians(side * open))
                .rotateZ((float) Math.toRadians(side * pose.sideRoll()))
                .rotateX((float) Math.toRadians(pose.sidePitch()));

        int alpha = DEFAULT_ALPHA;
        // With alpha 220 the root alphas are 48 for glow and 57 for core; the edge fill is fixed
        // at 10, so the fill fades out toward the rim.
        int rootGlow = setAlpha(glowColor, (int) (alpha * 0.22F));
        int rootCore = setAlpha(coreColor, (int) (alpha * 0.26F));
        int rootFill = setAlpha(s.baseColorArgb(), alpha);
        int edgeFill = setAlpha(s.baseColorArgb(), 10);
        // The rib alpha comes from the glow color's own alpha, which is the base color's alpha,
        // times 0.75 and never below 8.
        int rootRib = setAlpha(glowColor, Math.max(8, (int) (alphaOf(glowColor) * 0.75F)));

        if (s.glow()) {
            // The outer glow fan reaches 1.22 times the shape and the core 0.84 times it; both
            // fade to zero alpha at the rim.
            fanLayer(m.glow, mat, shape, 1.22F, side, rootGlow, setAlpha(glowColor, 0));
            fanLayer(m.glow, mat, shape, 0.84F, side, rootCore, setAlpha(coreColor, 0));
        }
        fanLayer(m.fill, mat, shape, 1.0F, side, rootFill, edgeFill);

        if (s.outline()) {
            outline(m.outline, mat, shape, side, 1.0F, setAlpha(s.baseColorArgb(), (int) (alpha * 0.62F)));
        }
        if (s.ribs()) {
            ribs(m.outline, mat, shape, ribIndices, side, rootRib);
        }
    }

    /**
     * Builds a fan around one root vertex at the local origin. Each segment from point i to i+1
     * becomes a triangle, and the modulo wraps the last point back to the first. Each segment
     * writes its own two rim vertices, so every point is written twice. side mirrors x, and
     * layerScale scales about the root.
     */
    private static void fanLayer(MeshBuilder mesh, Matrix4f mat, WingShapes.Point[] shape, float layerScale, float side,
                                 int rootColor, int edgeColor) {
        // A null batch skips this layer only.
        if (mesh == null) return;
        int rootIdx = put(mesh, mat, 0.0F, 0.0F, 0.0F, rootColor);

        for (int i = 0; i < shape.length; i++) {
            WingShapes.Point cur = shape[i];
            WingShapes.Point next = shape[(i + 1) % shape.length];
            // The rim alpha is scaled per point: an edge alpha of 10 and an alphaMul of 0.5 give
            // 5.
            int curColor = setAlpha(edgeColor, Math.round(alphaOf(edgeColor) * cur.alphaMul()));
            int nextColor = setAlpha(edgeColor, Math.round(alphaOf(edgeColor) * next.alphaMul()));
            int curIdx = put(mesh, mat, side * cur.x() * layerScale, cur.y() * layerScale, 0.0F, curColor);
            int nextIdx = put(mesh, mat, side * next.x() * layerScale, next.y() * layerScale, 0.0F, nextColor);
            mesh.triangle(rootIdx, curIdx, nextIdx);
        }
    }

    /**
     * Draws a closed loop with one vertex per point and lines between neighbours; the final line
     * joins the last point to the first. shape[0] is read, so the shape must not be empty.
     */
    private static void outline(MeshBuilder mesh, Matrix4f mat, WingShapes.Point[] shape, float side, float scale, int color) {
        if (mesh == null) return;
        int first = put(mesh, mat, side * shape[0].x() * scale, shape[0].y() * scale, 0.0F, color);
        int prev = first;
        for (int i = 1; i < shape.length; i++) {
            WingShapes.Point p = shape[i];
            int idx = put(mesh, mat, side * p.x() * scale, p.y() * scale, 0.0F, color);
            mesh.line(prev, idx);
            prev = idx;
        }
        mesh.line(prev, first);
    }

    private static void ribs(MeshBuilder mesh, Matrix4f mat, WingShapes.Point[] shape, int[] ribIndices, float side, int color) {
        if (mesh == null) return;
        // Each rib runs from a shared root vertex to a point at 96% of its position, and that tip
        // fades by the point's alphaMul.
        int rootIdx = put(mesh, mat, 0.0F, 0.0F, 0.0F, color);
        for (int idx : ribIndices) {
            // Rib indices past the end of the shape are skipped rather than read.
            if (idx >= shape.length) continue;
            WingShapes.Point p = shape[idx];
            int tip = put(mesh, mat, side * p.x() * 0.96F, p.y() * 0.96F, 0.0F,
                    setAlpha(color, Math.max(0, Math.round(alphaOf(color) * p.alphaMul()))));
            mesh.line(rootIdx, tip);
        }
    }

    /**
     * Writes one vertex, unpacking ARGB into r, g, b, a order, and returns the index from
     * mesh.next() that triangle and line refer to.
     */
    private static int put(MeshBuilder mesh, Matrix4f mat, float x, float y, float z, int argb) {
        Vec3 world = transformPosition(mat, x, y, z);
        mesh.vec3((float) world.x, (float) world.y, (float) world.z)
                .color((argb >>> 16) & 0xFF, (argb >>> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
        return mesh.next();
    }

    /**
     * Applies the affine part of the matrix by hand: the m30 to m32 terms are the translation, and
     * the w row is not used.
     */
    static Vec3 transformPosition(Matrix4f mat, float x, float y, float z) {
        float wx = mat.m00() * x + mat.m10() * y + mat.m20() * z + mat.m30();
        float wy = mat.m01() * x + mat.m11() * y + mat.m21() * z + mat.m31();
        float wz = mat.m02() * x + mat.m12() * y + mat.m22() * z + mat.m32();
        return new Vec3(wx, wy, wz);
    }

    private static WingShapes.Pose resolvePose(Player player, float tickDelta) {
        // Gliding is checked first, so it wins over water and sneaking.
        if (player.isFallFlying()) {
            float flightTicks = player.getFallFlyingTicks() + tickDelta;
            // Progress grows with the square of flight time: 5 ticks gives 0.25, and 10 or more
            // gives 1.
            float progress = Mth.clamp(flightTicks * flightTicks / 100.0F, 0.0F, 1.0F);
            // Pitch is blended between the last tick's and the current x rotation.
            float pitch = Mth.lerp(tickDelta, player.xRotO, player.getXRot());
            return WingShapes.glidePose(pitch, progress);
        }
        // A null pose makes render return before drawing.
        if (player.isInWater()) return null;
        if (player.isShiftKeyDown()) return WingShapes.POSE_SNEAK;
        return WingShapes.POSE_IDLE;
    }

    static int setAlpha(int color, int a) {
        // Clamps the alpha to 0..255 and replaces only the top byte.
        return (Mth.clamp(a, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    static int alphaOf(int color) {
        return (color >>> 24) & 0xFF;
    }

    /**
     * Blends each channel linearly with rounding; the result keeps fromArgb's alpha and ignores
     * any alpha in targetRgb.
     */
    static int interpolate(int fromArgb, int targetRgb, float t) {
        int r = Math.round(((fromArgb >>> 16) & 0xFF) + (((targetRgb >>> 16) & 0xFF) - ((fromArgb >>> 16) & 0xFF)) * t);
        int g = Math.round(((fromArgb >>> 8) & 0xFF) + (((targetRgb >>> 8) & 0xFF) - ((fromArgb >>> 8) & 0xFF)) * t);
        int b = Math.round((fromArgb & 0xFF) + ((targetRgb & 0xFF) - (fromArgb & 0xFF)) * t);
        return setAlpha((r << 16) | (g << 8) | b, alphaOf(fromArgb));
    }

    /**
     * Settings for one render call; flapSpeed and flapStrength are scaled against 3 and 30.
     */
    public record Style(
            String type,
            float scale,
            boolean flapping,
            float flapStrength,
            float flapSpeed,
            int baseColorArgb,
            boolean glow,
            boolean outline,
            boolean ribs,
            boolean depthTest
    ) {
    }
}
