// Stand-in for Sodium's terrain vertex encoder, which writes a quad's four vertices, and its vertex.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

public interface ChunkVertexEncoder {
    /** Writes the quad's vertices from ptr; returns where the next quad goes. */
    long write(long ptr, int materialBits, Vertex[] vertices, int sectionIndex);

    class Vertex {
        public float x;
        public float y;
        public float z;
        public int color;
        public float u;
        public float v;
        public int light;

        public static Vertex[] uninitializedQuad() {
            return new Vertex[] {new Vertex(), new Vertex(), new Vertex(), new Vertex()};
        }

        public static void copyVertexTo(Vertex from, Vertex to) {
            to.x = from.x;
            to.y = from.y;
            to.z = from.z;
            to.color = from.color;
            to.u = from.u;
            to.v = from.v;
            to.light = from.light;
        }
    }
}
