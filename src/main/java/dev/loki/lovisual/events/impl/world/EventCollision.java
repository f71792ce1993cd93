/*
 * Pairs a block position with its block state, with the state passed to the constructor first. The
 * position is final, while the state has a setter so listeners can swap it.
 */
package dev.loki.lovisual.events.impl.world;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

@Getter
@Setter
public class EventCollision extends Event {
    private final BlockPos pos;
    private BlockState state;

    public EventCollision(BlockState state, BlockPos pos) {
        this.state = state;
        this.pos = pos;
    }


}
