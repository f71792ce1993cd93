// Stand-in for Sodium's generic vertex attribute type: its name, component type and count, and whether it is normalized or read as integers.
package net.caffeinemc.mods.sodium.client.render.vertex;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexAttributeFormat;

public record VertexFormatAttribute(String name, GlVertexAttributeFormat format, int count, boolean normalized, boolean intType) {
}
