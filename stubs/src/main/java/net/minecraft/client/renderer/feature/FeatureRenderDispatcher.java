// Stand-in for the game's feature render dispatcher: prepares a frame from a submit store and draws its models (counted as entity_solid draws).
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;

public class FeatureRenderDispatcher implements AutoCloseable {
    public FeatureRenderDispatcher(RenderBuffers renderBuffers, ModelManager modelManager, AtlasManager atlasManager, Font font,
                                   GameRenderState gameRenderState) {
    }

    /** Takes what was submitted to the store; the store is empty afterwards. */
    public PreparedFrame prepareFrame(SubmitNodeStorage submitNodeStorage) {
        return new PreparedFrame(submitNodeStorage.drainCustomGeometry());
    }

    @Override
    public void close() {
    }

    public class PreparedFrame implements AutoCloseable {
        /** The vertices of each custom geometry taken; the stand-in's entity models are submitted as translucent geometry. */
        private final List<Integer> translucent;

        private PreparedFrame(List<Integer> translucent) {
            this.translucent = translucent;
        }

        /** The stand-in's models are all translucent, so no solid draws. */
        public void executeSolid() {
        }

        /** Draws each translucent model, one draw each. */
        public void executeTranslucent() {
            for (int vertices : translucent) RenderSystem.getDevice().countDraw(RenderPipelines.ENTITY_SOLID, vertices);
        }

        @Override
        public void close() {
        }
    }
}
