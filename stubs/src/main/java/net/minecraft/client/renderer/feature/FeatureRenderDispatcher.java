// Stand-in for the game's feature render dispatcher: prepares a frame from a submit store and draws its solid, then its translucent geometry.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderBuffers;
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

    /** Prepares a frame and draws all of it; the stand-in's store holds nothing for the after-terrain and always-on-top steps. */
    public void renderAllFeatures(SubmitNodeStorage submitNodeStorage) {
        try (PreparedFrame frame = prepareFrame(submitNodeStorage)) {
            frame.executeSolid();
            frame.executeTranslucent();
        }
    }

    @Override
    public void close() {
    }

    public class PreparedFrame implements AutoCloseable {
        private final List<SubmitNodeStorage.CustomGeometrySubmit> submits;

        private PreparedFrame(List<SubmitNodeStorage.CustomGeometrySubmit> submits) {
            this.submits = submits;
        }

        public void executeSolid() {
            execute(false);
        }

        public void executeTranslucent() {
            execute(true);
        }

        /** One draw of each submit of that kind, with its render type's pipeline. */
        private void execute(boolean translucent) {
            for (SubmitNodeStorage.CustomGeometrySubmit submit : submits) {
                if (submit.translucent() == translucent) RenderSystem.getDevice().countDraw(submit.pipeline(), submit.vertices());
            }
        }

        @Override
        public void close() {
        }
    }
}
