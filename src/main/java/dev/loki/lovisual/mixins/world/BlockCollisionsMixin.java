/*
 * Wraps the collision-shape lookup inside BlockCollisions' iteration, so each visited block passes
 * through EventCollision before its shape is computed. Listeners may replace the state the shape
 * is taken from, or cancel the event to get an empty shape. With no listeners the original lookup
 * runs directly.
 */
package dev.loki.lovisual.mixins.world;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.loki.lovisual.events.Events;
import dev.loki.lovisual.events.impl.world.EventCollision;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockCollisions;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Each block met by a collision check posts EventCollision: listeners may swap the block state
 * whose shape collides, or cancel to make the block pass-through.
 */
@Mixin(BlockCollisions.class)
public class BlockCollisionsMixin {

    @WrapOperation(method = "computeNext", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/shapes/CollisionContext;getCollisionShape(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/CollisionGetter;Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/phys/shapes/VoxelShape;"))
    private VoxelShape lovisual$collision(CollisionContext context, BlockState state, CollisionGetter level, BlockPos pos,
                                          Operation<VoxelShape> original) {
        // In the fast path, no event is allocated or posted when nothing listens, so per-block
        // collision cost stays as it was.
        if (!Events.BUS.hasListeners(EventCollision.class)) return original.call(context, state, level, pos);
        // The event starts with the real state and position of the block being checked.
        EventCollision event = new EventCollision(state, pos);
        Events.BUS.post(event);
        // Cancellation takes priority over a swapped state: a cancelled event returns
        // Shapes.empty() without calling the original lookup. Otherwise the original runs with the
        // event's current state.
        return event.isCancelled() ? Shapes.empty() : original.call(context, event.getState(), level, pos);
    }
}
