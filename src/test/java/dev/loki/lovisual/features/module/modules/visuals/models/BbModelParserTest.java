/*
 * Checks that the Blockbench JSON parser turns each face with a uv into two triangles of
 * interleaved vertex floats, which are scaled, normalised for uv and rotated. It also checks that
 * the bundled Verity mesh submits two cubes as custom geometry. Vertices are counted with a
 * collector that runs each submitted renderer into a counting consumer.
 */
package dev.loki.lovisual.features.module.modules.visuals.models;

import dev.loki.lovisual.features.module.modules.visuals.models.mesh.VerityMesh;
import dev.loki.lovisual.features.module.modules.visuals.models.mesh.blockbench.BbModelParser;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class BbModelParserTest {
    @Test
    void facesWithUvBecomeTwoScaledTrianglesAndRotationTurnsAroundTheOrigin() {
        String json = """
                {"resolution": {"width": 32, "height": 16}, "elements": [
                  {"from": [0, 0, 0], "to": [2, 4, 6], "faces": {"north": {"uv": [0, 0, 8, 16]}, "up": {}}},
                  {"from": [0, 0, 0], "to": [1, 1, 1], "origin": [0, 0, 0], "rotation": [0, 90, 0],
                   "faces": {"east": {"uv": [0, 0, 1, 1]}}}]}""";
        // Only two faces have a uv (north on the first cube, east on the second), so 2 faces x 2
        // triangles x 3 corners = 12 vertices.
        float[] t = BbModelParser.parse(json, 0.5f);
        assertEquals(12 * BbModelParser.FLOATS_PER_VERTEX, t.length, "a face without uv is skipped");
        // North face, first corner: x = to (2), y = to (4), z = from (0), scaled by 0.5; uv (0, 0); normal -z.
        assertArrayEquals(new float[]{1, 2, 0, 0, 0, 0, 0, -1}, java.util.Arrays.copyOfRange(t, 0, 8), 1e-5f);
        // Its third corner is the bottom-right of the uv rectangle, normalised by the 32x16 texture.
        assertArrayEquals(new float[]{0, 0, 0, 0.25f, 1}, java.util.Arrays.copyOfRange(t, 16, 21), 1e-5f);
        // The east face of the second cube, turned 90 degrees about y, faces north (-z).
        assertArrayEquals(new float[]{0, 0, -1}, java.util.Arrays.copyOfRange(t, 6 * 8 + 5, 6 * 8 + 8), 1e-5f);
    }

    @Test
    void verityShipsAsTwoCubesAndIsSubmittedAsCustomGeometry() {
        // A one-element array lets the anonymous collector add to the count.
        int[] vertices = {0};
        SubmitNodeCollector collector = new SubmitNodeCollector() {
            @Override
            public void submitCustomGeometry(PoseStack stack, net.minecraft.client.renderer.rendertype.RenderType type, CustomGeometryRenderer renderer) {
                var sink = new com.mojang.blaze3d.vertex.VertexConsumer.Counting();
                renderer.render(stack.last(), sink);
                vertices[0] += sink.vertices;
            }
        };
        new VerityMesh().submit(new PoseStack(), collector, 0xF000F0, 0, Identifier.fromNamespaceAndPath("lovisual", "models/verity/verity.png"), 1f);
        // Two cubes of six faces, each face two triangles of three vertices: 2 * 6 * 6 = 72.
        assertEquals(2 * 6 * 6, vertices[0]);
    }
}
