// Stand-in for the part that extracts render states from the level; asked to rebuild every chunk mesh (the stand-in level has none).
package net.minecraft.client.renderer.extract;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class LevelExtractor {
    private EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderState state = new EntityRenderState();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        return state;
    }

    public void allChanged() {
    }
}
