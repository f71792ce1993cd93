package dev.loki.lovisual.features.module.modules.visuals.effects.hits;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Quad writers shared by the kill effects.
 */
final class HitRenderUtil {
    private HitRenderUtil() {
    }

    /** A camera-facing textured square of side {@code size} centred on x, y, z; UVs 0..1. */
    static void addBillboardQuad(MeshBuilder mesh, double x, double y, double z, float size, Quaternionf camRot, int argb) {
        Vector3f r = new Vector3f(size / 2.0f, 0.0f, 0.0f).rotate(camRot);
        Vector3f u = new Vector3f(0.0f, size / 2.0f, 0.0f).rotate(camRot);
        RenderColor c = new RenderColor(argb);
        mesh.ensureQuadCapacity();
        int i1 = mesh.vec3(x - r.x - u.x, y - r.y - u.y, z - r.z - u.z).vec2(0.0, 0.0).color(c).next();
        int i2 = mesh.vec3(x + r.x - u.x, y + r.y - u.y, z + r.z - u.z).vec2(1.0, 0.0).color(c).next();
        int i3 = mesh.vec3(x + r.x + u.x, y + r.y + u.y, z + r.z + u.z).vec2(1.0, 1.0).color(c).next();
        int i4 = mesh.vec3(x - r.x + u.x, y - r.y + u.y, z - r.z + u.z).vec2(0.0, 1.0).color(c).next();
        mesh.quad(i1, i2, i3, i4);
    }

    /** A coloured (untextured) quad in the plane of right and up, from (x0, y0) to (x1, y1) in plane units. */
    static void addPlaneRect(MeshBuilder mesh, double cx, double cy, double cz, Vector3f right, Vector3f up,
                             float x0, float y0, float x1, float y1, int argb) {
        RenderColor c = new RenderColor(argb);
        mesh.ensureQuadCapacity();
        int i1 = mesh.vec3(cx + right.x * x0 + up.x * y0, cy + right.y * x0 + up.y * y0, cz + right.z * x0 + up.z * y0).color(c).next();
        int i2 = mesh.vec3(cx + right.x * x1 + up.x * y0, cy + right.y * x1 + up.y * y0, cz + right.z * x1 + up.z * y0).color(c).next();
        int i3 = mesh.vec3(cx + right.x * x1 + up.x * y1, cy + right.y * x1 + up.y * y1, cz + right.z * x1 + up.z * y1).color(c).next();
        int i4 = mesh.vec3(cx + right.x * x0 + up.x * y1, cy + right.y * x0 + up.y * y1, cz + right.z * x0 + up.z * y1).color(c).next();
        mesh.quad(i1, i2, i3, i4);
    }
}
