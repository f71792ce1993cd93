package dev.loki.lovisual;

import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshFormats;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;
import dev.loki.lovisual.render.sodium.terrain.LoVisualTerrainSurfaceFlags;
import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualChunkVertexExtension;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexAttribute;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.minecraft.client.main.Main;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.system.MemoryUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reimagined Visual's vegetation waving reaches the terrain mesh: Sodium's block renderer (its
 * mixin) sets each quad's surface flags, and the surface-flags vertex type writes them after the base vertex,
 * whose attributes its format keeps.
 */
class VegetationSurfaceFlagsTest {
    @TempDir
    static Path gameDir;

    /** A terrain vertex as the vertex mixin extends it. */
    static final class FlaggedVertex extends ChunkVertexEncoder.Vertex implements LoVisualChunkVertexExtension {
        private int flags;

        public void lovisual$setSurfaceFlags(int surfaceFlags) {
            flags = surfaceFlags;
        }

        public int lovisual$getSurfaceFlags() {
            return flags;
        }

        public void lovisual$copyData(LoVisualChunkVertexExtension out) {
            out.lovisual$setSurfaceFlags(flags);
        }
    }

    @Test
    void vegetationFlagsAreWrittenIntoTheTerrainVertices() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("reimaginedvisual.json"), "{\"bind\": \"V\"}");
        // "mesh" stands for Sodium meshing a quad of each block through the block renderer's mixin.
        Main.COMMANDS.put("mesh", (mc, arg) -> {
            ChunkVertexEncoder.Vertex[] quad = {new FlaggedVertex(), new FlaggedVertex(), new FlaggedVertex(), new FlaggedVertex()};
            int stride = LoVisualChunkMeshFormats.SURFACE_FLAGS.getVertexFormat().getStride();
            int offset = LoVisualChunkMeshFormats.SURFACE_FLAGS.getVertexFormat().getOffset(LoVisualChunkMeshAttributes.SURFACE_FLAGS);
            ByteBuffer mesh = MemoryUtil.memAlloc(stride * 4);
            StringBuilder line = new StringBuilder("mesh");
            for (Block block : new Block[] {Blocks.SHORT_GRASS, Blocks.OAK_LEAVES, Blocks.STONE}) {
                LoVisualTerrainSurfaceFlags.apply(block.defaultBlockState(), quad);
                LoVisualChunkMeshFormats.SURFACE_FLAGS.getEncoder().write(MemoryUtil.memAddress(mesh), 0, quad, 0);
                line.append(' ').append(Integer.toHexString(mesh.getInt(3 * stride + offset)));
            }
            MemoryUtil.memFree(mesh);
            System.out.println(line);
        });

        String out = LauncherStartTest.launch("mesh\nkey V\ntick\nmesh\nquit\n");

        // Off: no flags. On with the default settings, packed into bits 12..31: rooted 1.0 and 0.5,
        // free 1.5 and 0.75, speed 1.0 (codes 5, 3, 8, 4, 5); grass is rooted (1), leaves free (2).
        assertTrue(out.contains("mesh 0 0 0\n"), out);
        assertTrue(out.contains("mesh 54835001 54835002 0\n"), out);
        // The mesh keeps the base vertex's attributes where the terrain shader binds them.
        for (GlVertexAttribute attribute : ChunkMeshFormats.COMPACT.getVertexFormat().getAttributes()) {
            assertEquals(attribute.getPointer(), LoVisualChunkMeshFormats.SURFACE_FLAGS.getVertexFormat().getOffset(attribute.getName()), attribute.getName());
        }
    }
}
