// Stand-in for Fabric API's base of the level-render callback contexts: the level render state.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public interface AbstractLevelRenderContext {
    LevelRenderState levelState();
}
