// Stand-in for Fabric API's client tick callbacks.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    /**
     * Fabric also has START_WORLD_TICK and END_WORLD_TICK, which are absent here.
     */
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(l -> mc -> l.forEach(c -> c.onStartTick(mc)));
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> mc -> l.forEach(c -> c.onEndTick(mc)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
