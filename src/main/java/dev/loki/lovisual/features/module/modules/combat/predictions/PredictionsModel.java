package dev.loki.lovisual.features.module.modules.combat.predictions;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Data of the Predictions module: the kinds of projectile it follows, a simulated flight, and a
 * timer label queued for drawing.
 */
public final class PredictionsModel {
    private PredictionsModel() {
    }

    public enum Kind {
        ARROW, TRIDENT, POTION_SPLASH, POTION_LINGERING, PEARL_ENTITY, SNOWBALL, EGG, FIREBALL, FIREWORK, WIND_CHARGE
    }

    /**
     * One simulated flight: the path, where it ends, the entity it hits (or null) and how many
     * ticks it takes to get there.
     */
    public record TrajectoryResult(Kind kind, List<Vec3> points, Vec3 landing, Entity entity, int flightTicks, int argb) {
    }

    public record TimerPlate(float textX, float textY, String text, float iconX, float iconY, float iconScale, ItemStack iconStack) {
    }
}
