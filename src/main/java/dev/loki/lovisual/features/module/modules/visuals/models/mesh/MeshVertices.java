/*
 * Feeds a flat float array, eight floats per vertex (position, uv, normal), to the collector as
 * entity-translucent geometry for one texture. Every vertex gets white colour and the caller's
 * light and overlay.
 */
package dev.loki.lovisual.features.module.modules.visuals.models.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import dev.loki.lovisual.features.module.modules.visuals.models.mesh.blockbench.BbModelParser;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Submits a flat textured triangle array (as {@link BbModelParser} lays it out) as custom geometry. */
public final class MeshVertices {
    private MeshVertices() {
    }

    public static void submit(PoseStack pose, SubmitNodeCollector collector, Identifier texture, float[] triangles, int light, int overlay) {
        // The lambda captures the array itself, so its contents are read whenever the collector
        // invokes the callback.
        collector.submitCustomGeometry(pose, RenderTypes.entityTranslucent(texture), (p, consumer) -> {
            // Vertices are emitted in array order. Any tail shorter than one full vertex is
            // ignored.
            for (int i = 0; i + BbModelParser.FLOATS_PER_VERTEX <= triangles.length; i += BbModelParser.FLOATS_PER_VERTEX) {
                consumer.addVertex(p, triangles[i], triangles[i + 1], triangles[i + 2])
                        .setColor(-1).setUv(triangles[i + 3], triangles[i + 4])
                        .setOverlay(overlay).setLight(light)
                        .setNormal(p, triangles[i + 5], triangles[i + 6], triangles[i + 7]);
            }
        });
    }
}
