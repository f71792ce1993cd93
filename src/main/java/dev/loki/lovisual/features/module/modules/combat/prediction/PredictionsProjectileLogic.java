/*
 * Predicts projectile flight by stepping a simple per-tick physics model at most MAX_TICKS times.
 * Two entry points feed simulate: predictInFlight starts from a live projectile's position and
 * velocity, and computeAimPrediction builds a launch velocity from the held item and the player's
 * view. kindOf turns an entity or item into a Kind, and physics turns that Kind into gravity and
 * drag. Each step tests the straight segment to the next position for blocks and living entities
 * before moving, so a hit ends the path exactly on the collision point.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel;
import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel.Kind;
import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel.TrajectoryResult;
import dev.loki.lovisual.mixins.accessors.projectile.PersistentProjectileEntityAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Flies projectiles ahead of time: each tick it moves by its velocity, stops at the first block or
 * living entity in the way, then slows by its drag (stronger in water) and falls by its gravity.
 */
public final class PredictionsProjectileLogic {
    /**
     * A flight that neither hits anything nor falls below the world within this many ticks ends at
     * its last position with flightTicks equal to MAX_TICKS.
     */
    static final int MAX_TICKS = 200;

    private PredictionsProjectileLogic() {
    }

    /**
     * Each tick the whole velocity is multiplied by drag, or by waterDrag while the new position
     * is in any fluid, and then gravity is subtracted from its vertical part.
     */
    private record Physics(double gravity, double drag, double waterDrag) {
    }

    static Physics physics(Kind kind) {
        // The switch has no default, so a new Kind will not compile until it is given physics.
        // Kinds with gravity 0 and drag 1.0 fly straight at a constant speed.
        return switch (kind) {
            case ARROW -> new Physics(0.05, 0.99, 0.6);
            case TRIDENT -> new Physics(0.05, 0.99, 0.99);
            case POTION_SPLASH, POTION_LINGERING -> new Physics(0.05, 0.99, 0.8);
            case PEARL_ENTITY, SNOWBALL, EGG -> new Physics(0.03, 0.99, 0.8);
            case FIREBALL -> new Physics(0.0, 0.95, 0.8);
            case FIREWORK, WIND_CHARGE -> new Physics(0.0, 1.0, 1.0);
        };
    }

    /** The kind of a projectile entity, or null when it is not one the module follows. */
    public static Kind kindOf(Entity entity) {
        // The narrower types are tested before the broader ones they extend, ThrownTrident before
        // AbstractArrow and WindCharge before AbstractHurtingProjectile, so the specific kind
        // wins.
        if (entity instanceof ThrownTrident) return Kind.TRIDENT;
        if (entity instanceof AbstractArrow) return Kind.ARROW;
        if (entity instanceof WindCharge) return Kind.WIND_CHARGE;
        if (entity instanceof AbstractHurtingProjectile) return Kind.FIREBALL;
        // A thrown item projectile is told apart by the item it carries, and unknown items give
        // null.
        if (entity instanceof ThrowableItemProjectile thrown) return kindOf(thrown.getItem().getItem());
        return null;
    }

    private static Kind kindOf(Item item) {
        if (item == Items.ENDER_PEARL) return Kind.PEARL_ENTITY;
        if (item == Items.SNOWBALL) return Kind.SNOWBALL;
        if (item == Items.EGG) return Kind.EGG;
        if (item == Items.SPLASH_POTION) return Kind.POTION_SPLASH;
        if (item == Items.LINGERING_POTION) return Kind.POTION_LINGERING;
        // This case matters for the held item in computeAimPrediction, since a flying wind charge
        // is caught by the WindCharge check above.
        if (item == Items.WIND_CHARGE) return Kind.WIND_CHARGE;
        return null;
    }

    /** The rest of the flight of a projectile already in the air. */
    public static TrajectoryResult predictInFlight(Entity projectile, int argb) {
        Kind kind = kindOf(projectile);
        if (kind == null) return null;
        // An arrow or trident stuck in a block has no flight left to follow.
        if (projectile instanceof PersistentProjectileEntityAccessor arrow && arrow.lovisual$isInGround()) return null;
        // The owner is skipped when testing entity hits, so a projectile is never predicted to hit
        // whoever fired it. An entity that isn't a Projectile has no owner.
        Entity owner = projectile instanceof Projectile p ? p.getOwner() : null;
        return simulate(kind, projectile.level(), projectile.position(), projectile.getDeltaMovement(), projectile, owner, argb);
    }

