// Stand-in for Fabric API's client entity load/unload callbacks.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public final class ClientEntityEvents {
    /**
     * Only the unload event is defined here; Fabric also offers ENTITY_LOAD.
     */
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(l -> (entity, level) -> l.forEach(c -> c.onUnload(entity, level)));

    private ClientEntityEvents() {
    }

    @FunctionalInterface
    public interface Unload {
        void onUnload(Entity entity, ClientLevel level);
    }
}
