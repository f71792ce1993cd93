// Stand-in for Fabric API's world-render callbacks: the point after translucent geometry where the main world pass ends.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<EndMain> END_MAIN = new Event<>(l -> ctx -> l.forEach(c -> c.endMain(ctx)));

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
