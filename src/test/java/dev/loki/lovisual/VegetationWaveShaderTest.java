package dev.loki.lovisual;

import dev.loki.lovisual.mixins.sodium.terrain.SodiumShaderLoaderMixin;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import java.lang.reflect.Method;

import net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sodium's terrain vertex shader, as its loader returns it through the mixin, reads the terrain's
 * surface flags and moves the vertex by the vegetation wave before projecting it.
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
}
