package dev.loki.lovisual.mixinhandlers.player;

import dev.loki.lovisual.events.impl.network.EventPostSync;
import dev.loki.lovisual.events.impl.network.EventSync;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class LocalPlayerNetworkHandler {
    private Runnable eventPostAction;
    private EventSync activeSyncEvent;
    private boolean postUpdateLock;

    public boolean onSendPositionHead(LocalPlayer self, CallbackInfo ci) {
        // Skip both the allocation and the post when nothing listens.
        if (!dev.loki.lovisual.events.Events.BUS.hasListeners(EventSync.class)) return false;
        eventPostAction = null;
        var event = new EventSync(self.getYRot(), self.getXRot());
        dev.loki.lovisual.events.Events.BUS.post(event);
        activeSyncEvent = event;
        eventPostAction = event.getPostAction();
        if (event.isCancelled()) {
            activeSyncEvent = null;
            eventPostAction = null;
            ci.cancel();
            return true;
        }
        return false;
    }

    public void onSendPositionReturn() {
        // Fast-path: don't allocate + post the event when no module listens.
        if (dev.loki.lovisual.events.Events.BUS.hasListeners(EventPostSync.class)) {
            dev.loki.lovisual.events.Events.BUS.post(new EventPostSync());
        }
        if (eventPostAction != null) {
            eventPostAction.run();
            eventPostAction = null;
        }
        activeSyncEvent = null;
    }

    public dev.loki.lovisual.events.impl.network.EventSync getActiveSyncEvent() {
        return activeSyncEvent;
    }

    public boolean onPostPlayerUpdate(LocalPlayer self, CallbackInfo ci, Runnable sendPosition) {
        if (!dev.loki.lovisual.events.Events.BUS.hasListeners(dev.loki.lovisual.events.impl.player.PostPlayerUpdateEvent.class)) return false;
        if (postUpdateLock) return false;

        dev.loki.lovisual.events.impl.player.PostPlayerUpdateEvent event =
                new dev.loki.lovisual.events.impl.player.PostPlayerUpdateEvent();
        dev.loki.lovisual.events.Events.BUS.post(event);
        if (!event.isCancelled()) return false;
        ci.cancel();

        int iterations = event.getIterations();
        if (iterations <= 0) return true;
        for (int i = 0; i < iterations; i++) {
            postUpdateLock = true;
            self.tick();
            postUpdateLock = false;
            sendPosition.run();
        }
        return true;
    }

    public boolean shouldBlockSprintNetwork(boolean original) {
        if (dev.loki.lovisual.util.combat.rotation.SprintController.INSTANCE.isSprintBlocked()) return false;
        return original;
    }
}
