/*
 * Draws each player's stored trail points every frame into batched world meshes, in one of two
 * styles. renderTail puts one camera-facing glow sprite on each point, or in connected mode
 * spreads several sprites along the point's from/to segment. renderRibbon joins consecutive points
 * with vertical quads and can add bottom and top edge lines. In both styles, TrailsColor supplies
 * each point's color, the point's animation value fades its alpha, and TrailsGeometry emits the
 * vertices. useDepth selects the liquid-ignore pipeline together with PRE_DEPTH mode; otherwise
 * the plain pipeline and MAIN mode are used.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.loki.lovisual.mixininterface.entity.IEntity;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.animation.AnimatedRenderColors;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.render.helpers.player.TrailPoint;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

final class TrailsRenderer {
    /**
     * Caps the interpolated sprites per point in connected mode, so one point yields at most 7
     * quads (indices 0 through 6).
     */
    private static final int CONNECT_MAX_STEPS = 6;

    void renderTail(Renderer3D renderer, float tickDelta,
                    boolean useDepth, float scale, boolean connected, float step,
                    int phaseBase, TrailsColor colors, TrailsGeometry geo,
                    String colorMode, int colorSpeed, int primary, int secondary, int lengthSpread, int ageSpread,
                    boolean onlySelf, boolean hideFirstPerson) {
        Minecraft mc = Minecraft.getInstance();
        RenderPipeline pipeline = useDepth ? LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE_LIQUID_IGNORE : LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE;
        Renderer3D.DepthMode dm = useDepth ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.MAIN;
        MeshBuilder mesh = renderer.batchTextured(pipeline, TextureStorage.FIRE_FLY, dm);
        // Without a batch nothing is drawn for any player this frame.
        if (mesh == null) return;

        Quaternionf camRot = RenderState.cameraRotation;
        // Both axes are rotated by the camera and scaled once, then shared by every quad, so all
        // sprites face the camera at the same size.
        Vector3f right = new Vector3f(1, 0, 0).rotate(camRot).mul(scale);
        Vector3f up = new Vector3f(0, 1, 0).rotate(camRot).mul(scale);
        // The 0.05 floor keeps the step count below finite when step is zero or negative.
        float st = Math.max(0.05f, step);

        for (var player : mc.level.players()) {
            if (onlySelf && player != mc.player) continue;
            // The local player's trail is hidden only while the camera is in first person.
            if (hideFirstPerson && player == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
            List<TrailPoint> trails = ((IEntity) player).lovisual$getTrails();
            int size = trails.size();
            // Players with no trail points are skipped.
            if (size == 0) continue;
            for (int i = 0; i < size; i++) {
                TrailPoint point = trails.get(i);
                int col = colors.trailPointColor(point, i, size, tickDelta, phaseBase,
                        colorMode, colorSpeed, primary, secondary, lengthSpread, ageSpread);
                float anim = point.animation(tickDelta);
                // The alpha passed on is the color's own alpha byte times the animation factor,
                // truncated; for example 200 × 0.5 gives 100.
                int argb = geo.withAlpha(col, (int) (((col >>> 24) & 0xFF) * anim));

                if (connected) {
                    Vec3 from = point.from();
                    Vec3 to = point.to();
                    double dist = from.distanceTo(to);
                    // Example: dist 0.3 and st 0.1 give ceil(3) = 3 steps, so 4 sprites at t = 0,
                    // 1/3, 2/3 and 1. A zero distance gives 0 steps and falls back to a single
                    // sprite.
                    int steps = Math.min(CONNECT_MAX_STEPS, (int) Math.ceil(dist / st));
                    if (steps <= 1) {
                        Vec3 pos = point.interpolate(tickDelta);
                        // The 0.9 lift is applied in every branch, so single and connected sprites
                        // sit at the same height above the point.
                        geo.addBillboardQuad(mesh, pos.x, pos.y + 0.9, pos.z, right, up, argb);
                    } else {
                        for (int si = 0; si <= steps; si++) {
                            float t = (float) si / steps;
                            // These positions come straight from the segment ends and do not use
                            // tickDelta.
                            Vec3 pos = from.lerp(to, t);
                            geo.addBillboardQuad(mesh, pos.x, pos.y + 0.9, pos.z, right, up, argb);
                        }
                    }
                } else {
                    Vec3 pos = point.interpolate(tickDelta);
                    geo.addBillboardQuad(mesh, pos.x, pos.y + 0.9, pos.z, right, up, argb);
                }
            }
        }
    }

    void renderRibbon(Renderer3D renderer, float tickDelta, boolean useDepth,
                      float down, float height, int phaseBase, TrailsColor colors, TrailsGeometry geo,
                      String colorMode, int colorSpeed, int primary, int secondary, int lengthSpread, int ageSpread,
                      boolean onlySelf, boolean hideFirstPerson, boolean stroke, float strokeWidth, float strokeAlpha) {
        Minecraft mc = Minecraft.getInstance();
        RenderPipeline pipeline = useDepth ? LoVisualRenderPipelines.WORLD_COLORED_LIQUID_IGNORE : LoVisualRenderPipelines.WORLD_COLORED;
        Renderer3D.DepthMode dm = useDepth ? Renderer3D.DepthMode.PRE_DEPTH : Renderer3D.DepthMode.MAIN;
        MeshBuilder mesh = renderer.batch(pipeline, dm);
        if (mesh == null) return;
        MeshBuilder strokeMesh = null;
        if (stroke) {
            // The wider line width is in force only while the stroke batch is requested, and the
            // finally block restores the previous global value even if the request throws.
            float prev = RenderState.lineWidth;
            try {
                RenderState.lineWidth = Math.max(0.5f, strokeWidth);
                strokeMesh = renderer.batch(useDepth ? LoVisualRenderPipelines.WORLD_COLORED_LINES_LIQUID_IGNORE : LoVisualRenderPipelines.WORLD_COLORED_LINES, dm);
            } finally {
                RenderState.lineWidth = prev;
            }
        }

        for (var player : mc.level.players()) {
            if (onlySelf && player != mc.player) continue;
            if (hideFirstPerson && player == mc.player && mc.options.getCameraType().isFirstPerson()) continue;
            List<TrailPoint> trails = ((IEntity) player).lovisual$getTrails();
            int size = trails.size();
            // A ribbon segment needs two points, so shorter trails are skipped.
            if (size < 2) continue;
            // Segment i joins point i-1 to point i, and each end gets its own color and fade, so
            // colors can change along a quad.
            for (int i = 1; i < size; i++) {
                TrailPoint prev = trails.get(i - 1);
                TrailPoint cur = trails.get(i);
                Vec3 start = prev.interpolate(tickDelta);
                Vec3 end = cur.interpolate(tickDelta);
                int col0 = colors.trailPointColor(prev, i - 1, size, tickDelta, phaseBase,
                        colorMode, colorSpeed, primary, secondary, lengthSpread, ageSpread);
                int col1 = colors.trailPointColor(cur, i, size, tickDelta, phaseBase,
                        colorMode, colorSpeed, primary, secondary, lengthSpread, ageSpread);
                int argb0 = geo.withAlpha(col0, (int) (((col0 >>> 24) & 0xFF) * prev.animation(tickDelta)));
                int argb1 = geo.withAlpha(col1, (int) (((col1 >>> 24) & 0xFF) * cur.animation(tickDelta)));
                // down shifts the quad's lower edge from the trail positions, and height adds to
                // that for the upper edge.
                geo.addVerticalQuad(mesh, start, end, down, height, argb0, argb1);
                if (strokeMesh != null) {
                    // The stroke colors reuse the faded fill colors, with alpha scaled again by
                    // strokeAlpha.
                    int s0 = AnimatedRenderColors.scaleAlpha(argb0, strokeAlpha);
                    int s1 = AnimatedRenderColors.scaleAlpha(argb1, strokeAlpha);
                    // The two lines follow the quad's lower edge (y + down) and its upper edge (y
                    // + down + height).
                    geo.addLine(strokeMesh, start.x, start.y + down, start.z, end.x, end.y + down, end.z, s0, s1);
                    geo.addLine(strokeMesh, start.x, start.y + down + height, start.z, end.x, end.y + down + height, end.z, s0, s1);
                }
            }
        }
    }

}
