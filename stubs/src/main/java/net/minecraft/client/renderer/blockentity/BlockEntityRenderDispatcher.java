// Stand-in for the dispatcher that hands a block entity's render state to its renderer, in the block's pose.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class BlockEntityRenderDispatcher {
    /** The renderer for that state's block entity type; the stand-in level has no block entities, so none. */
    public <S extends BlockEntityRenderState> BlockEntityRenderer<S> getRenderer(S state) {
        return null;
    }

    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer<S> renderer = getRenderer(state);
        if (renderer == null) return;
        poseStack.pushPose();
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
