package dev.loki.lovisual.features.module.modules.combat.targetesp;

import dev.loki.lovisual.render.engine.RenderState;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.uniform.MeshBuilder;

import java.util.function.IntFunction;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Shared geometry for the TargetESP effects: coloured and textured vertices, camera-facing quads
 * and the accretion-disc vertices of the black hole.
 */
public final class TargetEspRender {
    private TargetEspRender() {
    }

    public static double interpolate(double previous, double current, double delta) {
        return previous + (current - previous) * delta;
    }

    public static float interpolateFloat(float previous, float current, float delta) {
        return previous + (current - previous) * delta;
    }

    /**
     * 0 → 1 → 0 as the input runs over each half turn, for effects that bounce up and down.
     */
    public static double absSinAnimation(double input) {
        return Math.abs(Math.sin(input));
    }

    /**
     * Scales the colour's own alpha by the opacity (clamped to 0..1).
     */
    public static int applyOpacity(int argb, float opacity) {
        int alpha = (argb >>> 24) & 0xFF;
        int newAlpha = Mth.clamp((int) (alpha * Mth.clamp(opacity, 0f, 1f)), 0, 255);
        return (newAlpha << 24) | (argb & 0x00FFFFFF);
    }

    public static int addVertex(MeshBuilder mesh, double x, double y, double z, int argb) {
        return mesh.vec3(x, y, z).color(new RenderColor(argb)).next();
    }

    /**
     * A textured quad spanning right and up both ways from the centre; colours go bottom-left,
     * bottom-right, top-right, top-left.
     */
    public static void addBillboardVertices(MeshBuilder mesh, double x, double y, double z, Vector3f right, Vector3f up,
                                            int c1, int c2, int c3, int c4) {
        mesh.ensureQuadCapacity();
        int bl = mesh.vec3(x - right.x - up.x, y - right.y - up.y, z - right.z - up.z).vec2(0, 1).color(new RenderColor(c1)).next();
        int br = mesh.vec3(x + right.x - up.x, y + right.y - up.y, z + right.z - up.z).vec2(1, 1).color(new RenderColor(c2)).next();
        int tr = mesh.vec3(x + right.x + up.x, y + right.y + up.y, z + right.z + up.z).vec2(1, 0).color(new RenderColor(c3)).next();
        int tl = mesh.vec3(x - right.x + up.x, y - right.y + up.y, z - right.z + up.z).vec2(0, 0).color(new RenderColor(c4)).next();
        mesh.quad(bl, br, tr, tl);
    }

    /**
     * A camera-facing textured square of half-size {@code size}.
     */
    public static void addBillboardQuad(MeshBuilder mesh, double x, double y, double z, float size, int argb) {
        Quaternionf rot = RenderState.cameraRotation;
        addBillboardVertices(mesh, x, y, z, new Vector3f(1, 0, 0).rotate(rot).mul(size),
                new Vector3f(0, 1, 0).rotate(rot).mul(size), argb, argb, argb, argb);
    }

    /**
     * A camera-facing square turned by {@code angleDeg} about the view axis, its corners coloured
     * from the palette a quarter turn apart.
     */
    public static void addRotatedBillboard(MeshBuilder mesh, double x, double y, double z, float size, float angleDeg,
                                           IntFunction<Integer> palette) {
        Quaternionf rot = new Quaternionf(RenderState.cameraRotation).rotateZ((float) Math.toRadians(angleDeg));
        addBillboardVertices(mesh, x, y, z, new Vector3f(1, 0, 0).rotate(rot).mul(size),
                new Vector3f(0, 1, 0).rotate(rot).mul(size),
                palette.apply(0), palette.apply(90), palette.apply(180), palette.apply(270));
    }

    /**
     * A disc vertex at radius r and angle a (radians) in the right/up plane. Its hue follows the
     * angle swirled by time (faster near the horizon) and it fades from the horizon to the rim.
     */
    public static int addBlackholeVertex(MeshBuilder mesh, Vec3 center, Vector3f right, Vector3f up, float r, float a,
                                         float horizon, float size, float time, float spinSpeed,
                                         IntFunction<Integer> palette) {
        float t = size > horizon ? Mth.clamp((r - horizon) / (size - horizon), 0f, 1f) : 0f;
        double swirl = Math.toDegrees(a) + time * spinSpeed * 90.0 * (1.0 - t);
        int hue = Math.floorMod((int) swirl, 360);
        int argb = applyOpacity(palette.apply(hue), (1f - t) * (1f - t));
        return addPlaneVertex(mesh, center, right, up, r, a, argb);
    }

    public static int addBlackholeCoreVertex(MeshBuilder mesh, Vec3 center, Vector3f right, Vector3f up, float r, float a,
                                             int argb) {
        return addPlaneVertex(mesh, center, right, up, r, a, argb);
    }

    private static int addPlaneVertex(MeshBuilder mesh, Vec3 center, Vector3f right, Vector3f up, float r, float a, int argb) {
        float cx = (float) Math.cos(a) * r;
        float cy = (float) Math.sin(a) * r;
        return addVertex(mesh, center.x + right.x * cx + up.x * cy, center.y + right.y * cx + up.y * cy,
                center.z + right.z * cx + up.z * cy, argb);
    }
}
