// Stand-in for Sodium's terrain vertex encoder and its vertex.
package net.caffeinemc.mods.sodium.client.render.chunk.vertex.format;

public interface ChunkVertexEncoder {
    /** Writes the vertices one after another from ptr; returns where the next vertex goes. */
    long write(long ptr, int materialBits, Vertex[] vertices, int sectionIndex);

    class Vertex {
        public float x;
        public float y;
        public float z;

        public static void copyVertexTo(Vertex from, Vertex to) {
            to.x = from.x;
            to.y = from.y;
            to.z = from.z;
        }
    }
}
