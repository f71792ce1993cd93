// Stand-in for the game's feature render dispatcher: draws the models submitted to its storage (counted as entity_solid draws).
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;

public class FeatureRenderDispatcher {
    /** The vertices of each model submitted since the last render. */
    private final List<Integer> models = new ArrayList<>();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage() {
        @Override
        public void submitCustomGeometry(PoseStack stack, RenderType type, CustomGeometryRenderer renderer) {
            VertexConsumer.Counting vertices = new VertexConsumer.Counting();
            renderer.render(stack.last(), vertices);
            models.add(vertices.vertices);
        }
    };

    public FeatureRenderDispatcher(Object renderBuffers, Object modelManager, Object atlasManager, Font font,
                                   Object gameRenderState) {
    }

    public SubmitNodeStorage getSubmitNodeStorage() {
        return submitNodeStorage;
    }

    /** Draws every submitted model, one draw each, and empties the storage. */
    public void renderAllFeatures() {
        for (int vertices : models) RenderSystem.getDevice().countDraw(RenderPipelines.ENTITY_SOLID, vertices);
        models.clear();
    }

    public void close() {
    }
}
