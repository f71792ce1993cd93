// Stand-in for the game's view frustum: tests world boxes against view x projection around a camera position.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/**
 * Tests boxes, shifted by the camera position that prepare stored, against projection times
 * model-view.
 */
public class Frustum {
    private final FrustumIntersection intersection;
    private double camX, camY, camZ;

    public Frustum(Matrix4f modelView, Matrix4f projection) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(modelView));
    }

    public void prepare(double camX, double camY, double camZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab(
                (float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ),
                (float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
    }
}
