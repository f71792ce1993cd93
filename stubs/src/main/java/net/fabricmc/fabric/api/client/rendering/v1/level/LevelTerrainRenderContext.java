// Stand-in for Fabric API's context of the level-render callbacks around the terrain drawing.
package net.fabricmc.fabric.api.client.rendering.v1.level;

public interface LevelTerrainRenderContext extends AbstractLevelRenderContext {
}
