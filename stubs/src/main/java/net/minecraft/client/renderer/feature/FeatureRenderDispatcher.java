// Stand-in for the game's feature render dispatcher, which renders submitted models (here: nothing).
package net.minecraft.client.renderer.feature;

import net.minecraft.client.gui.Font;

public class FeatureRenderDispatcher {
    public FeatureRenderDispatcher(Object renderBuffers, Object modelManager, Object atlasManager, Font font,
                                   Object gameRenderState) {
    }

    public void close() {
    }
}
