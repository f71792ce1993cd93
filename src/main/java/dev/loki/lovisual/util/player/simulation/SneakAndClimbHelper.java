/*
 * Static helpers for collision-resolved movement, ledge clipping, climbing and bubble columns,
 * which read the world through the sim's player and write results back into the sim. move is the
 * central step: it resolves collisions, advances pos and boundingBox, sets horizontalCollision,
 * onGround and fallDistance, and scales horizontal velocity by getVelocityMultiplier.
 * adjustMovementForSneaking relies on the onGround and fallDistance left by earlier moves.
 * isClimbing feeds both applyClimbingSpeed and the water climb boost in FluidPhysicsHelper.
 */
package dev.loki.lovisual.util.player.simulation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class SneakAndClimbHelper {
    private SneakAndClimbHelper() {
    }

    // 以 0.05 步长缩减水平位移，直到下方 0.5 格处有支撑；只有需要卡边缘时才返回缩减后的位移。
    static Vec3 adjustMovementForSneaking(
        PlayerMovementSimulation sim,
        Vec3 movement
    ) {
        // Upward movement is never clipped.
        if (movement.y > 0.0D || !shouldConsiderLedgeClipping(sim)) {
            return movement;
        }
        double x = movement.x;
        double z = movement.z;

        // Each axis is first shrunk on its own, stepping 0.05 toward zero while the box moved by
        // that amount and 0.5 down finds nothing below. Example: x = 0.12 over a gap tries 0.12,
        // 0.07 and 0.02, then snaps to 0, and it stops early at the first value that finds
        // support.
        while (x != 0.0D && sim.player.level().noCollision(sim.player, sim.boundingBox.move(x, -0.5D, 0.0D))) {
            // Values in [-0.05, 0.05) snap to zero, so the loop ends instead of stepping past
            // zero.
            if (x < 0.05D && x >= -0.05D) {
                x = 0.0D;
            } else if (x > 0.0D) {
                x -= 0.05D;
            } else {
                x += 0.05D;
            }
        }

        while (z != 0.0D && sim.player.level().noCollision(sim.player, sim.boundingBox.move(0.0D, -0.5D, z))) {
            if (z < 0.05D && z >= -0.05D) {
                z = 0.0D;
            } else if (z > 0.0D) {
                z -= 0.05D;
            } else {
                z += 0.05D;
            }
        }

        // The diagonal is checked last, shrinking both axes together, because each axis alone can
        // be supported while the corner is not.
        while (x != 0.0D && z != 0.0D && sim.player.level().noCollision(sim.player, sim.boundingBox.move(x, -0.5D, z))) {
            if (x < 0.05D && x >= -0.05D) {
                x = 0.0D;
            } else if (x > 0.0D) {
                x -= 0.05D;
            } else {
                x += 0.05D;
            }

            if (z < 0.05D && z >= -0.05D) {
                z = 0.0D;
            } else if (z > 0.0D) {
                z -= 0.05D;
            } else {
                z += 0.05D;
            }
        }

        // clipLedged is set whenever shrinking happened, even when shouldClipAtLedge then returns
        // the original movement.
        if (movement.x != x || movement.z != z) {
            sim.clipLedged = true;
        }

        if (shouldClipAtLedge(sim)) {
            return new Vec3(x, movement.y, z);
        }
        return movement;
    }

    // 潜行或强制安全行走时卡边缘，除非输入要求忽略。
    static boolean shouldClipAtLedge(
        PlayerMovementSimulation sim
    ) {
        return !sim.input.ignoreClippingAtLedge
            && (sim.input.sneak || sim.input.forceSafeWalk);
    }

    // 在地面上，或下落距离不足 0.5 且下方有碰撞时才考虑卡边缘。
    static boolean shouldConsiderLedgeClipping(
        PlayerMovementSimulation sim
    ) {
        // && binds tighter than ||, so off-ground clipping needs both fallDistance < 0.5 and a
        // collision within the remaining distance; fallDistance 0.2 probes 0.3 below.
        return sim.onGround
            || sim.fallDistance < 0.5D
                && !sim.player.level().noCollision(sim.player, sim.boundingBox.move(0.0D, sim.fallDistance - 0.5D, 0.0D));
    }

    // 攀爬时限制水平速度与下落速度；潜行时不下滑。
    static Vec3 applyClimbingSpeed(
        PlayerMovementSimulation sim,
        Vec3 motion
    ) {
        if (!isClimbing(sim)) {
            return motion;
        }
        // Example: motion (0.3, -0.4, -0.1) becomes (0.15, -0.15, -0.1).
        double x = Mth.clamp(motion.x, (double) -0.15F, (double) 0.15F);
        double z = Mth.clamp(motion.z, (double) -0.15F, (double) 0.15F);
        double y = Math.max(motion.y, (double) -0.15F);
        // This reads the player's own shift state, not sim.input.sneak, and scaffolding at the
        // position is exempt from the stop.
        if (y < 0.0D && sim.player.isShiftKeyDown()
            && !sim.player.level().getBlockState(BlockPos.containing(sim.pos)).is(Blocks.SCAFFOLDING)) {
            y = 0.0D;
        }
        return new Vec3(x, y, z);
    }

    // 处于可攀爬方块或可进入的活板门中即视为攀爬；飞行和旁观模式除外。
    static boolean isClimbing(
        PlayerMovementSimulation sim
    ) {
        if (sim.player.getAbilities().flying || sim.player.isSpectator()) {
            return false;
        }
        BlockPos blockPos = BlockPos.containing(sim.pos);
        BlockState blockState = sim.player.level().getBlockState(blockPos);
        // A gliding sim passes through glide-through blocks without climbing them, even if they
        // are climbable.
        if (sim.gliding && blockState.is(BlockTags.CAN_GLIDE_THROUGH)) {
            return false;
        }
        if (blockState.is(BlockTags.CLIMBABLE)) {
            return true;
        }
        return blockState.getBlock() instanceof TrapDoorBlock
            && canEnterTrapdoor(sim, blockPos, blockState);
    }

    // 先取所在方块的速度因子；为 1 且不在水或气泡柱中时改用影响速度的方块的速度因子。
    static float getVelocityMultiplier(PlayerMovementSimulation sim) {
        if (sim.player.getAbilities().flying || sim.gliding) {
            return 1.0F;
        }
        BlockState state = sim.player.level().getBlockState(BlockPos.containing(sim.pos));
        float multiplier = state.getBlock().getSpeedFactor();
        // Water and bubble columns keep their own factor even when it is 1, so the block at
        // getVelocityAffectingPos is not consulted there.
        if (state.is(Blocks.WATER) || state.is(Blocks.BUBBLE_COLUMN) || multiplier != 1.0F) {
            return multiplier;
        }
        return sim.player.level().getBlockState(sim.getVelocityAffectingPos()).getBlock().getSpeedFactor();
    }

    // 活板门开启且下方是同朝向的梯子时可攀爬。
    private static boolean canEnterTrapdoor(
        PlayerMovementSimulation sim,
        BlockPos pos,
        BlockState state
    ) {
        if (!state.getValue(TrapDoorBlock.OPEN)) {
            return false;
        }
        BlockState belowState = sim.player.level().getBlockState(pos.below());
        return belowState.is(Blocks.LADDER)
            && belowState.getValue(LadderBlock.FACING) == state.getValue(TrapDoorBlock.FACING);
    }

    // 碰撞解析后更新位置、碰撞状态与下落距离；碰撞轴速度清零，水平速度再乘方块速度因子。
    static void move(
        PlayerMovementSimulation sim,
        Vec3 movement
    ) {
        // A zero movement skips collision resolution entirely.
        Vec3 adjusted = movement.lengthSqr() == 0.0D
            ? movement
            : Entity.collideBoundingBox(sim.player, movement, sim.boundingBox, sim.player.level(), List.of());
        // Position updates when the resolved move is non-negligible or collision removed almost
        // nothing; a tiny remainder left after a large blocked move leaves pos and boundingBox
        // unchanged.
        if (adjusted.lengthSqr() > 1.0E-7D || movement.lengthSqr() - adjusted.lengthSqr() < 1.0E-7D) {
            sim.pos = sim.pos.add(adjusted);
            EntityDimensions dimensions = sim.player.getDimensions(sim.player.getPose());
            sim.boundingBox = dimensions.makeBoundingBox(sim.pos);
        }

        // An axis counts as colliding when its resolved component differs at all from the
        // requested one.
        boolean xCollision = movement.x != adjusted.x;
        boolean yCollision = movement.y != adjusted.y;
        boolean zCollision = movement.z != adjusted.z;
        sim.horizontalCollision = xCollision || zCollision;
        // Only a downward move stopped on the y axis counts as ground; hitting a ceiling does not.
        sim.onGround = yCollision && movement.y < 0.0D;
        if (sim.onGround) {
            sim.fallDistance = 0.0D;
        } else if (adjusted.y < 0.0D) {
            // adjusted.y is negative here, so subtracting it adds the distance fallen; upward
            // moves leave fallDistance as it is.
            sim.fallDistance -= adjusted.y;
        }

        if (xCollision || zCollision || yCollision) {
            sim.velocity = new Vec3(
                xCollision ? 0.0D : sim.velocity.x,
                yCollision ? 0.0D : sim.velocity.y,
                zCollision ? 0.0D : sim.velocity.z
            );
        }

        // Applied after every move, including moves made during fluid travel.
        float velocityMultiplier = getVelocityMultiplier(sim);
        sim.velocity = new Vec3(
            sim.velocity.x * velocityMultiplier,
            sim.velocity.y,
            sim.velocity.z * velocityMultiplier
        );
    }

    // 气泡柱按是否位于表面、是否向下拉调整垂直速度；非表面时视为着地。
    static void applyBubbleColumnEffects(
        PlayerMovementSimulation sim
    ) {
        BlockPos pos = BlockPos.containing(sim.pos);
        BlockState state = sim.player.level().getBlockState(pos);

        if (!state.is(Blocks.BUBBLE_COLUMN)) {
            return;
        }

        BlockState above = sim.player.level().getBlockState(pos.above());
        // Surface means the block above has an empty collision shape and no fluid.
        boolean surface = above.getCollisionShape(sim.player.level(), pos).isEmpty() && above.getFluidState().isEmpty();
        boolean drag = state.getValue(BubbleColumnBlock.DRAG_DOWN);
        double y;

        if (surface) {
            // Example: at the surface of an upward column, y = 0.5 becomes 0.6, capped at 1.8; a
            // downward column subtracts 0.03, bounded below by -0.9.
            y = drag ? Math.max(-0.9D, sim.velocity.y - 0.03D) : Math.min(1.8D, sim.velocity.y + 0.1D);
        } else {
            y = drag ? Math.max(-0.3D, sim.velocity.y - 0.03D) : Math.min(0.7D, sim.velocity.y + 0.06D);
            // Inside a column below the surface, onGround is forced true whatever move reported.
            sim.onGround = true;
        }

        sim.velocity = new Vec3(sim.velocity.x, y, sim.velocity.z);
    }

}
