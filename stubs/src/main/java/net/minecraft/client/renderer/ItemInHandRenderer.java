// Stand-in for the game's first-person held item renderer: each hand's arm pose and held item, submitted once a frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.TrackingItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final TrackingItemStackRenderState itemState = new TrackingItemStackRenderState();
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offHandItem = ItemStack.EMPTY;

    /** Takes the items the player now holds (the game eases the change in; the stand-in swaps at once). */
    public void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        mainHandItem = player.getMainHandItem();
        offHandItem = player.getOffhandItem();
    }

    public void renderHandsWithItems(float partialTick, PoseStack pose, SubmitNodeCollector collector, LocalPlayer player, int light) {
        HandRenderSelection hands = evaluateWhichHandsToRender(player);
        if (hands.renderMainHand) {
            // Equip progress stays 0 and attackAnim is used raw, where the game eases both by
            // partialTick.
            submitArmWithItem(player, partialTick, player.getXRot(), InteractionHand.MAIN_HAND, player.attackAnim, mainHandItem, 0.0F, pose, collector, light);
        }
        if (hands.renderOffHand) {
            // The off hand never swings here; the game swings whichever arm is swinging.
            submitArmWithItem(player, partialTick, player.getXRot(), InteractionHand.OFF_HAND, 0.0F, offHandItem, 0.0F, pose, collector, light);
        }
    }

    /** Both hands, or only the one that uses an item. */
    static HandRenderSelection evaluateWhichHandsToRender(LocalPlayer player) {
        // Any item use hides the other hand here; the game does so only while a bow or crossbow is
        // held.
        if (!player.isUsingItem()) return HandRenderSelection.RENDER_BOTH_HANDS;
        return player.getUsedItemHand() == InteractionHand.MAIN_HAND ? HandRenderSelection.RENDER_MAIN_HAND_ONLY : HandRenderSelection.RENDER_OFF_HAND_ONLY;
    }

    private void submitArmWithItem(AbstractClientPlayer player, float partialTick, float pitch, InteractionHand hand, float swingProgress,
                                   ItemStack item, float equipProgress, PoseStack pose, SubmitNodeCollector collector, int light) {
        boolean mainArm = hand == InteractionHand.MAIN_HAND;
        HumanoidArm arm = mainArm == (player.getMainArm() == HumanoidArm.RIGHT) ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        pose.pushPose();
        pose.translate(side * 0.56F, -0.52F - equipProgress * 0.6F, -0.72F);
        if (swingProgress > 0.0F) swingArm(swingProgress, pose, side, arm);
        renderItem(player, item, side == 1 ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                pose, collector, light);
        pose.popPose();
    }

    /** The swing moves the arm forward and in along an arc. */
    private void swingArm(float swingProgress, PoseStack pose, int side, HumanoidArm arm) {
        float arc = (float) Math.sin(Math.sqrt(swingProgress) * Math.PI);
        pose.translate(-0.4F * side * arc, 0.2F * arc, -0.2F * (float) Math.sin(swingProgress * Math.PI));
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack pose, SubmitNodeCollector collector, int light) {
        // An empty hand submits nothing, where the game draws the bare main-hand arm.
        if (stack.isEmpty()) return;
        Minecraft.getInstance().getItemModelResolver().updateForTopItem(itemState, stack, context, entity.level(), entity, entity.getId() + context.ordinal());
        itemState.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }

    /** Which hands the first-person view draws. */
    public enum HandRenderSelection {
        RENDER_BOTH_HANDS(true, true),
        RENDER_MAIN_HAND_ONLY(true, false),
        RENDER_OFF_HAND_ONLY(false, true);

        public final boolean renderMainHand;
        public final boolean renderOffHand;

        HandRenderSelection(boolean renderMainHand, boolean renderOffHand) {
            this.renderMainHand = renderMainHand;
            this.renderOffHand = renderOffHand;
        }
    }
}
