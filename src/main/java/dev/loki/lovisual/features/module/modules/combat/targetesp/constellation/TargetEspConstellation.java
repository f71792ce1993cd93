/*
 * Draws a closed ring of additive star sprites that orbit the target, optionally joined by lines
 * from each star to the next. render reads the game clock and fills one offset array through
 * ConstellationLayout. drawLines and drawStars then add those offsets to the target's interpolated
 * position, so lines and stars stay in the same places. Each star's color comes from colorAt with
 * an index of 360 * s / stars.
 */
package dev.loki.lovisual.features.module.modules.combat.targetesp.constellation;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.math.RenderMath;
import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;
import dev.loki.lovisual.render.engine.renderer.Renderer3D;
import dev.loki.lovisual.render.engine.texture.TextureStorage;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;
import dev.loki.lovisual.util.time.GameClock;

import java.util.function.IntFunction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Constellation mode: orbiting star nodes around the target.
 */
public final class TargetEspConstellation {

    /**
     * Line opacity factor of 120/255, about 0.47, which applyOpacity applies to every segment.
     */
    private static final float LINE_ALPHA = 120f / 255f;
    /**
     * Halo quads are 3.5 times the star's pulsed size, and their alpha is the star alpha times
     * nodeGlow times 0.3.
     */
    private static final float GLOW_SCALE = 3.5f;
    private static final float GLOW_ALPHA = 0.3f;

    private TargetEspConstellation() {
    }

    public static void render(Renderer3D renderer, LivingEntity target, float tickDelta,
                              IntFunction<Integer> colorAt, int stars, float speedMult,
                              float heightFactor, boolean connectLines, float nodeSize, float nodeGlow) {
        // Below two stars nothing is drawn, so the stars count used as a divisor in the layout and
        // color index is never zero or one.
        if (renderer == null || target == null || stars < 2) return;
        Vec3 pos = RenderMath.getLerpedPos(target, tickDelta);

        // Wraps the clock to 0–99 999 ms and converts it to seconds, so the time runs from 0.0 to
        // 99.999 and then restarts.
        double time = (GameClock.millis() % 100_000) / 1000.0;
        // Holds one x,y,z triple per star, taken relative to the target position, and is rebuilt
        // every frame.
        double[] p = new double[stars * 3];
        ConstellationLayout.positions(p, stars, target.getBbWidth(), target.getBbHeight(), heightFactor, time, speedMult);

        // Lines are batched before the stars and use DepthMode.NONE, while the stars use MAIN.
        if (connectLines) {
            drawLines(renderer, pos, p, stars, colorAt);
        }
        drawStars(renderer, pos, p, stars, time, colorAt, nodeSize, nodeGlow);
    }

    private static void drawLines(Renderer3D renderer, Vec3 pos, double[] p, int stars, IntFunction<Integer> colorAt) {
        float prev = RenderState.lineWidth;
        // The 1.2 width is in effect only while batch() runs, and the finally block restores the
        // previous width even if batch() throws.
        RenderState.lineWidth = 1.2f;
        MeshBuilder mesh;
        try {
            mesh = renderer.batch(LoVisualRenderPipelines.WORLD_COLORED_LINES, Renderer3D.DepthMode.NONE);
        } finally {
            RenderState.lineWidth = prev;
        }
        if (mesh == null) return;

        for (int s = 0; s < stars; s++) {
            // The last star wraps to 0, which closes the loop; with 5 stars the segments are 0-1,
            // 1-2, 2-3, 3-4 and 4-0.
            int n = (s + 1) % stars;
            // Both ends of a segment take the start star's color; with 5 stars, star 3 uses index
            // 216.
            int c = TargetEspRender.applyOpacity(colorAt.apply((int) (360 * s / (double) stars)), LINE_ALPHA);
            mesh.ensureLineCapacity();
            int a = TargetEspRender.addVertex(mesh, pos.x + p[s * 3], pos.y + p[s * 3 + 1], pos.z + p[s * 3 + 2], c);
            int b = TargetEspRender.addVertex(mesh, pos.x + p[n * 3], pos.y + p[n * 3 + 1], pos.z + p[n * 3 + 2], c);
            mesh.line(a, b);
        }
    }

    private static void drawStars(Renderer3D renderer, Vec3 pos, double[] p, int stars, double time, IntFunction<Integer> colorAt, float nodeSize, float nodeGlow) {
        MeshBuilder core = renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.PARTICLE_STARS, Renderer3D.DepthMode.MAIN);
        // The bloom halo batch is requested only when nodeGlow exceeds 0.01; otherwise halo stays
        // null and no halo quads are added.
        MeshBuilder halo = nodeGlow > 0.01f
                ? renderer.batchTextured(LoVisualRenderPipelines.WORLD_TEXTURED_ADDITIVE, TextureStorage.BLOOM, Renderer3D.DepthMode.MAIN)
                : null;
        if (core == null) return;

        for (int s = 0; s < stars; s++) {
            // The pulse is 0.75 ± 0.25, which puts it in 0.5–1.0 and gives an alpha of 0.85–1.0;
            // at a pulse of 0.5 the star is drawn at half of nodeSize.
            float pulse = ConstellationLayout.pulse(time, s, stars);
            float alpha = 0.7f + 0.3f * pulse;
            int c = colorAt.apply((int) (360 * s / (double) stars));

            double x = pos.x + p[s * 3];
            double y = pos.y + p[s * 3 + 1];
            double z = pos.z + p[s * 3 + 2];
            float size = nodeSize * pulse;

            TargetEspRender.addBillboardQuad(core, x, y, z, size, TargetEspRender.applyOpacity(c, alpha));
            if (halo != null) {
                TargetEspRender.addBillboardQuad(halo, x, y, z, size * GLOW_SCALE, TargetEspRender.applyOpacity(c, alpha * nodeGlow * GLOW_ALPHA));
            }
        }
    }
}
