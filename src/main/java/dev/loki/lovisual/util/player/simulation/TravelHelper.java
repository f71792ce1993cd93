/*
 * Advances one simulated tick of a player's movement by mutating the shared simulation state,
 * mostly its velocity. travel first nudges vertical speed toward the look direction while
 * swimming, then picks exactly one branch: fluid physics, remote flight, elytra gliding or
 * ordinary ground and air movement. The branches that move the player do so through
 * SneakAndClimbHelper.move, which also updates collision flags read afterwards. Gravity, friction
 * and drag factors are applied after the move, so the resulting velocity is what the next tick
 * starts from.
 */
package dev.loki.lovisual.util.player.simulation;

import dev.loki.lovisual.mixins.accessors.entity.EntityInvoker;
import dev.loki.lovisual.util.player.effect.tracker.StatusEffectAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

final class TravelHelper {
    private TravelHelper() {
    }

    static void travel(PlayerMovementSimulation sim, Vec3 movementInput) {
        if (sim.swimming && !sim.player.isPassenger()) {
            double lookY = getRotationVector(sim).y;
            // Looking steeply down (lookY below -0.2) pulls vertical speed toward the look
            // direction faster than otherwise.
            double climb = lookY < -0.2 ? 0.085 : 0.06;
            BlockPos fluidPos = BlockPos.containing(sim.pos.x, sim.pos.y + 0.9, sim.pos.z);
            if (lookY <= 0.0 || sim.jumping || !sim.player.level().getFluidState(fluidPos).isEmpty()) {
                // Moves vertical speed a fraction of the way toward lookY; for example, lookY 0.5
                // with velocity.y 0 and climb 0.06 adds 0.03. Rising only happens while jumping or
                // with fluid at head height.
                sim.velocity = sim.velocity.add(0.0, (lookY - sim.velocity.y) * climb, 0.0);
            }
        }

        // The fluid branch returns early, so no flight, gliding or air physics is applied on top
        // of it.
        if ((sim.touchingWater || FluidPhysicsHelper.isInLava(sim))
                && FluidPhysicsHelper.shouldSwimInFluids(sim)) {
            FluidPhysicsHelper.travelInFluid(sim, movementInput);
            return;
        }

        if (sim.shouldUseRemoteFlightPhysics()) {
            travelRemoteFlight(sim, movementInput);
            return;
        }

        if (sim.gliding) {
            travelGliding(sim, movementInput);
            return;
        }

        travelMidAir(sim, movementInput);
    }

    static void travelRemoteFlight(PlayerMovementSimulation sim, Vec3 movementInput) {
        // Approximate flight movement for remote players.
        updateVelocity(sim, 0.045f, movementInput);
        // While vertical motion is held, small vertical speeds are zeroed before moving so
        // hovering players do not drift.
        if (sim.shouldHoldVerticalMotion() && Math.abs(sim.velocity.y) < 0.12) {
            sim.velocity = new Vec3(sim.velocity.x, 0.0, sim.velocity.z);
        }
        SneakAndClimbHelper.move(sim, sim.velocity);
        // Held vertical motion is damped hard (0.35 instead of 0.91); for example, 0.04 becomes
        // 0.014, which the check below then snaps to zero.
        double yDrag = sim.shouldHoldVerticalMotion() ? 0.35 : 0.91;
        sim.velocity = sim.velocity.multiply(0.91, yDrag, 0.91);
        if (sim.shouldHoldVerticalMotion() && Math.abs(sim.velocity.y) < 0.015) {
            sim.velocity = new Vec3(sim.velocity.x, 0.0, sim.velocity.z);
        }
        // Flight never accumulates fall distance and never counts as standing on the ground.
        sim.fallDistance = 0.0;
        sim.onGround = false;
    }

    static void travelMidAir(PlayerMovementSimulation sim, Vec3 movementInput) {
        BlockPos blockPos = sim.getVelocityAffectingPos();
        float slipperiness = sim.player.level().getBlockState(blockPos).getBlock().getFriction();
        // On the ground, friction is the block's slipperiness times 0.91, e.g. 0.6 gives 0.546; in
        // the air it is a flat 0.91.
        float friction = sim.onGround ? slipperiness * 0.91f : 0.91f;
        Vec3 movedVelocity = applyMovementInput(sim, movementInput, slipperiness);
        double y = movedVelocity.y;
        MobEffectInstance levitation = StatusEffectAccess.get(sim.player, MobEffects.LEVITATION);
        if (levitation != null) {
            // Levitation pulls vertical speed 20% of the way toward 0.05 per level; amplifier 0
            // from rest adds 0.01 per tick.
            y += (0.05 * (levitation.getAmplifier() + 1) - movedVelocity.y) * 0.2;
        } else if (sim.player.level().isClientSide() && !sim.player.level().hasChunkAt(blockPos)) {
            // On the client with the chunk not loaded, gravity is skipped: the player sinks at a
            // fixed 0.1 above the world's minimum height, otherwise stays still.
            y = sim.pos.y > sim.player.level().getMinY() ? -0.1 : 0.0;
        } else {
            y -= getEffectiveGravity(sim);
        }

        if (sim.player.shouldDiscardFriction()) {
            sim.velocity = new Vec3(movedVelocity.x, y, movedVelocity.z);
        } else {
            // Vertical speed gets 0.98 air drag in every case, independent of block friction.
            sim.velocity = new Vec3(movedVelocity.x * friction, y * 0.98f, movedVelocity.z * friction);
        }
    }

