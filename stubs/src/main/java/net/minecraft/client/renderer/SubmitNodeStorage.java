// Stand-in for the game's store of submitted render nodes: keeps the pipeline and vertex count of each custom geometry until a frame is prepared from it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<CustomGeometrySubmit> customGeometry = new ArrayList<>();

    /** Geometry of a blending render type goes with the translucent submits, the rest with the solid ones. */
    @Override
    public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
        VertexConsumer.Counting vertices = new VertexConsumer.Counting();
        renderer.render(stack.last(), vertices);
        customGeometry.add(new CustomGeometrySubmit(type.pipeline(), type.hasBlending(), vertices.vertices));
    }

    /** Hands over the custom geometry submitted since the last call, and empties the store. */
    public List<CustomGeometrySubmit> drainCustomGeometry() {
        List<CustomGeometrySubmit> drained = List.copyOf(customGeometry);
        customGeometry.clear();
        return drained;
    }

    public record CustomGeometrySubmit(RenderPipeline pipeline, boolean translucent, int vertices) {
    }
}
