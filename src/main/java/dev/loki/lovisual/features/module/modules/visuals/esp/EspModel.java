package dev.loki.lovisual.features.module.modules.visuals.esp;

import net.minecraft.world.entity.Entity;

/**
 * The ESP's data: one entry per entity to draw.
 */
public final class EspModel {
    private EspModel() {
    }

    /** An entity, its ARGB colour and its squared distance to the camera. */
    public record RenderEntry(Entity entity, int color, double distSq) {
    }
}
