package dev.loki.lovisual.render.engine.uniform;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.loki.lovisual.render.engine.color.RenderColor;

import java.nio.ByteBuffer;

/**
 * CPU vertex and index builder behind every draw. Vertices are written attribute by attribute in
 * the order of the vertex format and closed with {@link #next()}; indices are ints. The buffers
 * are native memory that grows on demand and is freed by {@link #close()}.
 */
public class MeshBuilder implements AutoCloseable {
    /** Multiplies the alpha of every colour written. */
    public double alpha = 1.0;

    final VertexFormat format;
    final int vertexStride;
    final int primitiveIndicesCount;
    final double[] warped2 = new double[2];

    ByteBuffer vertices;
    ByteBuffer indices;
    long verticesPtrStart;
    long verticesPtr;
    long indicesPtr;
    int vertexI;
    int indicesCount;
    boolean building;
    boolean worldCameraAnchored;
    double cameraX;
    double cameraZ;

    /** Format and topology come from the pipeline; buffers are allocated at the first begin(). */
    public MeshBuilder(RenderPipeline pipeline) {
        this(pipeline.getVertexFormatBinding(0), pipeline.getPrimitiveTopology(), 0, 0);
    }

    public MeshBuilder(VertexFormat format, PrimitiveTopology topology, int vertexCapacity, int indexCapacity) {
        this.format = format;
        this.vertexStride = format.getVertexSize();
        this.primitiveIndicesCount = topology.primitiveLength;
        if (vertexCapacity > 0 || indexCapacity > 0) {
            MeshBufferGrowth.reserve(this, vertexCapacity, indexCapacity);
        }
    }

    public void begin() {
        MeshOps.beginInternal(this, false, null);
    }

    /**
     * Begins a world mesh whose X and Z are written relative to the render camera, so positions
     * far from the origin keep their float precision.
     */
    public void beginWorld() {
        MeshOps.beginInternal(this, true, MeshOps.resolveRenderCameraPos());
    }

    public void end() {
        if (!building) throw new IllegalStateException("Mesh.end() called while not building.");
        validateComplete("MeshBuilder.end");
        building = false;
    }

    public boolean isBuilding() {
        return building;
    }

    public boolean isWorldCameraAnchored() {
        return worldCameraAnchored;
    }

    @Override
    public void close() {
        MeshOps.close(this);
    }

    public void reserve(int vertices, int indices) {
        MeshBufferGrowth.reserve(this, vertices, indices);
    }

    public void ensureCapacity(int addVertices, int addIndices) {
        MeshBufferGrowth.ensure(this, addVertices, addIndices);
    }

    public void ensureQuadCapacity() {
        ensureCapacity(4, 6);
    }

    public void ensureTriCapacity() {
        ensureCapacity(3, 3);
    }

    public void ensureLineCapacity() {
        ensureCapacity(2, 2);
    }

    public MeshBuilder vec3(double x, double y, double z) {
        return MeshWrites.vec3(this, x, y, z);
    }

    public MeshBuilder vec2(double x, double y) {
        return MeshWrites.vec2(this, x, y);
    }

    public MeshBuilder raw2(double x, double y) {
        return MeshWrites.raw2(this, x, y);
    }

    public MeshBuilder local2(double x, double y) {
        return MeshWrites.local2(this, x, y);
    }

    public MeshBuilder vec4(float x, float y, float z, float w) {
        return MeshWrites.vec4(this, x, y, z, w);
    }

    public MeshBuilder vec4(double x, double y, double z, double w) {
        return MeshWrites.vec4(this, (float) x, (float) y, (float) z, (float) w);
    }

    public MeshBuilder color(int r, int g, int b, int a) {
        return MeshWrites.color(this, r, g, b, a);
    }

    public MeshBuilder color(RenderColor c) {
        return MeshWrites.color(this, c.r, c.g, c.b, c.a);
    }

    /** Ends the current vertex and returns its index. */
    public int next() {
        return MeshOps.next(this);
    }

    public void line(int i1, int i2) {
        MeshOps.line(this, i1, i2);
    }

    public void triangle(int i1, int i2, int i3) {
        MeshOps.triangle(this, i1, i2, i3);
    }

    /** Two triangles: (i1, i2, i3) and (i3, i4, i1). */
    public void quad(int i1, int i2, int i3, int i4) {
        MeshOps.quad(this, i1, i2, i3, i4);
    }

    /** Appends another finished mesh of the same format, shifting its indices past ours. */
    public void appendMesh(MeshBuilder source) {
        MeshMerge.append(this, source);
    }

    public int getVertexCount() {
        return vertexI;
    }

    public int getIndicesCount() {
        return indicesCount;
    }

    /** Bytes written so far, including a vertex still being written. */
    public int getVerticesOffset() {
        return (int) (verticesPtr - verticesPtrStart);
    }

    public long getVertexBytes() {
        return (long) vertexI * vertexStride;
    }

    public VertexFormat getFormat() {
        return format;
    }

    public ByteBuffer vertexBufferView() {
        return MeshOps.vertexBufferView(this);
    }

    public ByteBuffer indexBufferView() {
        return MeshOps.indexBufferView(this);
    }

    public void validateComplete(String owner) {
        MeshDebugChecks.validateComplete(this, owner);
    }

    /// @deprecated Immediate upload; draw through MeshRenderer instead.
    @Deprecated
    public GpuBuffer getVertexBuffer() {
        return MeshOps.getVertexBuffer(this);
    }

    /// @deprecated Immediate upload; draw through MeshRenderer instead.
    @Deprecated
    public GpuBuffer getIndexBuffer() {
        return MeshOps.getIndexBuffer(this);
    }
}
