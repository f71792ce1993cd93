/*
 * Checks two event hooks through their mixin handlers, called by reflection. EventCollision
 * listeners can cancel a block's collision shape, and CrosshairTargetUpdateEvent listeners can
 * replace the picked entity. One instance of this class is registered on the event bus when the
 * class loads, so both listener methods are active during both tests. The collision test builds a
 * world directly, and the crosshair test launches a client.
 */
package dev.loki.lovisual;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.entity.CrosshairTargetUpdateEvent;
import dev.loki.lovisual.events.impl.world.EventCollision;
import dev.loki.lovisual.events.meta.EventHandler;
import dev.loki.lovisual.mixins.render.level.CrosshairTargetMixin;
import dev.loki.lovisual.mixins.world.BlockCollisionsMixin;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Through their mixins, collision listeners make a block pass-through and crosshair listeners retarget what was picked. */
class CollisionAndCrosshairEventsTest {
    /**
     * Only this position is made pass-through; the solid block at x 3 is the control case.
     */
    static final BlockPos GHOST = new BlockPos(1, 64, 2);

    static {
        // This is a static block, so it registers once per class load, on an instance separate
        // from the ones JUnit creates for each test.
        Events.BUS.register(new CollisionAndCrosshairEventsTest());
    }

    @TempDir
    static Path gameDir;

    @EventHandler
    private void passThrough(EventCollision event) {
        // The event is cancelled only for GHOST, so any other block keeps its shape.
        if (event.getPos().equals(GHOST)) event.cancel();
    }

    @EventHandler
    private void targetSelf(CrosshairTargetUpdateEvent event) {
        // Every crosshair update is sent to the local player, whatever was picked.
        event.setTargetedEntity(Minecraft.getInstance().player);
    }

    @Test
    void aCancelledBlockHasNoCollisionShape() throws Exception {
        // The parameter types must match the wrapped handler exactly, or getDeclaredMethod throws.
        Method mixin = BlockCollisionsMixin.class.getDeclaredMethod("lovisual$collision", CollisionContext.class, BlockState.class,
                CollisionGetter.class, BlockPos.class, Operation.class);
        mixin.setAccessible(true);
        // The lambda calls the real getCollisionShape in the wrapped call's argument order, so a
        // block that is not cancelled gets its normal shape.
        Operation<VoxelShape> shape = args -> ((CollisionContext) args[0]).getCollisionShape((BlockState) args[1], (CollisionGetter) args[2], (BlockPos) args[3]);
        Level level = new Level();
        BlockPos solid = new BlockPos(3, 64, 2);
        // Both blocks are stone, so only the listener can make their shapes differ.
        level.setBlockAndUpdate(GHOST, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(solid, Blocks.STONE.defaultBlockState());

        // Each call stands for BlockCollisions.computeNext asking the block's shape through the mixin's wrap.
        assertTrue(((VoxelShape) mixin.invoke(new BlockCollisionsMixin(), CollisionContext.empty(), level.getBlockState(GHOST), level, GHOST, shape)).isEmpty());
        // The solid block's event goes through, so stone keeps its full shape.
        assertFalse(((VoxelShape) mixin.invoke(new BlockCollisionsMixin(), CollisionContext.empty(), level.getBlockState(solid), level, solid, shape)).isEmpty());
    }

    @Test
    void aListenerRetargetsTheCrosshairAfterThePick() throws Exception {
        // The launch reads this property, so it must be set first.
        System.setProperty("fabric.gameDir", gameDir.toString());
        Method mixin = CrosshairTargetMixin.class.getDeclaredMethod("lovisual$crosshairTarget", float.class, CallbackInfo.class);
        mixin.setAccessible(true);
        // "pick" stands for Minecraft.pick with the mixin's call at its end.
        Main.COMMANDS.put("pick", (mc, arg) -> {
            try {
                // The callback is not cancellable, and 1.0 is passed as the partial tick.
                mixin.invoke(new CrosshairTargetMixin(), 1.0f, new CallbackInfo("pick", false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // This prints true only if a player exists and the pick now points at that same player
            // instance.
            System.out.println("crosshair on the player " + (mc.player != null && mc.crosshairPickEntity == mc.player));
        });

        String out = LauncherStartTest.launch("pick\nquit\n");

        assertTrue(out.contains("crosshair on the player true"), out);
    }
}
