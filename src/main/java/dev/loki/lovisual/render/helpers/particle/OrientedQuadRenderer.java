package dev.loki.lovisual.render.helpers.particle;

import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Textured quads with a fixed orientation in the world (not turned to the camera).
 */
public final class OrientedQuadRenderer {
    private OrientedQuadRenderer() {
    }

    /**
     * A square of half-size {@code scale / 2} at pos facing along yaw and pitch (degrees), rolled
     * by rollDeg about its normal; corner colours go bottom-left, bottom-right, top-right, top-left.
     */
    public static void addOrientedQuad(MeshBuilder mesh, Vec3 pos, float yaw, float pitch, float rollDeg, float scale,
                                       int c1, int c2, int c3, int c4) {
        Quaternionf rot = new Quaternionf().rotationYXZ((float) Math.toRadians(yaw), (float) Math.toRadians(pitch),
                (float) Math.toRadians(rollDeg));
        float h = scale / 2.0f;
        Vector3f r = new Vector3f(h, 0, 0).rotate(rot);
        Vector3f u = new Vector3f(0, h, 0).rotate(rot);
        mesh.ensureQuadCapacity();
        int bl = mesh.vec3(pos.x - r.x - u.x, pos.y - r.y - u.y, pos.z - r.z - u.z).vec2(0, 1).color(new RenderColor(c1)).next();
        int br = mesh.vec3(pos.x + r.x - u.x, pos.y + r.y - u.y, pos.z + r.z - u.z).vec2(1, 1).color(new RenderColor(c2)).next();
        int tr = mesh.vec3(pos.x + r.x + u.x, pos.y + r.y + u.y, pos.z + r.z + u.z).vec2(1, 0).color(new RenderColor(c3)).next();
        int tl = mesh.vec3(pos.x - r.x + u.x, pos.y - r.y + u.y, pos.z - r.z + u.z).vec2(0, 0).color(new RenderColor(c4)).next();
        mesh.quad(bl, br, tr, tl);
    }
}
