/*
 * Appends a low-poly sphere shell to a mesh. A first pass writes the vertex grid ring by ring,
 * from the bottom pole to the top, and records each vertex index. A second pass joins each pair of
 * neighbouring rings with quads. Colour and alpha are set once per ring, so they change with
 * latitude only.
 */
package dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A low-poly sphere shell (6 rings of 13 vertices, 78 in all) shaded from the base colour at the
 * bottom to the bright colour at the top.
 */
public final class WorldParticlesSphere {
    private static final int RINGS = 6;
    private static final int SEGMENTS = 12;

    private WorldParticlesSphere() {
    }

    public static void addSphereShell(MeshBuilder mesh, Vec3 center, Quaternionf rotation, float radius,
                                      int baseArgb, int brightArgb, float alpha) {
        // Reserves 78 vertices and 360 index entries for the 60 quads below (5 bands of 12 quads),
        // six entries per quad.
        mesh.ensureCapacity(RINGS * (SEGMENTS + 1), (RINGS - 1) * SEGMENTS * 6);
        int[][] idx = new int[RINGS][SEGMENTS + 1];
        for (int r = 0; r < RINGS; r++) {
            // t runs 0, 0.2 … 1, which gives latitudes −90°, −54°, −18°, 18°, 54° and 90°; the
            // first and last rings collapse to the poles, so their 13 vertices share one point.
            float t = r / (float) (RINGS - 1);
            double lat = Math.PI * (t - 0.5);
            // The shell is faint in the middle and stronger at the rims, like a soap bubble.
            float a = alpha * (0.25f + 0.35f * (float) Math.abs(Math.sin(lat)));
            // At the poles, where sin is 1, a ring gets 0.6 × alpha, and the two middle rings get
            // about 0.36 × alpha; the colour moves from base at the bottom ring to bright at the
            // top.
            RenderColor color = new RenderColor(WorldParticlesGeometry.multiplyAlpha(mix(baseArgb, brightArgb, t), a));
            // s goes up to SEGMENTS, so longitudes 0° and 360° get separate vertices at the same
            // spot and the quad loop can read s + 1 without wrapping.
            for (int s = 0; s <= SEGMENTS; s++) {
                double lon = 2 * Math.PI * s / SEGMENTS;
                Vector3f p = new Vector3f((float) (Math.cos(lat) * Math.cos(lon)), (float) Math.sin(lat),
                        (float) (Math.cos(lat) * Math.sin(lon))).mul(radius).rotate(rotation);
                idx[r][s] = mesh.vec3(center.x + p.x, center.y + p.y, center.z + p.z).color(color).next();
            }
        }
        for (int r = 0; r < RINGS - 1; r++) {
            for (int s = 0; s < SEGMENTS; s++) {
                mesh.quad(idx[r][s], idx[r][s + 1], idx[r + 1][s + 1], idx[r + 1][s]);
            }
        }
    }

    /**
     * Blends each channel linearly and truncates, so t = 0 returns a and t = 1 returns b; alpha is
     * read with >>> so a high byte above 127 stays positive.
     */
    private static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        int al = (int) (((a >>> 24) & 0xFF) + (((b >>> 24) & 0xFF) - ((a >>> 24) & 0xFF)) * t);
        return al << 24 | r << 16 | g << 8 | bl;
    }
}
