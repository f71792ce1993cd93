// Stand-in for the game's queue of world render submissions handed to world rendering.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {

    /** Custom geometry is written at once into a counting sink; the stand-in draws nothing. */
    default void submitCustomGeometry(com.mojang.blaze3d.vertex.PoseStack stack,
                                      net.minecraft.client.renderer.rendertype.RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(stack.last(), new com.mojang.blaze3d.vertex.VertexConsumer.Counting());
    }

    default void submitMovingBlock(com.mojang.blaze3d.vertex.PoseStack stack,
                                   net.minecraft.client.renderer.block.MovingBlockRenderState state, int outlineColor) {
    }

    /** A model in its render state's pose and colour; the stand-in draws it into a counting sink. */
    default <S> void submitModel(net.minecraft.client.model.Model<? super S> model, S state, com.mojang.blaze3d.vertex.PoseStack stack,
                                 net.minecraft.client.renderer.rendertype.RenderType type, int light, int overlay, int color,
                                 net.minecraft.client.renderer.texture.TextureAtlasSprite sprite, int outlineColor,
                                 net.minecraft.client.renderer.feature.ModelFeatureRenderer.CrumblingOverlay crumbling) {
        model.renderToBuffer(stack, new com.mojang.blaze3d.vertex.VertexConsumer.Counting(), light, overlay, color);
    }

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(com.mojang.blaze3d.vertex.PoseStack.Pose pose, com.mojang.blaze3d.vertex.VertexConsumer consumer);
    }
}
