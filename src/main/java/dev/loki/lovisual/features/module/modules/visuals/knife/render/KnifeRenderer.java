package dev.loki.lovisual.features.module.modules.visuals.knife.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.loki.lovisual.features.module.modules.visuals.knife.KnifeSkin;
import dev.loki.lovisual.features.module.modules.visuals.knife.anim.KnifeAnimator;
import dev.loki.lovisual.features.module.modules.visuals.knife.model.KnifeModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.joml.Matrix4f;

/**
 * Draws an animated knife: the first-person viewmodel and the third-person item.
 *
 * <p><b>First person</b> lowers the view by the retire amount, mirrors it for left-handed players,
 * drives the view from the {@code camera} bone, re-centers the model on the view-anchor bone, then
 * draws the model and the player's own arms anchored at the hand bones.
 *
 * <p><b>Third person</b> places the item in the hand and draws it alone in bind pose: the grip
 * translate, the skin's third-person transform, a {@code Z*180} roll, then the third-person hand pivot.
 */
public final class KnifeRenderer {

    /** The held item slides down this many units, times {@code retire}. */
    private static final float EQUIP_DROP = -0.6f;

    /** Shift from a hand bone to the player arm's origin, in blocks. */
    private static final float ARM_ALIGN_X = 0.0625f, ARM_ALIGN_Y = 0.5f;

    /** Third-person grip translate in blocks. */
    private static final float THIRD_HAND_X = 0.0625f, THIRD_HAND_Y = 0.125f, THIRD_HAND_Z = -0.625f;

    /**
     * arm() reads primary.world after build, so the arms must be drawn after primary.build in the
     * same call.
     */
    private final KnifeBones primary = new KnifeBones();
    /** Bind-pose bones for the third-person item. */
    private final KnifeBones rest = new KnifeBones();
    /**
     * Scratch matrix reused for both arms in turn.
     */
    private final Matrix4f armPose = new Matrix4f();

    /** Draws the viewmodel; {@code retire} lowers it by {@code retire * EQUIP_DROP}. */
    public void firstPerson(AbstractClientPlayer player, KnifeSkin skin, KnifeModel model, KnifeAnimator animator,
                            PoseStack stack, SubmitNodeCollector collector, int light, float retire) {
        float[] pose = animator.pose();
        // Left-handed players get the whole view mirrored by a negative X scale.
        boolean mirrored = player.getMainArm() == HumanoidArm.LEFT;

        stack.pushPose();
        // For example, retire 0.5 lowers the view by 0.3 blocks, and retire 0 leaves it in place.
        stack.translate(0.0f, retire * EQUIP_DROP, 0.0f);
        if (mirrored) stack.scale(-1.0f, 1.0f, 1.0f);

        // The camera motion goes on the stack before the anchor shift, so the shift happens inside
        // the animated camera frame.
        applyCamera(model, pose, stack);
        applyViewAnchor(model, stack);
        primary.build(model, pose, animator.hidden());
        KnifeGeometry.submit(primary, model, skin.texture(), stack, collector, light);

        arm(model.rightHand(), true, mirrored, player, stack, collector, light);
        arm(model.leftHand(), false, mirrored, player, stack, collector, light);
        stack.popPose();
    }

    /** Draws the third-person item in the player's {@code arm}. */
    public void thirdPerson(KnifeSkin skin, KnifeModel model, HumanoidArm arm, PoseStack stack,
                            SubmitNodeCollector collector, int light) {
        // Picks the skin's per-arm transform.
        KnifeSkin.Transform grip = arm == HumanoidArm.RIGHT ? skin.thirdRight() : skin.thirdLeft();
        stack.pushPose();
        // X is negated for the left arm so the grip offset mirrors across the body.
        stack.translate((arm == HumanoidArm.LEFT ? -1.0f : 1.0f) * THIRD_HAND_X, THIRD_HAND_Y, THIRD_HAND_Z);
        // The skin translation is in pixels, so /16 turns it into blocks.
        stack.translate(grip.translation()[0] / 16f, grip.translation()[1] / 16f, grip.translation()[2] / 16f);
        // Rotations compose X, then Y, then Z, then scale, in that order.
        stack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(grip.rotation()[0]));
        stack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(grip.rotation()[1]));
        stack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(grip.rotation()[2]));
        stack.scale(grip.scale()[0], grip.scale()[1], grip.scale()[2]);
        stack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(180.0f));
        int hand = model.thirdPersonHand();
        // Moves the grip bone's pivot to the origin. Without that bone, the model origin stays at
        // the grip.
        if (hand >= 0) stack.translate(-model.pivotX(hand) / 16f, -model.pivotY(hand) / 16f, -model.pivotZ(hand) / 16f);
        // Null pose and null hidden give the bind pose with every bone visible except the hands.
        rest.build(model, null, null);
        KnifeGeometry.submit(rest, model, skin.texture(), stack, collector, light);
        stack.popPose();
    }

    /** Applies the camera bone's animated offset ({@code /16}) and rotation to the view. */
    private static void applyCamera(KnifeModel model, float[] pose, PoseStack stack) {
        // at is -9 when there is no camera bone, and the camera < 0 check below covers that.
        int camera = model.camera(), at = camera * 9;
        // Missing bone or short pose means no camera motion.
        if (camera < 0 || at + 9 > pose.length) return;
        // Y and Z translation and Z rotation are negated relative to the bone data.
        stack.translate(pose[at + 3] / 16f, -pose[at + 4] / 16f, -pose[at + 5] / 16f);
        // Applied as Z, then Y, then X, the same order KnifeBones uses for bone rotation.
        stack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(-pose[at + 2]));
        stack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(pose[at + 1]));
        stack.mulPose(com.mojang.math.Axis.XP.rotationDegrees(pose[at]));
    }

    /** Moves the view-anchor bone's pivot to the origin. */
    private static void applyViewAnchor(KnifeModel model, PoseStack stack) {
        int anchor = model.viewAnchor();
        if (anchor < 0) return;
        stack.translate(-model.pivotX(anchor) / 16f, -model.pivotY(anchor) / 16f, -model.pivotZ(anchor) / 16f);
    }

    /** One player arm at the hand handle: bone matrix → align shift → (mirror) → held-item arm render. */
    private void arm(int bone, boolean right, boolean mirrored, AbstractClientPlayer player, PoseStack stack,
                     SubmitNodeCollector collector, int light) {
        if (bone < 0) return;
        // No player renderer means no arm is drawn.
        AvatarRenderer<?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getPlayerRenderer(player);
        if (renderer == null) return;
        Identifier skin = player.getSkin().body().texturePath();

        // Align shift in the hand bone's frame, with X flipped per side: right is -0.0625, left is
        // +0.0625.
        armPose.set(primary.world[bone]).translate(right ? -ARM_ALIGN_X : ARM_ALIGN_X, ARM_ALIGN_Y, 0.0f);
        stack.pushPose();
        stack.mulPose(armPose);
        // A second X flip in the arm's local frame, on top of the view-level flip.
        if (mirrored) stack.scale(-1.0f, 1.0f, 1.0f);
        if (right) renderer.renderRightHand(stack, collector, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
        else renderer.renderLeftHand(stack, collector, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
        stack.popPose();
    }
}
