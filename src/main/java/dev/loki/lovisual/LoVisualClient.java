package dev.loki.lovisual;

import dev.loki.lovisual.util.resources.RenderResourceReadiness;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

/**
 * The mod's client entrypoint: creates the client's parts, activates the {@link Lifecycle} and
 * hooks the parts to the game.
 */
public final class LoVisualClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        Lifecycle.activate();
        RenderResourceReadiness.setReady(true);
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> Lifecycle.shutdown());
    }
}
