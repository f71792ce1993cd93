package dev.loki.lovisual.features.module.modules.visuals.effects.elytratrails.pose;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ElytraAnimationState;
import net.minecraft.world.phys.Vec3;

/**
 * Adapts an {@link AbstractClientPlayer} into a {@link WingTipLocator.Pose} snapshot at the current
 * partial-tick. The result is the input that {@link WingTipLocator} consumes.
 */
public final class ElytraPoses {

    private ElytraPoses() {
    }

    /**
     * Builds the pose at the render partial tick. Every time-based field takes the same partial,
     * so glide progress and spin advance smoothly between ticks and stay in step with position.
     */
    public static WingTipLocator.Pose of(AbstractClientPlayer player, float partial) {
        Vec3 pos = player.getPosition(partial);
        // Interpolate the movement vector between the previous and the current tick.
        Vec3 delta = player.avatarState().deltaMovementOnPreviousTick()
                .lerp(player.getDeltaMovement(), partial);
        Vec3 view = player.getViewVector(partial);
        // Only the horizontal parts of the interpolated motion and view are used. Near-vertical
        // movement or view gives a turn of 0.
        float flying = WingTipLocator.flyingYRot(delta.x, delta.z, view.x, view.z);
        float bodyYaw = Mth.rotLerp(partial, player.yBodyRotO, player.yBodyRot);
        ElytraAnimationState wing = player.elytraAnimationState;
        return new WingTipLocator.Pose(pos.x, pos.y, pos.z, bodyYaw, player.getXRot(partial),
                player.getScale(), player.isCrouching(), player.isAutoSpinAttack(),
                player.getFallFlyingTicks() + partial, flying, player.tickCount + partial,
                wing.getRotX(partial), wing.getRotY(partial), wing.getRotZ(partial));
    }

    /** Movement speed (magnitude of the delta vector) in blocks/tick. */
    public static float speed(AbstractClientPlayer player) {
        // Reads the current tick's movement, not the interpolated one used in of(). For example, a
        // delta of (0.3, 0, 0.4) gives 0.5.
        return (float) player.getDeltaMovement().length();
    }
}
