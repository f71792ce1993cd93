// Stand-in for the game's store of submitted render nodes: keeps the vertex count of each custom geometry until a frame is prepared from it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<Integer> customGeometry = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
        VertexConsumer.Counting vertices = new VertexConsumer.Counting();
        renderer.render(stack.last(), vertices);
        customGeometry.add(vertices.vertices);
    }

    /** Hands over the vertex counts of the custom geometry submitted since the last call, and empties the store. */
    public List<Integer> drainCustomGeometry() {
        List<Integer> drained = List.copyOf(customGeometry);
        customGeometry.clear();
        return drained;
    }
}
