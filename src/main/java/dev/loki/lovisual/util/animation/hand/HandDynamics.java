package dev.loki.lovisual.util.animation.hand;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.render.helpers.util.TickDelta;
import dev.loki.lovisual.util.animation.hand.state.HandAnimState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * Renderer-side orchestrator for hand dynamics.
 *
 * <p>Two-phase contract:
 * <ol>
 *   <li>{@link #beginFrame(HandAnimState, net.minecraft.client.player.AbstractClientPlayer, float)}
 *       — called once per frame. Reads the local player's view + use state,
 *       advances sway/drift/join. Pure state advancement.</li>
 *   <li>{@link #apply(HoldMyItems, HandAnimState, net.minecraft.client.player.AbstractClientPlayer, float, net.minecraft.world.InteractionHand, net.minecraft.world.item.ItemStack, com.mojang.blaze3d.vertex.PoseStack)}
 *       — composes the effect translations/rotations onto the
 *       {@link PoseStack} and returns whether a pose was pushed.</li>
 * </ol>
 */
public final class HandDynamics {
    /**
     * A composed pose with every component at or below this magnitude pushes nothing, so idle
     * frames leave the stack untouched.
     */
    private static final float SIGNIFICANT_EPSILON = 0.0001f;

    /**
     * Static utility; no instances.
     */
    private HandDynamics() {}

    /**
     * Advance per-frame state for the local player. Meant to be called once
     * per frame.
     */
    public static void beginFrame(HandAnimState state,
                                   AbstractClientPlayer player,
                                   float tickDelta) {
        // The level is passed only as an identity key, and swapping it restarts the join
        // animation. Both use flags are false when no item is in use.
        state.beginFrame(player,
                Minecraft.getInstance().level,
                player.getViewYRot(tickDelta),
                player.getViewXRot(tickDelta),
                player.isUsingItem() && player.getUsedItemHand() == InteractionHand.MAIN_HAND,
                player.isUsingItem() && player.getUsedItemHand() == InteractionHand.OFF_HAND,
                TickDelta.fixedDeltaTicks());
    }

    /**
     * Apply the composed dynamics pose to the pose stack at the current
     * position.
     *
     * <p>Must be called BEFORE the item is drawn, so it ends up as a final
     * rigid translate/rotate over the item's local space.
     *
     * @return true if a pose was pushed onto the stack (the caller must pop
     *         it); false if no pose change was applied.
     */
    public static boolean apply(HoldMyItems module,
                                 HandAnimState state,
                                 AbstractClientPlayer player,
                                 float tickDelta,
                                 InteractionHand hand,
                                 ItemStack item,
                                 PoseStack matrices) {
        final boolean mainHand = hand == InteractionHand.MAIN_HAND;
        // A disabled toggle yields a strength of 0, which skips the matching branch below.
        final float bobStrength = module.walkBob.get() ? module.bobStrength.get() : 0f;
        final float driftStrength = module.useDrift.get() ? module.driftStrength.get() : 0f;
        final boolean usingThisHand = player.isUsingItem() && player.getUsedItemHand() == hand;
        // Drift is read only for the hand currently in use, so it drops to 0 on the first frame
        // the use stops, whatever the smoothed state still holds.
        final float drift = usingThisHand ? state.drift(mainHand) : 0f;
        // True when this hand renders on the right: main hand with a right main arm, or off hand
        // with a left main arm.
        final boolean rightArm = (player.getMainArm() == HumanoidArm.RIGHT) == mainHand;

        // Sway is always composed. With an intensity of 0 or below it returns ZERO and adds
        // nothing.
        HandPoseMath.Pose p = HandPoseMath.sway(state.sway().yawLag(),
                state.sway().pitchLag(), module.swayIntensity.get());
        if (bobStrength > 0f) {
            p = HandPoseMath.add(p, HandPoseMath.bob(
                    player.walkAnimation.position(tickDelta),
                    BobMath.amplitude(player.walkAnimation.speed(tickDelta)),
                    bobStrength));
        }

        if (driftStrength > 0f && drift > 0f) {
            p = HandPoseMath.add(p, HandPoseMath.drift(drift, driftStrength, rightArm));
        }

        if (module.joinAppear.get()) {
            p = HandPoseMath.add(p, HandPoseMath.joinDrop(state.joinProgress()));
        }

        // Grip is skipped while this hand is using its item and for items that are not held along
        // their long axis.
        if (module.gripEnabled.get() && !usingThisHand && HeldAlongFist.test(item)) {
            final float side = rightArm ? 1f : -1f;

            p = HandPoseMath.add(p, HandPoseMath.grip(
                    module.gripExtend.get(),
                    module.gripSlide.get(),
                    module.gripOut.get(),
                    module.gripForward.get(),
                    module.gripTilt.get(),
                    module.gripTurn.get(),
                    module.gripRoll.get(),
                    side));
        }

        // No pose is pushed on this path, so the caller must not pop.
        if (!p.isSignificant(SIGNIFICANT_EPSILON)) return false;

        // Balanced by the caller's pop whenever this method returns true.
        matrices.pushPose();
        // The translation comes before the rotations, so the offset is in the unrotated frame.
        // Rotations are applied X, then Y, then Z; reordering them changes the result.
        matrices.translate(p.dx(), p.dy(), p.dz());
        if (p.rx() != 0f) matrices.mulPose(Axis.XP.rotationDegrees(p.rx()));
        if (p.ry() != 0f) matrices.mulPose(Axis.YP.rotationDegrees(p.ry()));
        if (p.rz() != 0f) matrices.mulPose(Axis.ZP.rotationDegrees(p.rz()));
        return true;
    }
}
