package dev.loki.lovisual.mixinhandlers.entity;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.Trails;
import dev.loki.lovisual.render.helpers.player.TrailPoint;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * While Trails is on, a player gets a trail point for each tick's movement that fades out over a
 * second. Called after the living entity's tick, once it has moved.
 */
public final class TrailsRecorder {
    private static final long TRAIL_LIFE_MS = 1000L;

    private TrailsRecorder() {
    }

    public static void record(Entity self, List<TrailPoint> trails) {
        if (!(self instanceof Player)) return;
        Trails module = Modules.get(Trails.class);
        if (module == null || !module.isEnabled()) {
            trails.clear();
            return;
        }
        Vec3 from = new Vec3(self.xo, self.yo, self.zo);
        Vec3 to = self.position();
        if (from.distanceToSqr(to) > 1.0E-6) trails.add(new TrailPoint(from, to, 0xFFFFFFFF, TRAIL_LIFE_MS));
        trails.removeIf(point -> point.animation(0.0f) <= 0.0f);
    }
}
