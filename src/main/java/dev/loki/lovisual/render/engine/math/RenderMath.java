package dev.loki.lovisual.render.engine.math;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Render-time geometry helpers.
 */
public final class RenderMath {
    private RenderMath() {
    }

    /** The entity's position between its previous-tick and current-tick positions. */
    public static Vec3 getLerpedPos(Entity entity, float tickDelta) {
        return new Vec3(
                entity.xo + (entity.getX() - entity.xo) * tickDelta,
                entity.yo + (entity.getY() - entity.yo) * tickDelta,
                entity.zo + (entity.getZ() - entity.zo) * tickDelta);
    }
}
