package dev.loki.lovisual.mixins.entity;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.effects.ambient.Trails;
import dev.loki.lovisual.mixininterface.entity.IEntity;
import dev.loki.lovisual.render.helpers.player.TrailPoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives entities their un-interpolated position and, for players while Trails is on, a trail
 * point for each tick's movement that fades out over a second.
 */
@Mixin(Entity.class)
public abstract class EntityTrailsMixin implements IEntity {
    @Unique
    private static final long LOVISUAL_TRAIL_LIFE_MS = 1000L;

    @Unique
    private final List<TrailPoint> lovisual$trails = new ArrayList<>();

    @Override
    public Vec3 get$InstantRenderPos() {
        return ((Entity) (Object) this).position();
    }

    @Override
    public List<TrailPoint> lovisual$getTrails() {
        return lovisual$trails;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void lovisual$recordTrail(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (!(self instanceof Player)) return;
        Trails trails = Modules.get(Trails.class);
        if (trails == null || !trails.isEnabled()) {
            lovisual$trails.clear();
            return;
        }
        Vec3 from = new Vec3(self.xo, self.yo, self.zo);
        Vec3 to = self.position();
        if (from.distanceToSqr(to) > 1.0E-6) lovisual$trails.add(new TrailPoint(from, to, 0xFFFFFFFF, LOVISUAL_TRAIL_LIFE_MS));
        lovisual$trails.removeIf(point -> point.animation(0.0f) <= 0.0f);
    }
}
