// Stand-in for Sodium's vertex attribute of a format: its name and its byte offset in a vertex.
package net.caffeinemc.mods.sodium.client.gl.attribute;

public final class GlVertexAttribute {
    private final String name;
    private final int pointer;

    GlVertexAttribute(String name, int pointer) {
        this.name = name;
        this.pointer = pointer;
    }

    public String getName() {
        return name;
    }

    public int getPointer() {
        return pointer;
    }
}
