package dev.loki.lovisual.features.module.modules.visuals.esp.render;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Screen-box helpers of the ESP.
 */
public final class Esp2DRenderer {
    private Esp2DRenderer() {
    }

    /** The entity's bounding box moved to its interpolated render position. */
    public static AABB resolveWorldBox(Entity entity, float tickDelta) {
        Vec3 now = entity.position();
        Vec3 lerped = entity.getPosition(tickDelta);
        return entity.getBoundingBox().move(lerped.x - now.x, lerped.y - now.y, lerped.z - now.z);
    }
}
