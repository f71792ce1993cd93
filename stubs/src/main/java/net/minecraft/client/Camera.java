// Stand-in for the game's camera: at the eyes of the entity it follows, turned as that entity looks.
package net.minecraft.client;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;
    private float fov = 70.0f;
    private Frustum capturedFrustum;
    private float aspect = 16f / 9f;

    /** Moves the camera to the camera entity's eyes and turns it to that entity's view. */
    public void update(DeltaTracker deltaTracker) {
        Entity entity = Minecraft.getInstance().getCameraEntity();
        this.position = entity.getEyePosition();
        setRotation(entity.getYRot(), entity.getXRot());
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.toRadians(180.0f - yRot), (float) Math.toRadians(-xRot), 0.0f);
    }

    /** Moves the camera along its own axes: forward, up and to the left. */
    protected void move(float forward, float up, float left) {
        org.joml.Vector3fc f = forwardVector(), u = upVector(), l = leftVector();
        position = position.add(f.x() * forward + u.x() * up + l.x() * left, f.y() * forward + u.y() * up + l.y() * left,
                f.z() * forward + u.z() * up + l.z() * left);
    }

    /** Takes the field of view and projection of this frame; the frustum follows the camera's place and turn. */
    public void setup(float fov, float aspect, Matrix4f projection) {
        this.aspect = aspect;
        this.fov = fov;
        Matrix4f view = new Matrix4f().rotation(new Quaternionf(rotation).conjugate());
        capturedFrustum = new Frustum(view, projection);
        capturedFrustum.prepare(position.x, position.y, position.z);
    }

    /** Fills the state with this camera's perspective projection for the given field of view. */
    public void extractRenderState(CameraRenderState state, float fov) {
        state.projectionMatrix = new Matrix4f().perspective((float) Math.toRadians(fov), aspect, 0.05f, 1024f);
    }

        public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    public float getFov() {
        return fov;
    }

    public FogType getFluidInCamera() {
        return FogType.NONE;
    }

    public Frustum getCapturedFrustum() {
        return capturedFrustum;
    }

    /** The unit vector the camera looks along (yaw 0 faces +z, pitch up is negative). */
    public org.joml.Vector3fc forwardVector() {
        float yaw = (float) Math.toRadians(yRot), pitch = (float) Math.toRadians(xRot);
        return new org.joml.Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch),
                (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    /** The unit vector to the camera's left, level with the horizon. */
    public org.joml.Vector3fc leftVector() {
        float yaw = (float) Math.toRadians(yRot);
        return new org.joml.Vector3f((float) Math.cos(yaw), 0.0f, (float) Math.sin(yaw));
    }

    /** The unit vector up from the camera's view (perpendicular to forward and left). */
    public org.joml.Vector3fc upVector() {
        return new org.joml.Vector3f(forwardVector()).cross(leftVector()).normalize();
    }
}
