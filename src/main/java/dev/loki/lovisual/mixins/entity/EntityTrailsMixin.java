/*
 * Adds to every entity a list of trail points and a way to read its current, un-interpolated
 * position through IEntity. LivingEntityTrailsMixin records into the list.
 */
package dev.loki.lovisual.mixins.entity;

import dev.loki.lovisual.mixininterface.entity.IEntity;
import dev.loki.lovisual.render.helpers.player.TrailPoint;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives entities their un-interpolated position and the list of trail points that
 * LivingEntityTrailsMixin records into.
 */
@Mixin(Entity.class)
public abstract class EntityTrailsMixin implements IEntity {
    /**
     * Each entity gets its own list when it is created.
     */
    @Unique
    private final List<TrailPoint> lovisual$trails = new ArrayList<>();

    @Override
    public Vec3 get$InstantRenderPos() {
        // The position as of the last tick, not blended by partial tick the way a rendered
        // position is.
        return ((Entity) (Object) this).position();
    }

    @Override
    public List<TrailPoint> lovisual$getTrails() {
        return lovisual$trails;
    }
}
