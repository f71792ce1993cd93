package dev.loki.lovisual.util.bedrock.geo;

import org.joml.Matrix4f;

import java.util.List;

/**
 * One cube of a bone: its pivot (x mirrored, model units), its rotation in radians and its quads
 * (20 floats each: 4 × x, y, z, u, v).
 */
public record GeoCube(float[] pivot, float[] rotation, List<float[]> faces) {
    public boolean rotated() {
        return rotation[0] != 0F || rotation[1] != 0F || rotation[2] != 0F;
    }

    /**
     * Rotates about the pivot in the same order as {@link GeoBone#transform}.
     */
    public Matrix4f transform(Matrix4f matrix) {
        return matrix
            .translate(pivot[0] / 16F, pivot[1] / 16F, pivot[2] / 16F)
            .rotateZYX(rotation[2], rotation[1], rotation[0])
            .translate(-pivot[0] / 16F, -pivot[1] / 16F, -pivot[2] / 16F);
    }
}
