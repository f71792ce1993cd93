package dev.loki.lovisual;

import com.mojang.blaze3d.shaders.ShaderType;

import dev.loki.lovisual.mixins.sodium.terrain.SodiumTerrainShaderSourceMixin;
import dev.loki.lovisual.render.sodium.terrain.LoVisualChunkMeshAttributes;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The vertex shader of Sodium's terrain pipeline, as the game reads its source through the mixin,
 * reads the terrain's surface flags and moves the vertex by the vegetation wave, on the shader's own
 * clock, before projecting it; other sources stay as they are.
 */
class VegetationWaveShaderTest {
    @Test
    void terrainVertexShaderWavesByTheSurfaceFlags() throws Exception {
        Method hook = SodiumTerrainShaderSourceMixin.class.getDeclaredMethod("lovisual$vegetationWave", String.class, Identifier.class, ShaderType.class);
        hook.setAccessible(true);
        // The id the terrain pipeline names for its vertex shader, and the source Sodium ships for it.
        Identifier terrain = Identifier.fromNamespaceAndPath("sodium", "blocks/block_layer_opaque");
        String shipped;
        try (InputStream in = getClass().getResourceAsStream("/assets/sodium/shaders/blocks/block_layer_opaque.vsh")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SodiumTerrainShaderSourceMixin cache = new SodiumTerrainShaderSourceMixin();

        String source = (String) hook.invoke(cache, shipped, terrain, ShaderType.VERTEX);

        assertTrue(source.contains("layout(location = 4) in uint " + LoVisualChunkMeshAttributes.SURFACE_FLAGS + ";"), source);
        assertTrue(source.contains("vec3 lovisual_vegetationWave(vec3 blockPos, float seconds)"), source);
        int wave = source.indexOf("position += lovisual_vegetationWave(position - u_RegionOffset, float(u_CurrentTime) / 1000.0);");
        assertTrue(wave > source.indexOf("void main()") && wave < source.indexOf("gl_Position"), source);
        assertEquals(shipped, hook.invoke(cache, shipped, terrain, ShaderType.FRAGMENT));
    }
}
