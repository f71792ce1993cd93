package dev.loki.lovisual.util.bedrock.geo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix4f;

/**
 * One bone of a {@link GeoParser.Model}. The rest pose is kept apart from the
 * live one, so every frame can start from the rest values.
 */
public final class GeoBone
{
    public final String name;
    /**
     * Pivot in model units, with x already mirrored by GeoParser.
     */
    public final float[] pivot;

    public final float[] baseRot;
    /**
     * Live rotation in radians. It starts each frame as baseRot.
     */
    public final float[] rot = new float[3];
    public final float[] offset = new float[3];
    public final float[] scale = {1F, 1F, 1F};

    public final List<GeoCube> cubes = new ArrayList<>();
    public final List<GeoBone> children = new ArrayList<>();

    GeoBone(String name, float[] pivot, float[] baseRot)
    {
        this.name = name;
        this.pivot = pivot;
        this.baseRot = baseRot;
        this.resetPose();
    }

    /** Back to the rest pose - call this before applying an animation */

    public void resetPose()
    {
        System.arraycopy(this.baseRot, 0, this.rot, 0, 3);
        Arrays.fill(this.offset, 0F);
        Arrays.fill(this.scale, 1F);
    }

    public Matrix4f transform(Matrix4f matrix)
    {
        // JOML post-multiplies, so a vertex is first moved to the pivot, then scaled, then rotated
        // x, y, z, then moved back and offset. Dividing by 16 converts model units for the matrix.
        return matrix
            .translate(this.offset[0] / 16F, this.offset[1] / 16F, this.offset[2] / 16F)
            .translate(this.pivot[0] / 16F, this.pivot[1] / 16F, this.pivot[2] / 16F)
            .rotateZYX(this.rot[2], this.rot[1], this.rot[0])
            .scale(this.scale[0], this.scale[1], this.scale[2])
            .translate(-this.pivot[0] / 16F, -this.pivot[1] / 16F, -this.pivot[2] / 16F);
    }
}
