// Stand-in for a sink of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** A sink that only counts the vertices it is given. */
    final class Counting implements VertexConsumer {
        public int vertices;

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices++;
            return this;
        }
    }

    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    /**
     * These setters ignore their argument here, whereas the game's vertex consumers store it.
     */
    default VertexConsumer setColor(int argb) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
