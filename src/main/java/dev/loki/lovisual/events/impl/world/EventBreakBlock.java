/*
 * Carries the position of a broken block as a final field that has only a getter.
 */
package dev.loki.lovisual.events.impl.world;

import dev.loki.lovisual.events.Event;

import lombok.Getter;

import net.minecraft.core.BlockPos;

@Getter
public class EventBreakBlock extends Event {
    private final BlockPos pos;

    public EventBreakBlock(BlockPos pos) {
        this.pos = pos;
    }
}
