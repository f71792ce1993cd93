package dev.loki.lovisual.util.combat.rotation;

import dev.loki.lovisual.util.aiming.data.Rotation;
import dev.loki.lovisual.util.aiming.rotation.RotationManager;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Blocks sprinting while the rotation sent to the server faces away from where the player walks:
 * a sprint is only legal moving forward, so beyond 45° of yaw difference it reads as not sprinting.
 */
public enum SprintController {
    INSTANCE;

    static final float MAX_SPRINT_YAW_DIFF = 45.0F;

    public boolean isSprintBlocked() {
        Rotation rotation = RotationManager.INSTANCE.getCurrentRotation();
        Minecraft mc = Minecraft.getInstance();
        if (rotation == null || mc == null || mc.player == null) {
            return false;
        }
        return Math.abs(Mth.wrapDegrees(rotation.yaw() - mc.player.getYRot())) > MAX_SPRINT_YAW_DIFF;
    }
}
