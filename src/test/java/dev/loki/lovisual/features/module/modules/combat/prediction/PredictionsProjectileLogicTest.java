/*
 * Checks the in-flight trajectory prediction for a thrown snowball over a strip of stone, both
 * when it falls to the ground and when a player stands in its path. Stone is placed at y 63, so
 * its top surface is at y 64, and the helper launches the ball north along z at one block per
 * tick.
 */
package dev.loki.lovisual.features.module.modules.combat.prediction;

import dev.loki.lovisual.features.module.modules.combat.predictions.PredictionsModel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class PredictionsProjectileLogicTest {
    /**
     * Each test gets its own level, because JUnit creates a new instance for each test method by
     * default.
     */
    private final ClientLevel level = new ClientLevel();

    private ThrowableItemProjectile snowballFlyingNorthFrom(double y) {
        for (int x = -1; x <= 1; x++) {
            // Stone covers x -1 to 1 and z -1 to 30, enough for the ball to land on it rather than
            // fall past the edge.
            for (int z = -1; z <= 30; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        }
        ThrowableItemProjectile ball = new ThrowableItemProjectile(level, new ItemStack(Items.SNOWBALL));
        ball.setPos(0.5, y, 0.5);
        ball.setDeltaMovement(new Vec3(0, 0, 1.0));
        level.addEntity(ball);
        return ball;
    }

    @Test
    void aThrownSnowballLandsAfterItsFlightTime() {
        PredictionsModel.TrajectoryResult result = PredictionsProjectileLogic.predictInFlight(snowballFlyingNorthFrom(65), -1);

        assertEquals(PredictionsModel.Kind.SNOWBALL, result.kind());
        // Starting at y 65 with the stone top at 64, the ball has one block to fall; with nothing
        // in the way, the result carries no entity.
        assertEquals(9, result.flightTicks(), "a fall of one block with 0.03 gravity and 0.99 drag");
        assertEquals(64.0, result.landing().y, 1e-9);
        assertEquals(8.93, result.landing().z, 0.01);
        assertNull(result.entity());
    }

    @Test
    void aPlayerInTheWayIsHitFirst() {
        ThrowableItemProjectile ball = snowballFlyingNorthFrom(65);
        Player player = new Player(level);
        // The player stands on the ball's line at z 4.5, so the hit comes at tick 4, before the
        // 9-tick landing seen in the other test.
        player.setPos(0.5, 64, 4.5);
        level.addEntity(player);

        PredictionsModel.TrajectoryResult result = PredictionsProjectileLogic.predictInFlight(ball, -1);

        assertSame(player, result.entity());
        assertEquals(4, result.flightTicks());
    }
}
