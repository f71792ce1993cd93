// Stand-in for Sodium's shader loader: a shader's source read from the class path, /assets/<namespace>/shaders/<path>.
package net.caffeinemc.mods.sodium.client.gl.shader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.Identifier;

public class ShaderLoader {
    public static String getShaderSource(Identifier name) {
        String path = "/assets/" + name.getNamespace() + "/shaders/" + name.getPath();
        try (InputStream in = ShaderLoader.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Shader source not found: " + path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read shader source " + path, e);
        }
    }
}
