// Stand-in for the game's level renderer: no Fabulous layer targets.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private final net.minecraft.client.renderer.state.level.LevelRenderState levelRenderState = new net.minecraft.client.renderer.state.level.LevelRenderState();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private net.minecraft.client.renderer.feature.FeatureRenderDispatcher featureRenderDispatcher;
    private RenderBuffers renderBuffers = new RenderBuffers();
    private com.mojang.blaze3d.textures.GpuSampler chunkLayerSampler;
    /** The layers that Fabulous graphics draws into targets of their own; the stand-in draws the level in one, so none. */
    private com.mojang.blaze3d.pipeline.RenderTarget translucentTarget;
    private com.mojang.blaze3d.pipeline.RenderTarget itemEntityTarget;
    private com.mojang.blaze3d.pipeline.RenderTarget particlesTarget;
    private com.mojang.blaze3d.pipeline.RenderTarget weatherTarget;

    public com.mojang.blaze3d.pipeline.RenderTarget getTranslucentTarget() {
        return translucentTarget;
    }

    public com.mojang.blaze3d.pipeline.RenderTarget getItemEntityTarget() {
        return itemEntityTarget;
    }

    public com.mojang.blaze3d.pipeline.RenderTarget getParticlesTarget() {
        return particlesTarget;
    }

    public com.mojang.blaze3d.pipeline.RenderTarget getWeatherTarget() {
        return weatherTarget;
    }

    /**
     * Adds no pass; the game draws the sky here.
     */
    private void addSkyPass() {
    }

    /**
     * Submits no entities, where the game submits each visible entity's render state.
     */
    private void submitEntities(com.mojang.blaze3d.vertex.PoseStack poseStack,
                                net.minecraft.client.renderer.state.level.LevelRenderState state, SubmitNodeCollector collector) {
    }
}
