package dev.loki.lovisual.features.module.modules.visuals.player.jumpcircles.shape;

import java.util.Arrays;

/**
 * A shape as a mesh: unit-space vertices (the shape inscribed in
 * {@code [-1,1]}) plus a triangle index list. Per vertex it carries the
 * {@code gradient} and the edge {@code shade}.
 */
public final class ShapeMesh {
    /**
     * The four per-vertex arrays must always have equal length. vertex() grows them together.
     */
    private float[] x = new float[64];
    private float[] z = new float[64];
    private float[] gradients = new float[64];
    private float[] shade = new float[64];
    // Grows on demand.
    private int[] indices = new int[192];
    private int vertexCount;
    private int indexCount;

    public void clear() {
        // Capacity is kept for reuse. Old data stays in place beyond the counts.
        vertexCount = 0;
        indexCount = 0;
    }

    /** Adds a vertex and returns its index. */
    public int vertex(float px, float pz, float gradient, float vertexShade) {
        if (vertexCount == x.length) {
            // Doubling growth: 64, 128, 256 and so on.
            int size = vertexCount * 2;
            x = Arrays.copyOf(x, size);
            z = Arrays.copyOf(z, size);
            gradients = Arrays.copyOf(gradients, size);
            shade = Arrays.copyOf(shade, size);
        }
        x[vertexCount] = px;
        z[vertexCount] = pz;
        gradients[vertexCount] = gradient;
        shade[vertexCount] = vertexShade;
        // The returned index is what triangle() expects. It stays valid until the next clear().
        return vertexCount++;
    }

    /** Adds one triangle over vertices {@code a, b, c}. */
    public void triangle(int a, int b, int c) {
        // Doubles from 192 entries, which is 64 triangles.
        if (indexCount + 3 > indices.length) {
            indices = Arrays.copyOf(indices, indices.length * 2);
        }
        indices[indexCount++] = a;
        indices[indexCount++] = b;
        indices[indexCount++] = c;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public int indexCount() {
        return indexCount;
    }

    public float x(int i) {
        return x[i];
    }

    public float z(int i) {
        return z[i];
    }

    public float gradient(int i) {
        return gradients[i];
    }

    public float shade(int i) {
        return shade[i];
    }

    public int index(int i) {
        return indices[i];
    }
}
