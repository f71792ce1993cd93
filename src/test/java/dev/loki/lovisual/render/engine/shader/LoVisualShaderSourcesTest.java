/*
 * Tests the shader source loader. Every pipeline shader in the lovisual namespace must load from
 * the class path and start with a version line. Game shaders have their #moj_import lines replaced
 * by the included file's text. A shader file that does not exist gives null.
 */
package dev.loki.lovisual.render.engine.shader;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.ShaderType;

import dev.loki.lovisual.render.engine.pipeline.LoVisualRenderPipelines;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoVisualShaderSourcesTest {
    @Test
    void everyPipelineShaderIdResolvesToAFile() {
        int loaded = 0;
        for (RenderPipeline p : LoVisualRenderPipelines.all()) {
            for (ShaderType type : ShaderType.values()) {
                // Any type other than VERTEX reads the fragment shader id, so each pipeline is
                // visited for both of its shaders.
                Identifier id = type == ShaderType.VERTEX ? p.getVertexShader() : p.getFragmentShader();
                if (!"lovisual".equals(id.getNamespace())) {
                    // Only the GUI lookup keeps the game's own vertex shader, which the game serves.
                    assertSame(LoVisualRenderPipelines.GUI_TEXTURE_LOOKUP, p, id.toString());
                    continue;
                }
                String source = LoVisualShaderSources.load(ResourceManager.CLASS_PATH, id, type);
                assertNotNull(source, p.getLocation() + " " + type + " " + id);
                assertTrue(source.startsWith("#version 330\n"), id.toString());
                loaded++;
            }
        }
        // Two shaders per pipeline, less the one game vertex shader skipped above. For example, 10
        // pipelines give 19 loaded files.
        assertEquals(LoVisualRenderPipelines.all().size() * 2 - 1, loaded);
    }

    @Test
    void gameShadersGetTheirImportsInlinedOnceAndMissingFilesGiveNull() {
        Map<String, String> files = Map.of(
                "minecraft:shaders/core/sky.vsh", "#version 330\n#moj_import <minecraft:fog.glsl>\n#moj_import <fog.glsl>\nvoid main() {}\n",
                "minecraft:shaders/include/fog.glsl", "uniform float FogStart;");
        // Builds a resource manager over an in-memory map keyed by the full identifier string, so
        // only sky.vsh and fog.glsl exist in it.
        ResourceManager rm = id -> Optional.ofNullable(files.get(id.toString())).map(text ->
                new Resource(() -> new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));

        // The two imports, one namespaced and one bare, name the same file, yet its text appears
        // once. The first import line becomes the included text, the second becomes an empty line,
        // and the rest of the file is kept.
        assertEquals("#version 330\nuniform float FogStart;\n\nvoid main() {}\n",
                LoVisualShaderSources.load(rm, Identifier.withDefaultNamespace("core/sky"), ShaderType.VERTEX));
        // The map has no fragment file for core/sky, so the load is expected to return null rather
        // than throw.
        assertNull(LoVisualShaderSources.load(rm, Identifier.withDefaultNamespace("core/sky"), ShaderType.FRAGMENT));
    }
}
