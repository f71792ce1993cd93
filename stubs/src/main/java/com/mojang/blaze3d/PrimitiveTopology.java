// Stand-in for Blaze3D's primitive topology: how many indices make one primitive.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    TRIANGLES(3),
    DEBUG_LINES(2);

    public final int primitiveLength;

    PrimitiveTopology(int primitiveLength) {
        this.primitiveLength = primitiveLength;
    }
}
