// Stand-in for Fabric API's client start and stop callbacks.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientLifecycleEvents {
    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>(l -> mc -> l.forEach(c -> c.onClientStarted(mc)));
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(l -> mc -> l.forEach(c -> c.onClientStopping(mc)));

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }
}
