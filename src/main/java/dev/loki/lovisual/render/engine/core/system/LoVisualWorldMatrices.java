package dev.loki.lovisual.render.engine.core.system;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The world view and projection matrices and camera position captured from this frame's vanilla
 * level render. Each is null until captured; the world pass then rebuilds them from the camera.
 */
public final class LoVisualWorldMatrices {
    private static Matrix4f positionMatrix;
    private static Matrix4f projectionMatrix;
    private static Vec3 cameraPosition;

    private LoVisualWorldMatrices() {
    }

    /** Stores copies of what the level render used this frame. */
    public static void capture(Matrix4f position, Matrix4f projection, Vec3 camera) {
        positionMatrix = position == null ? null : new Matrix4f(position);
        projectionMatrix = projection == null ? null : new Matrix4f(projection);
        cameraPosition = camera;
    }

    public static Matrix4f positionMatrix() {
        return positionMatrix;
    }

    public static Matrix4f renderProjectionMatrix() {
        return projectionMatrix;
    }

    public static Vec3 cameraPosition() {
        return cameraPosition;
    }
}
