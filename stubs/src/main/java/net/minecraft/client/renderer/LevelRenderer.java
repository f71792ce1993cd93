// Stand-in for the game's level renderer: asked to rebuild every chunk mesh (the stand-in level has none).
package net.minecraft.client.renderer;

public class LevelRenderer {
    private final net.minecraft.client.renderer.state.level.LevelRenderState levelRenderState = new net.minecraft.client.renderer.state.level.LevelRenderState();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private net.minecraft.client.renderer.feature.FeatureRenderDispatcher featureRenderDispatcher;
    private RenderBuffers renderBuffers = new RenderBuffers();
    private com.mojang.blaze3d.textures.GpuSampler chunkLayerSampler;

    private void addSkyPass() {
    }

    private void submitEntities(com.mojang.blaze3d.vertex.PoseStack poseStack,
                                net.minecraft.client.renderer.state.level.LevelRenderState state, SubmitNodeCollector collector) {
    }

    public void allChanged() {
    }
}
