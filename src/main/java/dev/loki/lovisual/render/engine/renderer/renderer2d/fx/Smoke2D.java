/*
 * Draws a rounded rectangle filled in part with an animated three-color smoke pattern, as a single
 * quad in a smoke fill batch. roundedSmokeFill clamps or floors the shaping inputs, turns the
 * colors into byte and normalized forms, and writes four corner vertices that carry identical
 * parameters. Each vertex repeats the rectangle and every parameter, and only its position and
 * local coordinates change.
 */
package dev.loki.lovisual.render.engine.renderer.renderer2d.fx;

import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.renderer.renderer2d.Batch2D;
import dev.loki.lovisual.render.engine.renderer.ui.batches.DrawBatch;
import dev.loki.lovisual.render.engine.renderer.ui.batches.ordered.UiBatchType;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.util.Mth;

public final class Smoke2D {

    private Smoke2D() {}

    public static void roundedSmokeFill(Renderer2D r,
                                        double x, double y, double w, double h,
                                        float radius,
                                        float softness,
                                        float fillRatio,
                                        boolean fromRight,
                                        int firstArgb, int secondArgb, int thirdArgb,
                                        float time, float smokeScale,
                                        float smokeMix,
                                        int octaves,
                                        float flowX, float flowY,
                                        float intensity) {
        // Empty or negative sizes draw nothing.
        if (w <= 0 || h <= 0) return;
        // The fill ratio is kept within 0 to 1, so 1.5 becomes 1, and a ratio at or below 1e-4
        // draws nothing at all.
        float clamped = Mth.clamp(fillRatio, 0f, 1f);
        if (clamped <= 1e-4f) return;

        DrawBatch batch = Batch2D.open(r, UiBatchType.ROUNDED_FILL_SMOKE);
        // A null batch returns before Batch2D.close, so close follows only a successful open.
        if (batch == null) return;
        MeshBuilder mesh = batch.mesh;
        mesh.ensureQuadCapacity();
        int[]   first  = Batch2D.rgba(firstArgb);
        // The second color is copied before the third is converted, so the two stay distinct even
        // if rgbaNorm reuses its result array.
        float[] second = Batch2D.rgbaNorm(secondArgb).clone();
        float[] third  = Batch2D.rgbaNorm(thirdArgb);
        // The fill direction is passed as a float flag, 1 when filling from the right and 0 when
        // filling from the left.
        float rev = fromRight ? 1f : 0f;
        // Smoke scale has a floor of 0.1, while time, radius, softness and flow are passed through
        // unchecked.
        float scale = Math.max(0.1f, smokeScale);
        float mix   = Mth.clamp(smokeMix, 0f, 1f);
        // The octave count is clamped to 1 through 8, so 12 becomes 8 and 0 becomes 1, and is then
        // carried as a float.
        float oct = Mth.clamp(octaves, 1, 8);
        float intensitySafe = Math.max(0f, intensity);

        // The four corners run top-left, bottom-left, bottom-right, top-right, which is the order
        // given to mesh.quad.
        int i0 = vertex(mesh, x,     y,     x, y, w, h, first, second, third, radius, softness, clamped, rev, time, scale, mix, oct, flowX, flowY, intensitySafe);
        int i1 = vertex(mesh, x,     y + h, x, y, w, h, first, second, third, radius, softness, clamped, rev, time, scale, mix, oct, flowX, flowY, intensitySafe);
        int i2 = vertex(mesh, x + w, y + h, x, y, w, h, first, second, third, radius, softness, clamped, rev, time, scale, mix, oct, flowX, flowY, intensitySafe);
        int i3 = vertex(mesh, x + w, y,     x, y, w, h, first, second, third, radius, softness, clamped, rev, time, scale, mix, oct, flowX, flowY, intensitySafe);
        mesh.quad(i0, i1, i2, i3);
        Batch2D.close();
    }

    /**
     * The first color goes in as byte channels through color(), the second and third as normalized
     * vec4 values, and the final vec4 is padded with 0.
     */
    private static int vertex(MeshBuilder mesh,
                              double vx, double vy, double x, double y, double w, double h,
                              int[] first, float[] second, float[] third,
                              float radius, float softness, float fill, float fromRight,
                              float time, float scale, float mix, float octaves,
                              float flowX, float flowY, float intensity) {
        return mesh.vec2(vx, vy)
                .local2(vx, vy)
                .color(first[0], first[1], first[2], first[3])
                .vec4((float) x, (float) y, (float) w, (float) h)
                .vec4(radius, softness, fill, fromRight)
                .vec4(second[0], second[1], second[2], second[3])
                .vec4(third[0], third[1], third[2], third[3])
                .vec4(time, scale, mix, octaves)
                .vec4(flowX, flowY, intensity, 0f)
                .next();
    }
}
