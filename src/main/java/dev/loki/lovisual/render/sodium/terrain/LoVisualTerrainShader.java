package dev.loki.lovisual.render.sodium.terrain;

import com.mojang.blaze3d.shaders.ShaderType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

/**
 * Reimagined Visual's vegetation waving in Sodium's terrain vertex shader: the wave of
 * {@code assets/lovisual/shaders/terrain_vegetation_wave.vert} reads each vertex's
 * {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS} and moves the vertex before it is projected.
 * Its clock is the terrain shader's own u_CurrentTime, the milliseconds since the vertex's region was made.
 */
public final class LoVisualTerrainShader {
    /** The vertex shader of Sodium's terrain pipeline, which every terrain pass draws with. */
    private static final Identifier TERRAIN_VERTEX = Identifier.fromNamespaceAndPath("sodium", "blocks/block_layer_opaque");
    private static final String WAVE = "/assets/lovisual/shaders/terrain_vegetation_wave.vert";
    private static final String MAIN = "void main()";

    private LoVisualTerrainShader() {
    }

    /**
     * The terrain vertex shader's source with the wave's declarations before its main and its
     * position moved by the wave before gl_Position is set; any other source as it is.
     */
    public static String withVegetationWave(Identifier name, ShaderType type, String source) {
        if (source == null || type != ShaderType.VERTEX || !TERRAIN_VERTEX.equals(name)) return source;
        int main = source.indexOf(MAIN);
        int projection = source.indexOf("gl_Position", main);
        if (main < 0 || projection < 0) return source;
        String wave = readWave();
        String declarations = wave.substring(wave.indexOf('\n') + 1, wave.indexOf(MAIN));
        return source.substring(0, main) + declarations + source.substring(main, projection)
                + "position += lovisual_vegetationWave(position - u_RegionOffset, float(u_CurrentTime) / 1000.0);\n    " + source.substring(projection);
    }

    private static String readWave() {
        try (InputStream in = LoVisualTerrainShader.class.getResourceAsStream(WAVE)) {
            if (in == null) throw new IllegalStateException("Missing shader " + WAVE);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read shader " + WAVE, e);
        }
    }
}
