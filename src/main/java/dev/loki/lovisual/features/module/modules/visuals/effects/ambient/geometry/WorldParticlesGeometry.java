package dev.loki.lovisual.features.module.modules.visuals.effects.ambient.geometry;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Geometry of the ambient particles: camera-facing textured quads (half-size {@code size}, rolled
 * about the view axis), offsets in the billboard plane and a rotated wire cube.
 */
public final class WorldParticlesGeometry {
    // Cube corners (x, y, z in −1/+1), its 12 edges and one diagonal per face.
    private static final int[][] CORNERS = {{-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1}, {-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}};
    private static final int[][] EDGES = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
    private static final int[][] DIAGONALS = {{0, 2}, {4, 6}, {0, 5}, {3, 6}, {0, 7}, {1, 6}};

    private WorldParticlesGeometry() {
    }

    public static void addBillboardQuad(MeshBuilder m, double x, double y, double z, float size, Quaternionf camRot, int argb) {
        addBillboardQuad(m, x, y, z, size, camRot, 0.0f, argb);
    }

    public static void addBillboardQuad(MeshBuilder m, double x, double y, double z, float size, Quaternionf camRot, float roll, int argb) {
        addBillboardQuadGradient(m, x, y, z, size, camRot, roll, argb, argb, argb, argb);
    }

    /** Corner colours go bottom-left, bottom-right, top-right, top-left. */
    public static void addBillboardQuadGradient(MeshBuilder m, double x, double y, double z, float size, Quaternionf camRot,
                                                float roll, int c1, int c2, int c3, int c4) {
        Quaternionf rot = new Quaternionf(camRot).rotateZ(roll);
        quad(m, x, y, z, new Vector3f(size, 0, 0).rotate(rot), new Vector3f(0, size, 0).rotate(rot), c1, c2, c3, c4);
    }

    /** A rectangle of half-width {@code width} and half-length {@code length}, rolled by roll. */
    public static void addBillboardRect(MeshBuilder m, double x, double y, double z, float width, float length,
                                        Quaternionf camRot, float roll, int argb) {
        Quaternionf rot = new Quaternionf(camRot).rotateZ(roll);
        quad(m, x, y, z, new Vector3f(width, 0, 0).rotate(rot), new Vector3f(0, length, 0).rotate(rot), argb, argb, argb, argb);
    }

    /** The point {@code distance} from pos in the billboard plane, at angle (radians) from its right axis. */
    public static Vec3 offsetInBillboardPlane(Vec3 pos, Quaternionf camRot, float angle, float distance) {
        Vector3f d = new Vector3f((float) Math.cos(angle) * distance, (float) Math.sin(angle) * distance, 0).rotate(camRot);
        return pos.add(d.x, d.y, d.z);
    }

    /** A wire cube of half-size {@code size} turned by the Euler angles in rotation: edges and face diagonals. */
    public static void addCube(MeshBuilder lines, Vec3 pos, Vec3 rotation, float size, int diagonalArgb, int outlineArgb) {
        Quaternionf rot = new Quaternionf().rotationXYZ((float) rotation.x, (float) rotation.y, (float) rotation.z);
        Vector3f[] p = new Vector3f[8];
        for (int i = 0; i < 8; i++) p[i] = new Vector3f(CORNERS[i][0], CORNERS[i][1], CORNERS[i][2]).mul(size).rotate(rot);
        for (int[] e : EDGES) line(lines, pos, p[e[0]], p[e[1]], outlineArgb);
        for (int[] e : DIAGONALS) line(lines, pos, p[e[0]], p[e[1]], diagonalArgb);
    }

    public static int multiplyAlpha(int argb, float factor) {
        int a = Math.max(0, Math.min(255, Math.round(((argb >>> 24) & 0xFF) * factor)));
        return a << 24 | (argb & 0x00FFFFFF);
    }

    private static void quad(MeshBuilder m, double x, double y, double z, Vector3f r, Vector3f u, int c1, int c2, int c3, int c4) {
        m.ensureQuadCapacity();
        int bl = m.vec3(x - r.x - u.x, y - r.y - u.y, z - r.z - u.z).vec2(0, 1).color(new RenderColor(c1)).next();
        int br = m.vec3(x + r.x - u.x, y + r.y - u.y, z + r.z - u.z).vec2(1, 1).color(new RenderColor(c2)).next();
        int tr = m.vec3(x + r.x + u.x, y + r.y + u.y, z + r.z + u.z).vec2(1, 0).color(new RenderColor(c3)).next();
        int tl = m.vec3(x - r.x + u.x, y - r.y + u.y, z - r.z + u.z).vec2(0, 0).color(new RenderColor(c4)).next();
        m.quad(bl, br, tr, tl);
    }

    private static void line(MeshBuilder m, Vec3 pos, Vector3f a, Vector3f b, int argb) {
        m.ensureLineCapacity();
        RenderColor c = new RenderColor(argb);
        int i = m.vec3(pos.x + a.x, pos.y + a.y, pos.z + a.z).color(c).next();
        int j = m.vec3(pos.x + b.x, pos.y + b.y, pos.z + b.z).color(c).next();
        m.line(i, j);
    }
}
