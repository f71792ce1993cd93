/*
 * Static helpers that move a PlayerMovementSimulation through jumping, swimming and lava, changing
 * its velocity, position and collision flags in place. travelInFluid picks water or lava from the
 * sim's touchingWater flag. Each branch calls TravelHelper.updateVelocity, then
 * SneakAndClimbHelper.move, then applies fluid damping, then the gravity-based sinking of
 * applyFluidMovingSpeed, and finally resetVerticalVelocityInFluid. The starting y and the falling
 * flag are captured before the move, because move rewrites sim.pos and sim.velocity and the later
 * steps need the earlier values.
 */
package dev.loki.lovisual.util.player.simulation;

import dev.loki.lovisual.util.player.effect.tracker.StatusEffectAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class FluidPhysicsHelper {
    /**
     * Not instantiable; every member is static.
     */
    private FluidPhysicsHelper() {
    }

    // 跳跃强度乘方块 jumpFactor 后叠加 Jump Boost；过小的跳跃速度直接忽略。
    static void jump(PlayerMovementSimulation sim) {
        // Example: a jump strength of 0.42, a block factor of 0.5 and no Jump Boost give 0.21.
        double jumpVelocity = sim.player.getAttributeValue(Attributes.JUMP_STRENGTH) * getJumpVelocityMultiplier(sim)
            + sim.player.getJumpBoostPower();
        if (jumpVelocity <= 1.0E-5D) {
            return;
        }
        // Math.max keeps any upward velocity that is already larger than the jump velocity, rather
        // than lowering it.
        sim.velocity = new Vec3(sim.velocity.x, Math.max(jumpVelocity, sim.velocity.y), sim.velocity.z);
        if (sim.sprinting) {
            // Yaw in degrees is converted to radians so the 0.2 sprint push follows the facing
            // direction: yaw 0 adds +0.2 to z, and yaw 90 adds -0.2 to x.
            float yawRadians = sim.yaw * ((float) Math.PI / 180.0F);
            sim.velocity = sim.velocity.add(
                -Mth.sin(yawRadians) * 0.2F,
                0.0D,
                Mth.cos(yawRadians) * 0.2F
            );
        }
    }

    // 脚下方块 jumpFactor 为 1 时改用影响速度的方块的 jumpFactor。
    static double getJumpVelocityMultiplier(PlayerMovementSimulation sim) {
        BlockPos feetPos = BlockPos.containing(sim.pos);
        float feet = sim.player.level().getBlockState(feetPos).getBlock().getJumpFactor();
        float floor = sim.player.level().getBlockState(sim.getVelocityAffectingPos()).getBlock().getJumpFactor();
        // A neutral factor of 1.0 at the feet falls back to the block at getVelocityAffectingPos;
        // any other feet factor wins outright.
        return feet == 1.0F ? (double)floor : (double)feet;
    }

    // 按是否接触水分派到水或熔岩中的移动。
    static void travelInFluid(PlayerMovementSimulation sim, Vec3 movementInput) {
        // Read before the move because move overwrites sim.velocity and sim.pos, while sinking and
        // the climb-out check need the values from the start of this step.
        boolean falling = sim.velocity.y <= 0.0D;
        double y = sim.pos.y;
        double gravity = TravelHelper.getEffectiveGravity(sim);
        if (sim.touchingWater) {
            travelInWater(sim, movementInput, gravity, falling, y);
            return;
        }
        travelInLava(sim, movementInput, gravity, falling, y);
    }

    // 水中阻尼与加速度受冲刺、水中移动效率和海豚的恩惠影响。
    static void travelInWater(
        PlayerMovementSimulation sim,
        Vec3 movementInput,
        double gravity,
        boolean falling,
        double y
    ) {
        float movementMultiplier = sim.sprinting ? 0.9F : 0.8F;
        float acceleration = 0.02F;
        float waterEfficiency = (float)sim.player.getAttributeValue(Attributes.WATER_MOVEMENT_EFFICIENCY);
        if (!sim.onGround) {
            waterEfficiency *= 0.5F;
        }
        // Efficiency blends both values linearly toward 0.546 and toward getSpeed(). Example, not
        // sprinting with efficiency 1: on the ground the multiplier becomes 0.546, and in the air
        // the efficiency is halved to 0.5, giving 0.8 + (0.546 - 0.8) * 0.5 ≈ 0.673.
        if (waterEfficiency > 0.0F) {
            movementMultiplier += (0.54600006F - movementMultiplier) * waterEfficiency;
            acceleration += (sim.player.getSpeed() - acceleration) * waterEfficiency;
        }
        if (StatusEffectAccess.has(sim.player, MobEffects.DOLPHINS_GRACE)) {
            // Dolphin's Grace replaces any efficiency blend with a fixed value.
            movementMultiplier = 0.96F;
        }

        TravelHelper.updateVelocity(sim, acceleration, movementInput);
        SneakAndClimbHelper.move(sim, sim.velocity);
        Vec3 movedVelocity = sim.velocity;
        // Pushing into a climbable wall sets vertical speed to 0.2 before damping, so the 0.8
        // vertical factor below turns it into about 0.16 before gravity sinking.
        if (sim.horizontalCollision && SneakAndClimbHelper.isClimbing(sim)) {
            movedVelocity = new Vec3(movedVelocity.x, 0.2D, movedVelocity.z);
        }

        // Vertical damping stays 0.8 whatever the sprint, efficiency or effect state; only the
        // horizontal axes use movementMultiplier.
        movedVelocity = movedVelocity.multiply(movementMultiplier, 0.800000011920929D, movementMultiplier);
        sim.velocity = applyFluidMovingSpeed(sim, gravity, falling, movedVelocity);
        resetVerticalVelocityInFluid(sim, y);
    }

    // 熔岩高度未超过游泳阈值时按流体阻尼处理，否则整体减半；之后再补四分之一重力。
    static void travelInLava(
        PlayerMovementSimulation sim,
        Vec3 movementInput,
        double gravity,
        boolean falling,
        double y
    ) {
        TravelHelper.updateVelocity(sim, 0.02F, movementInput);
        SneakAndClimbHelper.move(sim, sim.velocity);
        // With lava no higher than the swim threshold, horizontal motion is halved and vertical
        // motion gets fluid damping plus sinking; deeper lava halves all three axes and skips
        // sinking.
        if (sim.lavaHeight <= getSwimHeight(sim)) {
            sim.velocity = sim.velocity.multiply(0.5D, 0.800000011920929D, 0.5D);
            sim.velocity = applyFluidMovingSpeed(sim, gravity, falling, sim.velocity);
        } else {
            sim.velocity = sim.velocity.scale(0.5D);
        }
        if (gravity != 0.0D) {
            // Applied in both branches; with a gravity of 0.08 this subtracts 0.02.
            sim.velocity = sim.velocity.add(0.0D, -gravity / 4.0D, 0.0D);
        }
        resetVerticalVelocityInFluid(sim, y);
    }

    // 有重力且未冲刺时，在流体中按 gravity/16 下沉。
    static Vec3 applyFluidMovingSpeed(
        PlayerMovementSimulation sim,
        double gravity,
        boolean falling,
        Vec3 motion
    ) {
        // With zero gravity or while sprinting, motion is returned unchanged.
        if (gravity == 0.0D || sim.sprinting) {
            return motion;
        }
        // Normally gravity/16 is subtracted. When falling and that result would lie within 0.003
        // of zero, it is pinned to -0.003 instead, unless motion.y itself lies within 0.003 of
        // 0.005.
        double y = falling
            && Math.abs(motion.y - 0.005D) >= 0.003D
            && Math.abs(motion.y - gravity / 16.0D) < 0.003D
            ? -0.003D
            : motion.y - gravity / 16.0D;
        return new Vec3(motion.x, y, motion.z);
    }

    // 水平碰撞且抬高后可通行时给予向上速度，用于爬出流体。
    static void resetVerticalVelocityInFluid(PlayerMovementSimulation sim, double y) {
        // The probe shifts the box by the velocity, lifted by 0.6 and corrected by how far pos.y
        // has moved since y was captured; if the player rose 0.1, the lift is velocity.y + 0.5.
        if (sim.horizontalCollision && doesNotCollide(sim, sim.velocity.x, sim.velocity.y + 0.6F - sim.pos.y + y, sim.velocity.z)) {
            sim.velocity = new Vec3(sim.velocity.x, 0.30000001192092896D, sim.velocity.z);
        }
    }

    // 碰撞箱偏移后既无碰撞也不含液体。
    static boolean doesNotCollide(PlayerMovementSimulation sim, double offsetX, double offsetY, double offsetZ) {
        AABB moved = sim.boundingBox.move(offsetX, offsetY, offsetZ);
        return sim.player.level().noCollision(sim.player, moved) && !sim.player.level().containsAnyLiquid(moved);
    }

    // 飞行中的玩家不在流体中游泳。
    static boolean shouldSwimInFluids(PlayerMovementSimulation sim) {
        return !sim.player.getAbilities().flying;
    }

    static boolean isInLava(PlayerMovementSimulation sim) {
        // Any positive lava height counts; zero or below means not in lava.
        return sim.lavaHeight > 0.0D;
    }

    // 熔岩中切换阻尼方式的流体高度阈值。
    static double getSwimHeight(PlayerMovementSimulation sim) {
        // A pose with eye height under 0.4 gives a threshold of 0, so only a lava height of 0 or
        // less takes the damped branch in travelInLava.
        return sim.player.getEyeHeight(sim.player.getPose()) < 0.4F ? 0.0D : 0.4D;
    }

    static void swimUpward(PlayerMovementSimulation sim) {
        // Each call adds the same fixed amount, so calls in successive steps accumulate.
        sim.velocity = sim.velocity.add(0.0D, 0.03999999910593033D, 0.0D);
    }

    static Vec3 applyWebSpeed(PlayerMovementSimulation sim, Vec3 motion) {
        // Only the block containing the position is checked, not every block the bounding box
        // overlaps.
        BlockState state = sim.player.level().getBlockState(BlockPos.containing(sim.pos));
        if (!state.is(Blocks.COBWEB)) {
            return motion;
        }
        if (StatusEffectAccess.has(sim.player, MobEffects.WEAVING)) {
            // Weaving softens the slowdown: 0.5 horizontal and 0.25 vertical instead of 0.25 and
            // 0.05.
            return motion.multiply(0.5D, 0.25D, 0.5D);
        }
        return motion.multiply(0.25D, 0.05D, 0.25D);
    }

}
