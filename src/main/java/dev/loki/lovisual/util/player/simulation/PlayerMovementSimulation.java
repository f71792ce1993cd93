package dev.loki.lovisual.util.player.simulation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A copy of a player's movement state that predicts its motion one tick at a time from the given
 * input, without touching the player.
 */
public class PlayerMovementSimulation {
    public final Player player;
    public final SimulatedInput input;

    public Vec3 pos;
    public Vec3 velocity;
    public AABB boundingBox;
    public float yaw;
    public float pitch;
    public boolean sprinting;
    public boolean onGround;
    public boolean horizontalCollision;
    public boolean touchingWater;
    public double waterHeight;
    public double lavaHeight;
    public boolean gliding;
    public boolean swimming;
    public boolean jumping;
    public boolean clipLedged;
    public double fallDistance;

    public PlayerMovementSimulation(Player player, SimulatedInput input) {
        this.player = player;
        this.input = input;
        this.pos = player.position();
        this.velocity = player.getDeltaMovement();
        this.boundingBox = player.getBoundingBox();
        this.yaw = player.getYRot();
        this.pitch = player.getXRot();
        this.sprinting = player.isSprinting();
        this.onGround = player.onGround();
        this.horizontalCollision = player.horizontalCollision;
        this.fallDistance = player.fallDistance;
        this.gliding = player.isFallFlying();
    }

    /**
     * Advances the state by one tick: fluid flags, jump or swim-up, flight keys, travel, then
     * bubble columns.
     */
    public void tick() {
        updateFluidState();
        jumping = input.jump;
        sprinting = input.sprint && input.forward && !input.backward;
        swimming = sprinting && touchingWater && waterHeight > FluidPhysicsHelper.getSwimHeight(this);
        double threshold = FluidPhysicsHelper.getSwimHeight(this);
        double fluidHeight = touchingWater ? waterHeight : lavaHeight;
        if (jumping) {
            // In deep enough fluid (or off the ground in any) a jump swims up; otherwise it jumps
            // from the ground or from a shallow fluid floor.
            if (fluidHeight > 0.0 && (!onGround || fluidHeight > threshold)) {
                FluidPhysicsHelper.swimUpward(this);
            } else if (onGround || fluidHeight > 0.0) {
                FluidPhysicsHelper.jump(this);
            }
        }
        if (shouldUseRemoteFlightPhysics()) {
            double step = player.getAbilities().getFlyingSpeed() * 3.0;
            double vertical = (input.jump ? step : 0.0) - (input.sneak ? step : 0.0);
            velocity = velocity.add(0.0, vertical, 0.0);
        }
        TravelHelper.travel(this, movementInput());
        SneakAndClimbHelper.applyBubbleColumnEffects(this);
    }

    /**
     * Strafe and forward keys as the travel vector: diagonals are normalised, sneaking keeps 30%,
     * and the whole input is damped by 0.98.
     */
    Vec3 movementInput() {
        double strafe = (input.left ? 1.0 : 0.0) - (input.right ? 1.0 : 0.0);
        double forward = (input.forward ? 1.0 : 0.0) - (input.backward ? 1.0 : 0.0);
        if (strafe != 0.0 && forward != 0.0) {
            double length = Math.sqrt(strafe * strafe + forward * forward);
            strafe /= length;
            forward /= length;
        }
        if (input.sneak && !shouldUseRemoteFlightPhysics()) {
            strafe *= 0.3;
            forward *= 0.3;
        }
        return new Vec3(strafe * 0.98, 0.0, forward * 0.98);
    }

    /**
     * Water and lava depth over the feet, from the fluid blocks the box touches.
     */
    void updateFluidState() {
        waterHeight = 0.0;
        lavaHeight = 0.0;
        AABB box = boundingBox;
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockState state = player.level().getBlockState(new BlockPos(x, y, z));
                    double height = y + state.getFluidState().getOwnHeight() - box.minY;
                    if (state.getFluidState().isEmpty() || height <= 0.0) continue;
                    if (state.is(Blocks.LAVA)) {
                        lavaHeight = Math.max(lavaHeight, height);
                    } else {
                        waterHeight = Math.max(waterHeight, height);
                    }
                }
            }
        }
        touchingWater = waterHeight > 0.0;
    }

    /**
     * The block whose friction and jump factor apply: just under the feet.
     */
    public BlockPos getVelocityAffectingPos() {
        return BlockPos.containing(pos.x, boundingBox.minY - 0.5000001, pos.z);
    }

    public boolean shouldUseRemoteFlightPhysics() {
        return player.getAbilities().flying;
    }

    /**
     * In flight with neither jump nor sneak held, the height is held still.
     */
    public boolean shouldHoldVerticalMotion() {
        return shouldUseRemoteFlightPhysics() && !input.jump && !input.sneak;
    }
}
