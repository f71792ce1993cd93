// Stand-in for the game's projection helper: an orthographic projection of a target's size.
package net.minecraft.client.renderer;

import org.joml.Matrix4f;

public class Projection {
    private final Matrix4f matrix = new Matrix4f();

    /** 0..width by 0..height, y pointing down when invertY. */
    public void setupOrtho(float zNear, float zFar, float width, float height, boolean invertY) {
        matrix.setOrtho(0f, width, invertY ? height : 0f, invertY ? 0f : height, zNear, zFar);
    }

    public Matrix4f getMatrix(Matrix4f out) {
        return out.set(matrix);
    }
}
