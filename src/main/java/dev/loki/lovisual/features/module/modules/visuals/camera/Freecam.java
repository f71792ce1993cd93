package dev.loki.lovisual.features.module.modules.visuals.camera;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.phys.Vec3;

/**
 * Detaches the camera from the player: while enabled the movement keys fly the camera (in the
 * direction the player looks) and no longer drive the player, who can be frozen in place.
 */
@ModuleInfo(
        id = "freecam",
        displayName = "Freecam",
        category = ModuleCategory.VISUALS
)
public class Freecam extends Module {
    private final NumberValue<Float> speed = num("freecamSpeed", "speed", 1.0f, 0.1f, 5.0f);
    private final BooleanValue freezePlayer = bool("freecamFreezePlayer", "freeze_player", true);
    private final BooleanValue disableOnDamage = bool("freecamDisableOnDamage", "disable_on_damage", true);

    private Vec3 cameraPosition;

    @Override
    public void onEnable() {
        Minecraft mc = Minecraft.getInstance();
        cameraPosition = mc != null && mc.player != null ? mc.player.getEyePosition() : null;
    }

    @Override
    public void onDisable() {
        cameraPosition = null;
    }

    /** Moves the camera by the held movement keys: speed blocks a tick, forward along the look. */
    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (cameraPosition == null || mc.player == null) return;
        Options o = mc.options;
        double forward = axis(o.keyUp.isDown(), o.keyDown.isDown());
        double strafe = axis(o.keyLeft.isDown(), o.keyRight.isDown());
        double up = axis(o.keyJump.isDown(), o.keyShift.isDown());
        if (forward == 0 && strafe == 0 && up == 0) return;
        Vec3 look = Vec3.directionFromRotation(mc.player.getXRot(), mc.player.getYRot());
        // Left of the look, flat: yaw 0 looks to +z, so its left is +x.
        Vec3 left = Vec3.directionFromRotation(0, mc.player.getYRot() - 90.0f);
        Vec3 move = look.scale(forward).add(left.scale(strafe)).add(0, up, 0);
        cameraPosition = cameraPosition.add(move.normalize().scale(speed.get()));
    }

    private static double axis(boolean positive, boolean negative) {
        return (positive ? 1 : 0) - (negative ? 1 : 0);
    }

    /** Where the camera is while enabled; null when off. */
    public Vec3 cameraPosition() {
        return cameraPosition;
    }

    public boolean isCameraInput() {
        return isEnabled() && cameraPosition != null;
    }

    public boolean freezePlayer() {
        return freezePlayer.get();
    }

    public boolean disableOnDamage() {
        return disableOnDamage.get();
    }
}
