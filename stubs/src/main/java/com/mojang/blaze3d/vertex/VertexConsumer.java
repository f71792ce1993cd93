// Stand-in for a sink of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
