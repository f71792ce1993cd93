// Stand-in for Blaze3D's blend factors.
package com.mojang.blaze3d.platform;

public enum BlendFactor {
    ZERO,
    ONE,
    SRC_ALPHA,
    ONE_MINUS_SRC_ALPHA
}
