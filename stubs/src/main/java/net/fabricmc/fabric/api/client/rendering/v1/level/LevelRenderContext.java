// Stand-in for Fabric API's level-render callback context: the pose stack and submit node collector of the level render.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public interface LevelRenderContext extends LevelTerrainRenderContext {
    SubmitNodeCollector submitNodeCollector();

    PoseStack poseStack();
}