    /**
     * Where the item in the player's main hand would fly if thrown or shot (a bow at full draw)
     * from the eyes now.
     */
    public static TrajectoryResult computeAimPrediction(Predictions predictions, Player player, float tickDelta) {
        Item held = player.getMainHandItem().getItem();
        // A bow and a trident are mapped here because kindOf(Item) knows only thrown items. Any
        // other unknown item, such as a crossbow, gives null.
        Kind kind = held == Items.BOW ? Kind.ARROW : held == Items.TRIDENT ? Kind.TRIDENT : kindOf(held);
        if (kind == null) return null;
        // Launch speed in blocks per tick. The bow value assumes a full draw.
        double speed = switch (kind) {
            case ARROW -> 3.0;
            case TRIDENT -> 2.5;
            case POTION_SPLASH, POTION_LINGERING -> 0.5;
            default -> 1.5;
        };
        // Potions leave the hand 20° above the look direction.
        float pitch = kind == Kind.POTION_SPLASH || kind == Kind.POTION_LINGERING ? player.getXRot() - 20.0F : player.getXRot();
        Vec3 motion = player.getDeltaMovement();
        // The player's own motion is added, but not its vertical part while on the ground.
        // Example: a snowball thrown by a player standing still and looking level leaves at 1.5
        // blocks per tick along the yaw.
        Vec3 velocity = Vec3.directionFromRotation(pitch, player.getYRot()).scale(speed)
                .add(motion.x, player.onGround() ? 0.0 : motion.y, motion.z);
        Vec3 start = player.getEyePosition().add(0.0, -0.1, 0.0);
        // The player is both self and owner. Without a Predictions instance the colour is -1,
        // which is opaque white as packed ARGB.
        return simulate(kind, player.level(), start, velocity, player, player, predictions != null ? predictions.getTrajectoryColor() : -1);
    }

    static TrajectoryResult simulate(Kind kind, Level level, Vec3 start, Vec3 velocity, Entity self, Entity owner, int argb) {
        Physics physics = physics(kind);
        List<Vec3> points = new ArrayList<>();
        points.add(start);
        Vec3 pos = start;
        Vec3 vel = velocity;
        // The path starts at start, and each tick appends either the hit point or the new
        // position.
        for (int tick = 1; tick <= MAX_TICKS; tick++) {
            Vec3 next = pos.add(vel);
            Vec3 blockHit = firstBlockHit(level, pos, next);
            Entity entityHit = null;
            Vec3 entityAt = null;
            // The query box is the segment's bounds grown by 2 blocks, so entities whose boxes
            // cross the segment are found.
            for (Entity e : level.getEntities(self, new AABB(pos.x, pos.y, pos.z, next.x, next.y, next.z).inflate(2.0))) {
                // Only living, alive entities other than the projectile and its owner can stop the
                // flight. Items and other projectiles are flown through.
                if (e == self || e == owner || !(e instanceof LivingEntity living) || !living.isAlive()) continue;
                // Hitboxes are grown by 0.3 so near misses count. Among all hits, the clip point
                // closest to pos wins.
                Vec3 at = e.getBoundingBox().inflate(0.3).clip(pos, next).orElse(null);
                if (at != null && (entityAt == null || at.distanceToSqr(pos) < entityAt.distanceToSqr(pos))) {
                    entityHit = e;
                    entityAt = at;
                }
            }
            // An entity wins a tie with a block because the test uses <=, for example a mob at
            // exactly the same distance as a wall.
            if (entityAt != null && (blockHit == null || entityAt.distanceToSqr(pos) <= blockHit.distanceToSqr(pos))) {
                points.add(entityAt);
                return new TrajectoryResult(kind, points, entityAt, entityHit, tick, argb);
            }
            if (blockHit != null) {
                points.add(blockHit);
                return new TrajectoryResult(kind, points, blockHit, null, tick, argb);
            }
            pos = next;
            points.add(pos);
            // Falling below the world's minimum Y ends the flight at that position with no hit.
            if (pos.y < level.getMinY()) {
                return new TrajectoryResult(kind, points, pos, null, tick, argb);
            }
            // Fluid is sampled at the position just reached, so it decides the drag for the next
            // step. Any fluid counts, not only water.
            boolean inWater = !level.getFluidState(net.minecraft.core.BlockPos.containing(pos)).isEmpty();
            // Drag is applied before gravity. Example: an arrow moving at x 3.0, y 0 in air
            // becomes x 2.97 and y 0·0.99 − 0.05 = −0.05.
            vel = vel.scale(inWater ? physics.waterDrag() : physics.drag()).add(0.0, -physics.gravity(), 0.0);
        }
        return new TrajectoryResult(kind, points, pos, null, MAX_TICKS, argb);
    }

    private static Vec3 firstBlockHit(Level level, Vec3 from, Vec3 to) {
        // The box is grown by 1 block so blocks at the segment ends are included. Each collision
        // shape is split into boxes and clipped one by one.
        AABB span = new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(1.0);
        Vec3 best = null;
        for (VoxelShape shape : level.getBlockCollisions(null, span)) {
            for (AABB block : shape.toAabbs()) {
                Vec3 at = block.clip(from, to).orElse(null);
                if (at != null && (best == null || at.distanceToSqr(from) < best.distanceToSqr(from))) best = at;
            }
        }
        // The nearest clip point to from, or null when the segment crosses no collision box.
        return best;
    }
}