    static void travelGliding(PlayerMovementSimulation sim, Vec3 movementInput) {
        // Climbing cancels gliding and falls back to normal movement for this tick.
        if (SneakAndClimbHelper.isClimbing(sim)) {
            travelMidAir(sim, movementInput);
            sim.gliding = false;
            return;
        }

        Vec3 oldVelocity = sim.velocity;
        double oldHorizontalSpeed = oldVelocity.horizontalDistance();
        sim.velocity = calcGlidingVelocity(sim, oldVelocity);
        SneakAndClimbHelper.move(sim, sim.velocity);
        if (!sim.player.level().isClientSide()) {
            double newHorizontalSpeed = sim.velocity.horizontalDistance();
            // Outside the client side, hitting a wall in a way that lost horizontal speed ends
            // gliding.
            if (sim.horizontalCollision && oldHorizontalSpeed - newHorizontalSpeed > 0.0) {
                sim.gliding = false;
            }
        }
    }

    static Vec3 calcGlidingVelocity(PlayerMovementSimulation sim, Vec3 velocity) {
        Vec3 rotation = getRotationVector(sim);
        float pitchRadians = sim.pitch * 0.017453292f;
        double horizontalLook = Math.sqrt(rotation.x * rotation.x + rotation.z * rotation.z);
        double horizontalVelocity = velocity.horizontalDistance();
        double gravity = getEffectiveGravity(sim);
        // Lift is cos² of pitch: level flight gives 1, so only a quarter of gravity applies;
        // straight down gives 0 and full gravity.
        double lift = Mth.square(Math.cos(pitchRadians));
        velocity = velocity.add(0.0, gravity * (-1.0 + lift * 0.75), 0.0);

        if (velocity.y < 0.0 && horizontalLook > 0.0) {
            // While falling, part of the downward speed is turned into forward motion along the
            // horizontal look direction, which also slows the fall.
            double dive = velocity.y * -0.1 * lift;
            velocity = velocity.add(rotation.x * dive / horizontalLook, dive, rotation.z * dive / horizontalLook);
        }
        if (pitchRadians < 0.0f && horizontalLook > 0.0) {
            // Looking up trades horizontal speed for height, with the height gain 3.2 times the
            // horizontal loss.
            double climb = horizontalVelocity * -Mth.sin(pitchRadians) * 0.04;
            velocity = velocity.add(-rotation.x * climb / horizontalLook, climb * 3.2, -rotation.z * climb / horizontalLook);
        }
        // Turns horizontal velocity 10% toward the look direction, aiming at the horizontal speed
        // measured before this method changed it.
        if (horizontalLook > 0.0) {
            velocity = velocity.add(
                    (rotation.x / horizontalLook * horizontalVelocity - velocity.x) * 0.1,
                    0.0,
                    (rotation.z / horizontalLook * horizontalVelocity - velocity.z) * 0.1);
        }
        return velocity.multiply(0.99f, 0.98f, 0.99f);
    }

    static float getMovementSpeed(PlayerMovementSimulation sim, float slipperiness) {
        if (sim.onGround) {
            // Ground acceleration scales with 0.216 / slipperiness³, so ordinary 0.6 blocks give
            // exactly the attribute speed and icier blocks give less.
            return sim.player.getSpeed() * (0.21600002f / (slipperiness * slipperiness * slipperiness));
        }
        return sim.sprinting ? 0.025999999f : 0.02f;
    }

    static void updateVelocity(PlayerMovementSimulation sim, float speed, Vec3 movementInput) {
        sim.velocity = sim.velocity.add(EntityInvoker.lovisual$movementInputToVelocity(movementInput, speed, sim.yaw));
    }

    static Vec3 applyMovementInput(PlayerMovementSimulation sim, Vec3 movementInput, float slipperiness) {
        // Order matters: accelerate, clamp for ladders, slow for cobwebs, then move, so the
        // collision flags checked below come from this move.
        updateVelocity(sim, getMovementSpeed(sim, slipperiness), movementInput);
        sim.velocity = SneakAndClimbHelper.applyClimbingSpeed(sim, sim.velocity);
        sim.velocity = FluidPhysicsHelper.applyWebSpeed(sim, sim.velocity);
        SneakAndClimbHelper.move(sim, SneakAndClimbHelper.adjustMovementForSneaking(sim, sim.velocity));
        Vec3 movedVelocity = sim.velocity;
        if ((sim.horizontalCollision || sim.jumping) && SneakAndClimbHelper.isClimbing(sim)) {
            // Climbing while pushing into a wall or jumping replaces vertical speed with a fixed
            // 0.2 ascent.
            movedVelocity = new Vec3(movedVelocity.x, 0.2, movedVelocity.z);
        }
        return movedVelocity;
    }

    static double getEffectiveGravity(PlayerMovementSimulation sim) {
        double gravity = sim.player.getGravity();
        // Slow falling caps gravity at 0.01, but only while not moving upward.
        if (sim.velocity.y <= 0.0 && StatusEffectAccess.has(sim.player, MobEffects.SLOW_FALLING)) {
            return Math.min(gravity, 0.01);
        }
        return gravity;
    }

    static Vec3 getRotationVector(PlayerMovementSimulation sim) {
        return Vec3.directionFromRotation(sim.pitch, sim.yaw);
    }
}
