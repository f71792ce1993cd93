// Stand-in for Blaze3D's vertex attribute: its name, its offset in the vertex and its GPU format.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.GpuFormat;

public record VertexFormatElement(String name, int offset, GpuFormat format) {
}
