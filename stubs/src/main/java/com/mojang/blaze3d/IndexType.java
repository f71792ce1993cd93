// Stand-in for Blaze3D's index type: the size of one index in an index buffer.
package com.mojang.blaze3d;

public enum IndexType {
    SHORT,
    INT
}
