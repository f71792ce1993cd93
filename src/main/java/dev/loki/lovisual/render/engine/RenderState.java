package dev.loki.lovisual.render.engine;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Per-frame render state shared by the world pass, the mesh writers and the modules: camera,
 * projection, frustum, whether a 3D pass is running, and the line width for line batches.
 */
public final class RenderState {
    public static boolean rendering3D;
    public static float tickDelta;
    /** Vec3.ZERO until the first world pass; MeshOps then falls back to the main camera. */
    public static Vec3 cameraPos = Vec3.ZERO;
    public static Vec3 cameraLook = new Vec3(0, 0, 1);
    public static float cameraPitch;
    public static float cameraYaw;
    public static final Quaternionf cameraRotation = new Quaternionf();
    public static FogType cameraSubmersion = FogType.NONE;
    public static boolean worldTranslucent;
    public static Frustum frustum;
    public static final Matrix4f worldProjection = new Matrix4f();
    public static float lineWidth = 1.0f;

    private RenderState() {
    }
}
