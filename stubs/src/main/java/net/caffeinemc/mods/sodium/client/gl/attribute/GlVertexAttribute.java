// Stand-in for Sodium's vertex attribute as a format places it: GL type, size, component count, offset in the vertex, stride, integer or float.
package net.caffeinemc.mods.sodium.client.gl.attribute;

public class GlVertexAttribute {
    private final int format;
    private final int size;
    private final int count;
    private final int pointer;
    private final int stride;
    private final boolean normalized;
    private final boolean intType;

    public GlVertexAttribute(GlVertexAttributeFormat format, int count, boolean normalized, int pointer, int stride, boolean intType) {
        this(format.typeId(), format.size() * count, count, normalized, pointer, stride, intType);
    }

    protected GlVertexAttribute(int format, int size, int count, boolean normalized, int pointer, int stride, boolean intType) {
        this.format = format;
        this.size = size;
        this.count = count;
        this.pointer = pointer;
        this.stride = stride;
        this.normalized = normalized;
        this.intType = intType;
    }

    public int getSize() {
        return size;
    }

    public int getPointer() {
        return pointer;
    }

    public int getCount() {
        return count;
    }

    public int getFormat() {
        return format;
    }

    public boolean isNormalized() {
        return normalized;
    }

    public boolean isIntType() {
        return intType;
    }

    public int getStride() {
        return stride;
    }
}
