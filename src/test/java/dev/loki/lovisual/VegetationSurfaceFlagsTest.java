package dev.loki.lovisual;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.loki.lovisual.mixins.sodium.terrain.SodiumBlockRendererMixin;
import dev.loki.lovisual.mixins.sodium.terrain.SodiumTerrainVertexTypeMixin;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshFormats;
import dev.loki.lovisual.render.sodium.terrain.vertex.LoVisualChunkVertexExtension;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexEncoder;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkVertexType;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reimagined Visual's vegetation waving reaches Sodium's terrain mesh: the section manager's mixin
 * hands the surface-flags vertex type where Sodium reads its current type, the block renderer's
 * mixin sets each block's flags on its vertices, and the type encodes the quad whole, each base
 * vertex followed by its flags.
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
    void sectionManagerMakesItsRendererAndBuilderWithTheFlagsType() throws Exception {
        Method hook = SodiumTerrainVertexTypeMixin.class.getDeclaredMethod("lovisual$surfaceFlagsType");
        hook.setAccessible(true);

        // The type the section manager's chunk renderer (its terrain pipeline's vertex binding) and
        // chunk builder are made with in place of the current one.
        VertexFormat format = ((ChunkVertexType) hook.invoke(new SodiumTerrainVertexTypeMixin())).getVertexFormat();

        // COMPACT's attributes as they are, then the flags: one 32-bit unsigned int after COMPACT's 20 bytes.
        List<VertexFormatElement> expected = new ArrayList<>(ChunkMeshFormats.COMPACT.getVertexFormat().getElements());
        expected.add(new VertexFormatElement("a_LoVisualSurfaceFlags", 20, GpuFormat.R32_UINT));
        assertEquals(expected, format.getElements());
        assertEquals(24, format.getVertexSize());
    }

    @Test
    void grassQuadIsEncodedWithItsFlagsAfterEachBaseVertex() throws Exception {
        System.setProperty("fabric.gameDir", gameDir.toString());
        Path modules = Files.createDirectories(gameDir.resolve("config/lovisual/modules"));
        Files.writeString(modules.resolve("reimaginedvisual.json"), "{\"bind\": \"V\"}");
        // The block renderer's mixin over the renderer's vertices, as it sets a block's flags before its model is meshed.
        SodiumBlockRendererMixin renderer = new SodiumBlockRendererMixin() {
        };
        ChunkVertexEncoder.Vertex[] quad = {new FlaggedVertex(), new FlaggedVertex(), new FlaggedVertex(), new FlaggedVertex()};
        Field vertices = SodiumBlockRendererMixin.class.getDeclaredField("vertices");
        vertices.setAccessible(true);
        vertices.set(renderer, quad);
        Method renderModel = SodiumBlockRendererMixin.class.getDeclaredMethod("lovisual$setSurfaceFlags",
                BlockStateModel.class, BlockState.class, BlockPos.class, BlockPos.class, CallbackInfo.class);
        renderModel.setAccessible(true);
        // "mesh" stands for Sodium meshing a quad of each block: the block renderer's mixin sets the
        // block's flags on the quad's vertices, then the section's buffer encodes the quad.
        Main.COMMANDS.put("mesh", (mc, arg) -> {
            for (int i = 0; i < 4; i++) {
                quad[i].x = i == 1 || i == 2 ? 1 : 0;
                quad[i].y = i >= 2 ? 1 : 0;
                quad[i].z = 0.5f;
                quad[i].u = quad[i].x / 16;
                quad[i].v = quad[i].y / 16;
                quad[i].light = 0xF000F0;
            }
            ByteBuffer base = MemoryUtil.memAlloc(4 * 20);
            ByteBuffer mesh = MemoryUtil.memAlloc(4 * 24);
            ChunkMeshFormats.COMPACT.getEncoder().write(MemoryUtil.memAddress(base), 0, quad, 0);
            StringBuilder line = new StringBuilder("mesh");
            for (Block block : new Block[] {Blocks.SHORT_GRASS, Blocks.OAK_LEAVES, Blocks.STONE}) {
                try {
                    renderModel.invoke(renderer, null, block.defaultBlockState(), null, null, new CallbackInfo("renderModel", false));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                long end = LoVisualChunkMeshFormats.SURFACE_FLAGS.getEncoder().write(MemoryUtil.memAddress(mesh), 0, quad, 0);
                boolean baseKept = end == MemoryUtil.memAddress(mesh) + 4 * 24;
                line.append(' ');
                for (int i = 0; i < 4; i++) {
                    baseKept &= mesh.slice(i * 24, 20).equals(base.slice(i * 20, 20));
                    line.append(i == 0 ? "" : ",").append(Integer.toHexString(mesh.getInt(i * 24 + 20)));
                }
                line.append(baseKept ? "" : " (base vertices differ)");
            }
            MemoryUtil.memFree(base);
            MemoryUtil.memFree(mesh);
            System.out.println(line);
        });

        String out = LauncherStartTest.launch("mesh\nkey V\ntick\nmesh\nquit\n");

        // Off: no flags. On with the default settings, packed into bits 12..31: rooted 1.0 and 0.5,
        // free 1.5 and 0.75, speed 1.0 (codes 5, 3, 8, 4, 5); grass is rooted (1), leaves free (2).
        assertTrue(out.contains("mesh 0,0,0,0 0,0,0,0 0,0,0,0\n"), out);
        assertTrue(out.contains("mesh 54835001,54835001,54835001,54835001 54835002,54835002,54835002,54835002 0,0,0,0\n"), out);
    }
}
