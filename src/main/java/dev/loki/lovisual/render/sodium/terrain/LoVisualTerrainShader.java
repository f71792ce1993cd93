package dev.loki.lovisual.render.sodium.terrain;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.lwjgl.opengl.GL20C;

/**
 * Reimagined Visual's vegetation waving in Sodium's terrain vertex shader: the wave of
 * {@code assets/lovisual/shaders/terrain_vegetation_wave.vert} reads each vertex's
 * {@link LoVisualChunkMeshAttributes#SURFACE_FLAGS} and moves the vertex before it is projected.
 * Its clock is set on the terrain program each time Sodium binds it.
 */
public final class LoVisualTerrainShader {
    /** Sodium's terrain vertex shader, which every terrain pass compiles. */
    private static final Identifier TERRAIN_VERTEX = Identifier.fromNamespaceAndPath("sodium", "blocks/block_layer_opaque.vsh");
    private static final String WAVE = "/assets/lovisual/shaders/terrain_vegetation_wave.vert";
    private static final String MAIN = "void main()";

    private LoVisualTerrainShader() {
    }

    /**
     * The terrain vertex shader's source with the wave's declarations before its main and its
     * position moved by the wave before gl_Position is set; any other source as it is.
     */
    public static String withVegetationWave(Identifier name, String source) {
        int main = source.indexOf(MAIN);
        int projection = source.indexOf("gl_Position", main);
        if (!TERRAIN_VERTEX.equals(name) || main < 0 || projection < 0) return source;
        String wave = readWave();
        String declarations = wave.substring(wave.indexOf('\n') + 1, wave.indexOf(MAIN));
        return source.substring(0, main) + declarations + source.substring(main, projection)
                + "position += lovisual_vegetationWave(position - u_RegionOffset);\n    " + source.substring(projection);
    }

    /** Sets the wave's clock, the level's time of day in seconds, on the terrain program Sodium has just bound. */
    public static void uploadTime() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float seconds = (mc.level.getGameTime() % 24000L + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false)) / 20f;
        int program = GL20C.glGetInteger(GL20C.GL_CURRENT_PROGRAM);
        GL20C.glUniform1f(GL20C.glGetUniformLocation(program, "u_LoVisualTime"), seconds);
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
