/*
 * Draws the Verity mesh. Triangle data is parsed from a bundled Blockbench file on first use and
 * cached; each submit then lifts the pose by CENTER_Y, scales it uniformly and hands the data to
 * MeshVertices. A missing resource or a read or parse failure yields an empty array, which is
 * cached as well, so loading is tried once per instance and later submits draw nothing.
 */
package dev.loki.lovisual.features.module.modules.visuals.models.mesh;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.modules.visuals.models.mesh.blockbench.BbModelParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

/** The Verity character mesh, loaded lazily from a Blockbench model. */
public final class VerityMesh {
    private static final String MODEL = "/assets/lovisual/models/verity/verity.bbmodel";
    /**
     * Equals 8 * 0.09375 = 0.75. It is applied before the scale, so the lift does not grow with
     * the size setting.
     */
    private static final float CENTER_Y = 8f * 0.09375f;
    /** Scale passed to the Blockbench parser. */
    private static final float UNIT = 0.1375f;

    /**
     * Null until the first geometry() call; after that it holds the parsed data or an empty array.
     */
    private float[] triangles;

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay,
                       Identifier texture, float scale) {
        float[] data = geometry();
        // Returning before pushPose keeps the pose stack untouched when there is nothing to draw.
        if (data.length == 0) return;
        // The push/pop pair keeps the translate and scale from leaking into the caller's pose.
        pose.pushPose();
        pose.translate(0f, CENTER_Y, 0f);
        pose.scale(scale, scale, scale);
        MeshVertices.submit(pose, collector, texture, data, light, overlay);
        pose.popPose();
    }

    private float[] geometry() {
        // An empty result is non-null and still stored, so load runs at most once per instance.
        if (triangles == null) triangles = load();
        return triangles;
    }

    private static float[] load() {
        try (InputStream stream = VerityMesh.class.getResourceAsStream(MODEL)) {
            if (stream == null) return new float[0];
            return BbModelParser.parse(new String(stream.readAllBytes(), StandardCharsets.UTF_8), UNIT);
        } catch (IOException | RuntimeException ignored) {
            return new float[0];
        }
    }
}
