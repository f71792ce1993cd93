// Stand-in for Sodium's vertex attribute component type: its GL type id and its size in bytes.
package net.caffeinemc.mods.sodium.client.gl.attribute;

import org.lwjgl.opengl.GL11C;

public record GlVertexAttributeFormat(int typeId, int size) {
    public static final GlVertexAttributeFormat UNSIGNED_SHORT = new GlVertexAttributeFormat(GL11C.GL_UNSIGNED_SHORT, 2);
    public static final GlVertexAttributeFormat UNSIGNED_BYTE = new GlVertexAttributeFormat(GL11C.GL_UNSIGNED_BYTE, 1);
    public static final GlVertexAttributeFormat UNSIGNED_INT = new GlVertexAttributeFormat(GL11C.GL_UNSIGNED_INT, 4);
}
