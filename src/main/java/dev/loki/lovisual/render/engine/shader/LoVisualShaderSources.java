package dev.loki.lovisual.render.engine.shader;

import com.mojang.blaze3d.shaders.ShaderType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Serves the GLSL text of the shaders the pipelines name, from the resource manager.
 */
public final class LoVisualShaderSources {
    private static final Pattern IMPORT = Pattern.compile("^[ \\t]*#moj_import[ \\t]+<([^>]+)>[ \\t]*$", Pattern.MULTILINE);

    private LoVisualShaderSources() {
    }

    /**
     * LoVisual ids name their file with its extension (lovisual:shaders/text.frag is
     * assets/lovisual/shaders/text.frag). The game's own ids name a shader without one
     * (minecraft:core/position_tex_color is shaders/core/position_tex_color.vsh or .fsh by stage);
     * their #moj_import &lt;namespace:file&gt; lines are replaced by shaders/include/file, each file
     * once. Returns null when the file does not exist.
     */
    public static String load(ResourceManager rm, Identifier shaderId, ShaderType type) {
        Identifier file = "lovisual".equals(shaderId.getNamespace())
                ? shaderId
                : Identifier.fromNamespaceAndPath(shaderId.getNamespace(),
                        "shaders/" + shaderId.getPath() + (type == ShaderType.VERTEX ? ".vsh" : ".fsh"));
        return read(rm, file, new HashSet<>());
    }

    private static String read(ResourceManager rm, Identifier file, Set<Identifier> included) {
        Optional<Resource> resource = rm.getResource(file);
        if (resource.isEmpty()) return null;
        String text;
        try (InputStream in = resource.get().open()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read shader " + file, e);
        }
        Matcher m = IMPORT.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Identifier name = Identifier.tryParse(m.group(1));
            if (name == null) throw new IllegalStateException("Bad shader import <" + m.group(1) + "> in " + file);
            Identifier include = Identifier.fromNamespaceAndPath(name.getNamespace(), "shaders/include/" + name.getPath());
            String body = included.add(include) ? read(rm, include, included) : "";
            if (body == null) throw new IllegalStateException("Missing shader import " + include + " in " + file);
            m.appendReplacement(out, Matcher.quoteReplacement(body));
        }
        m.appendTail(out);
        return out.toString();
    }
}
