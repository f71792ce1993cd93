/*
 * Checks single movement steps of the player simulation against known values. These cover a sprint
 * jump's lift and forward push, landing on a block and ending a fall, and stopping at a ledge
 * while sneaking. They also cover diagonal and sneak input scaling, and the vertical change while
 * gliding. Each test builds the simulation from a player placed in a small client level.
 */
package dev.loki.lovisual.util.player.simulation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerMovementSimulationTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own level, player and input.
     */
    private final ClientLevel level = new ClientLevel();
    private final Player player = new Player(level);
    private final SimulatedInput input = new SimulatedInput();

    /**
     * Puts stone at y 63 and stands the player on its top at the block centre before the
     * simulation is built from the player.
     */
    private PlayerMovementSimulation standingOnStone() {
        level.setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64, 0.5);
        player.setOnGround(true);
        return new PlayerMovementSimulation(player, input);
    }

    @Test
    void sprintJumpRisesAndPushesForward() {
        PlayerMovementSimulation sim = standingOnStone();
        sim.sprinting = true;
        FluidPhysicsHelper.jump(sim);
        // 0.42 is the jump's upward speed; sprinting adds 0.2 along the facing direction.
        assertEquals(0.42, sim.velocity.y, 1e-6);
        assertEquals(0.2, sim.velocity.z, 1e-6, "yaw 0 faces +z");
    }

    @Test
    void fallingOntoStoneLandsAndClearsFallDistance() {
        PlayerMovementSimulation sim = standingOnStone();
        // Starts 0.3 above the stone top at 64, falling 0.5. The move would end at 63.8, and the
        // test expects it to be cut to exactly 64.
        sim.pos = new Vec3(0.5, 64.3, 0.5);
        // The box is rebuilt so it matches the new position.
        sim.boundingBox = player.getDimensions(player.getPose()).makeBoundingBox(sim.pos);
        sim.onGround = false;
        sim.fallDistance = 2.0;
        sim.velocity = new Vec3(0, -0.5, 0);

        SneakAndClimbHelper.move(sim, sim.velocity);

        assertEquals(64.0, sim.pos.y, 1e-9);
        assertTrue(sim.onGround);
        assertEquals(0.0, sim.velocity.y);
        assertEquals(0.0, sim.fallDistance);
    }

    @Test
    void sneakingStopsAtTheLedge() {
        PlayerMovementSimulation sim = standingOnStone();
        input.sneak = true;
        Vec3 clipped = SneakAndClimbHelper.adjustMovementForSneaking(sim, new Vec3(1.0, 0, 0));
        // A full block of +x motion from the centre would leave the stone; the clipped move must
        // stay short and set clipLedged.
        assertTrue(clipped.x < 0.85, "must keep a foot over the block, got " + clipped.x);
        assertTrue(sim.clipLedged);
    }

    @Test
    void diagonalInputIsNormalisedAndSneakKeepsThirty() {
        PlayerMovementSimulation sim = standingOnStone();
        input.forward = true;
        input.left = true;
        // Forward and left together make a diagonal of length √2, which is scaled to unit length
        // and by 0.98, so each axis is about 0.693. Sneaking multiplies that by 0.3, giving about
        // 0.208.
        assertEquals(0.98 / Math.sqrt(2), sim.movementInput().z, 1e-9);
        input.sneak = true;
        assertEquals(0.3 * 0.98 / Math.sqrt(2), sim.movementInput().x, 1e-9);
    }

    @Test
    void levelGlideKeepsAQuarterOfGravity() {
        player.setPos(0.5, 100, 0.5);
        player.setFallFlying(true);
        player.setDeltaMovement(new Vec3(0, 0, 1));
        PlayerMovementSimulation sim = new PlayerMovementSimulation(player, input);

        sim.tick();

        assertEquals(-0.0176, sim.velocity.y, 1e-4);
        // The position moves by the velocity the tick ends with, so the velocity is updated before
        // the move.
        assertEquals(100 + sim.velocity.y, sim.pos.y, 1e-9);
        assertTrue(sim.velocity.z > 0.99);
    }
}
