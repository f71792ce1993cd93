// Stand-in for Sodium's vertex attribute bound to a shader binding point, which a draw enables.
package net.caffeinemc.mods.sodium.client.gl.attribute;

public class GlVertexAttributeBinding extends GlVertexAttribute {
    private final int index;

    public GlVertexAttributeBinding(int index, GlVertexAttribute attribute) {
        super(attribute.getFormat(), attribute.getSize(), attribute.getCount(), attribute.isNormalized(), attribute.getPointer(), attribute.getStride(), attribute.isIntType());
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
