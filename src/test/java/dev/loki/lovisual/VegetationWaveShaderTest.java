package dev.loki.lovisual;

import dev.loki.lovisual.mixins.sodium.terrain.SodiumChunkRendererMixin;
import dev.loki.lovisual.mixins.sodium.terrain.SodiumShaderLoaderMixin;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshFormats;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.gl.attribute.GlVertexAttributeBinding;
import net.caffeinemc.mods.sodium.client.gl.shader.GlProgram;
import net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader;
import net.caffeinemc.mods.sodium.client.render.chunk.vertex.format.ChunkMeshFormats;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sodium's terrain vertex shader, as its loader returns it through the mixin, reads the terrain's
 * surface flags and moves the vertex by the vegetation wave before projecting it; the terrain
 * program binds that attribute where the flags' format has its binding.
 */
class VegetationWaveShaderTest {
    @Test
    void terrainVertexShaderWavesByTheSurfaceFlags() throws Exception {
        Method hook = SodiumShaderLoaderMixin.class.getDeclaredMethod("lovisual$vegetationWave", String.class, Identifier.class);
        hook.setAccessible(true);
        Identifier terrain = Identifier.fromNamespaceAndPath("sodium", "blocks/block_layer_opaque.vsh");

        String source = (String) hook.invoke(null, ShaderLoader.getShaderSource(terrain), terrain);

        assertTrue(source.contains("in uint " + LoVisualChunkMeshAttributes.SURFACE_FLAGS + ";"), source);
        assertTrue(source.contains("vec3 lovisual_vegetationWave(vec3 blockPos)"), source);
        int wave = source.indexOf("position += lovisual_vegetationWave(");
        assertTrue(wave > source.indexOf("void main()") && wave < source.indexOf("gl_Position"), source);
    }

    @Test
    void terrainProgramIsCreatedWithTheFlagsAttributeBound() throws Exception {
        Method hook = SodiumChunkRendererMixin.class.getDeclaredMethod("lovisual$bindSurfaceFlags", GlProgram.Builder.class);
        hook.setAccessible(true);
        // The program's builder as ShaderChunkRenderer.createShader makes it, keeping what is bound (GL's part).
        Map<String, Integer> bound = new HashMap<>();
        GlProgram.Builder builder = new GlProgram.Builder(Identifier.fromNamespaceAndPath("sodium", "chunk_shader")) {
            @Override
            public GlProgram.Builder bindAttribute(String name, int index) {
                bound.put(name, index);
                return this;
            }
        };

        hook.invoke(new SodiumChunkRendererMixin(), builder);

        // The binding the draw enables for the flags, after the compact vertex.
        int stride = ChunkMeshFormats.COMPACT.getVertexFormat().getStride();
        GlVertexAttributeBinding flags = Arrays.stream(LoVisualChunkMeshFormats.SURFACE_FLAGS.getVertexFormat().getShaderBindings())
                .filter(b -> b.getPointer() == stride).findFirst().orElseThrow();
        assertEquals(Map.of(LoVisualChunkMeshAttributes.SURFACE_FLAGS, flags.getIndex()), bound);
    }
}
