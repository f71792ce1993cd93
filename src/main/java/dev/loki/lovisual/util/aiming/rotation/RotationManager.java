package dev.loki.lovisual.util.aiming.rotation;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.rotation.internal.RotationState;
import dev.loki.lovisual.util.aiming.rotation.internal.RotationTicker;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Owns the rotation requests of all providers and, once per player tick, works out the rotation
 * sent to the server instead of the player's own.
 */
public enum RotationManager {
    INSTANCE;

    private final RotationState state = new RotationState();

    public RotationState state() {
        return state;
    }

    public void runTickLifecycle() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc != null ? mc.player : null;
        if (player == null) {
            state.clearAll();
            return;
        }
        RotationTicker.tick(state, new Rotation(player.getYRot(), player.getXRot()));
    }

    /**
     * The rotation to send, or null when the player's own rotation applies.
     */
    public Rotation getCurrentRotation() {
        return state.current();
    }
}
