package dev.loki.lovisual.events.impl.network;

import dev.loki.lovisual.events.Event;

import lombok.Getter;
import lombok.Setter;

/**
 * Posted before the local player's position and rotation are sent. Setting yaw or pitch makes the
 * packet carry them instead of the player's own rotation; the post action runs after the send.
 */
public class EventSync extends Event {
    @Getter
    private float yaw;
    @Getter
    private float pitch;
    private boolean rotationOverride;
    @Getter
    @Setter
    private Runnable postAction;

    public EventSync(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
        this.rotationOverride = true;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
        this.rotationOverride = true;
    }

    public boolean hasRotationOverride() {
        return rotationOverride;
    }
}
