package dev.loki.lovisual.features.module.modules.misc.voice;

import dev.loki.lovisual.features.module.modules.combat.targetesp.TargetEspRender;
import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Quad emitters for the VoiceChat overhead indicators: expanding rings and
 * halo for a speaking player, and a cross of two bars for a muted mic. The
 * quads are built camera-facing from the current camera rotation.
 */
final class VoiceIndicatorRenderer {

    private static final int RING_SEGMENTS = 24;
    private static final float RING_WIDTH = 0.045f;
    private static final float CROSS_WIDTH = 0.05f;

    private VoiceIndicatorRenderer() {
    }

    /**
     * Pulsing rings plus a bright halo disc above the head. {@code level} scales the
     * opacity of the whole set, and {@code timeSec} drives the outward ring expansion.
     */
    static void speaking(MeshBuilder ringMesh, MeshBuilder haloMesh, Vec3 at, float size, float level,
                         int argb, double timeSec, boolean pulse) {
        // The halo is a billboard 0.9 times the indicator size, at 0.55 of the speaking level's
        // opacity.
        TargetEspRender.addBillboardQuad(haloMesh, at.x, at.y, at.z,
                size * 0.9f, TargetEspRender.applyOpacity(argb, level * 0.55f));

        // Camera right and up in world space keep every ring flat to the screen from any view
        // angle.
        Vector3f right = new Vector3f(1f, 0f, 0f).rotate(RenderState.cameraRotation);
        Vector3f up = new Vector3f(0f, 1f, 0f).rotate(RenderState.cameraRotation);
        for (int i = 0; i < VoiceIndicatorPulse.RINGS; i++) {
            VoiceIndicatorPulse.Ring ring = VoiceIndicatorPulse.ring(timeSec, i, pulse);
            ring(ringMesh, at, right, up, size * ring.radius(),
                    TargetEspRender.applyOpacity(argb, level * ring.alpha()));
        }
    }

    /** Muted marker as a two-quad cross; {@code size} is the glyph width in world units. */
    static void muted(MeshBuilder mesh, Vec3 at, float size, int argb) {
        // Right and up are scaled to half the size, so the diagonals from -(right+up) to
        // +(right+up) span the glyph corner to corner.
        Vector3f right = new Vector3f(1f, 0f, 0f).rotate(RenderState.cameraRotation).mul(size * 0.5f);
        Vector3f up = new Vector3f(0f, 1f, 0f).rotate(RenderState.cameraRotation).mul(size * 0.5f);
        // The normal points along the view axis. The bar's side direction is taken across it so
        // the bars stay in the screen plane.
        Vector3f normal = new Vector3f(right).cross(up).normalize();

        bar(mesh, at, new Vector3f(right).add(up), new Vector3f(right).add(up).negate(), normal, size, argb);
        bar(mesh, at, new Vector3f(right).sub(up), new Vector3f(right).sub(up).negate(), normal, size, argb);
    }

    // region Quads

    private static void ring(MeshBuilder mesh, Vec3 at, Vector3f right, Vector3f up, float radius, int argb) {
        // The inner radius is clamped at 0, so a ring smaller than its width becomes a filled disc
        // rather than folding inside out.
        float inner = Math.max(0f, radius - RING_WIDTH);
        for (int i = 0; i < RING_SEGMENTS; i++) {
            // 24 segments of 15 degrees each close the circle, because the last a2 equals 2π.
            double a1 = (Math.PI * 2.0) * i / RING_SEGMENTS;
            double a2 = (Math.PI * 2.0) * (i + 1) / RING_SEGMENTS;

            // Capacity is reserved before each quad's four vertices are added.
            mesh.ensureQuadCapacity();
            int v1 = point(mesh, at, right, up, a1, radius, argb);
            int v2 = point(mesh, at, right, up, a2, radius, argb);
            int v3 = point(mesh, at, right, up, a2, inner, argb);
            int v4 = point(mesh, at, right, up, a1, inner, argb);
            mesh.quad(v1, v2, v3, v4);
        }
    }

    private static int point(MeshBuilder mesh, Vec3 at, Vector3f right, Vector3f up,
                             double angle, float r, int argb) {
        float x = (float) Math.cos(angle) * r;
        float y = (float) Math.sin(angle) * r;
        return TargetEspRender.addVertex(mesh,
                at.x + right.x * x + up.x * y,
                at.y + right.y * x + up.y * y,
                at.z + right.z * x + up.z * y, argb);
    }

    /** One bar of the cross, as a quad from {@code from} to {@code to} relative to {@code at}. */
    private static void bar(MeshBuilder mesh, Vec3 at, Vector3f from, Vector3f to, Vector3f normal,
                            float size, int argb) {
        Vector3f side = new Vector3f(to).sub(from).cross(normal);
        // A zero-length bar, as when size is 0, has no side direction, and normalising it would
        // give NaN.
        if (side.lengthSquared() < 1e-8f) return;
        // Each side extends 0.05 × size, so a bar is 0.1 × size thick.
        side.normalize(CROSS_WIDTH * size);

        mesh.ensureQuadCapacity();
        int v1 = TargetEspRender.addVertex(mesh, at.x + from.x - side.x, at.y + from.y - side.y, at.z + from.z - side.z, argb);
        int v2 = TargetEspRender.addVertex(mesh, at.x + from.x + side.x, at.y + from.y + side.y, at.z + from.z + side.z, argb);
        int v3 = TargetEspRender.addVertex(mesh, at.x + to.x + side.x, at.y + to.y + side.y, at.z + to.z + side.z, argb);
        int v4 = TargetEspRender.addVertex(mesh, at.x + to.x - side.x, at.y + to.y - side.y, at.z + to.z - side.z, argb);
        mesh.quad(v1, v2, v3, v4);
    }

    // endregion
}
