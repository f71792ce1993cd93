// Stand-in for the game's baked model quad: four positions, their packed UVs, a face and a material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
                        long packedUV0, long packedUV1, long packedUV2, long packedUV3,
                        Direction direction, BakedQuad.MaterialInfo materialInfo) {
    public Vector3fc position(int vertex) {
        return switch (vertex) {
            case 0 -> position0;
            case 1 -> position1;
            case 2 -> position2;
            default -> position3;
        };
    }

    /** The quad's sprite, layer, tint and light; nothing reads them here. */
    public record MaterialInfo() {
    }
}
