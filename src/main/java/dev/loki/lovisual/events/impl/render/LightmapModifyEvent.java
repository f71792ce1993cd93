package dev.loki.lovisual.events.impl.render;

import dev.loki.lovisual.events.Event;

import net.minecraft.client.renderer.state.LightmapRenderState;

/**
 * Posted when the lightmap state is prepared, so listeners can change its colours.
 */
public final class LightmapModifyEvent extends Event {
    private final LightmapRenderState state;

    public LightmapModifyEvent(LightmapRenderState state) {
        this.state = state;
    }

    public LightmapRenderState state() {
        return state;
    }
}
