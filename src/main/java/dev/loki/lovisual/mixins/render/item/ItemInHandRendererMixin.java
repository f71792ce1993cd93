/*
 * Layers HoldMyItems hand dynamics, Lua script poses and View Model offsets, scaling and swing
 * over vanilla first-person hand rendering. Head hooks on submitArmWithItem may push poses onto
 * the PoseStack and record each push in an instance flag. The matching return hook pops exactly
 * those poses, and renderItem does the same for the Lua item pose. Equip progress is rewritten
 * before the method body reads it. swingArm can be cancelled by a script or replaced by View
 * Model's own swing.
 */
package dev.loki.lovisual.mixins.render.item;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.camera.ViewModel;
import dev.loki.lovisual.features.module.modules.visuals.items.held.HoldMyItems;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.HandScripts;
import dev.loki.lovisual.features.module.modules.visuals.items.held.lua.ext.ModelAnimator;
import dev.loki.lovisual.util.animation.EquipProgressComposer;
import dev.loki.lovisual.util.animation.hand.HandDynamics;
import dev.loki.lovisual.util.animation.hand.state.HandAnimState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * True only between a successful HandDynamics push at the head of submitArmWithItem and the
     * pop at its return.
     */
    @Unique
    private boolean lovisual$handPosePushed;

    /**
     * Same pairing for the Lua hand pose. It is pushed after the dynamics pose, so it must be
     * popped first.
     */
    @Unique
    private boolean lovisual$scriptPosePushed;

    /**
     * Records whether the Lua item pose was pushed just before the stack is submitted; it is
     * cleared and popped when renderItem returns.
     */
    @Unique
    private boolean lovisual$itemPosePushed;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void lovisual$skipTickWithoutPlayer(CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Skips the tick only while a level exists but the player does not; with no level, vanilla
        // ticks as usual.
        if (mc.level != null && mc.player == null) ci.cancel();
    }

    /**
     * Applies the HoldMyItems hand dynamics and the Lua hand pose; each pushed
     * pose is popped again at RETURN.
     */
    @Inject(method = "submitArmWithItem", at = @At("HEAD"))
    private void lovisual$applyHandDynamics(AbstractClientPlayer player, float tickDelta, float pitch,
                                            InteractionHand hand, float swingProgress, ItemStack item,
                                            float equipProgress, PoseStack matrices, SubmitNodeCollector queue,
                                            int light, CallbackInfo ci) {
        HoldMyItems holdMyItems = Modules.get(HoldMyItems.class);
        if (holdMyItems == null || !holdMyItems.isEnabled()) return;

        // The main hand always passes, and the off hand passes only when offhandToo is on.
        if (hand != InteractionHand.OFF_HAND || holdMyItems.offhandToo.get()) {
            HandAnimState handAnim = holdMyItems.handAnim();
            // Without an animation state nothing is pushed, so both flags are left as the last
            // return hook set them.
            if (handAnim == null) return;

            if (holdMyItems.dynamicsActive()) {
                // apply reports whether it pushed a pose, and that result becomes the flag, so the
                // return hook pops only what was actually pushed.
                lovisual$handPosePushed = HandDynamics.apply(holdMyItems, handAnim, player, tickDelta, hand, item, matrices);
            }
            // The script pose is applied after the dynamics pose, so it nests on top of it.
            lovisual$scriptPosePushed = HandScripts.applyHandPose(
                holdMyItems, player, hand, swingProgress, equipProgress, tickDelta, item, matrices
            );
        }
    }

    @Inject(method = "submitArmWithItem", at = @At("RETURN"))
    private void lovisual$restoreHandDynamics(AbstractClientPlayer player, float tickDelta, float pitch,
                                              InteractionHand hand, float swingProgress, ItemStack item, float equipProgress,
                                              PoseStack matrices, SubmitNodeCollector queue, int light, CallbackInfo ci) {
        // Pops in reverse push order: the script pose comes off first, then the dynamics pose.
        if (lovisual$scriptPosePushed) {
            lovisual$scriptPosePushed = false;
            matrices.popPose();
        }
        if (!lovisual$handPosePushed) return;
        lovisual$handPosePushed = false;
        matrices.popPose();
    }

    @Inject(
        method = "submitArmWithItem",
        at = @At("HEAD")
    )
    private void lovisual$applyOffsets(AbstractClientPlayer player, float tickDelta, float pitch,
                                       InteractionHand hand, float swingProgress, ItemStack item,
                                       float equipProgress, PoseStack matrices, SubmitNodeCollector queue,
                                       int light, CallbackInfo ci) {
        ViewModel viewModel = Modules.get(ViewModel.class);
        if (viewModel == null || !viewModel.isEnabled()) return;

        // Translates the arm by the swing offsets, adding liquidOffsetZ to Z while the player is
        // in water or lava. For example, swingZ -0.1 with liquidOffsetZ 0.2 gives a Z of 0.1 when
        // submerged.
        matrices.translate(
            viewModel.swingX.get().floatValue(),
            viewModel.swingY.get().floatValue(),
            viewModel.swingZ.get().floatValue() + (isInLiquid(player) ? viewModel.liquidOffsetZ.get().floatValue() : 0.0F)
        );
    }

    /**
     * Combines View Model's equip lowering and HoldMyItems's equip curve into a
     * single equip progress value.
     */
    @ModifyVariable(method = "submitArmWithItem", at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private float lovisual$composeEquipProgress(float equipProgress, AbstractClientPlayer player, float tickDelta,
                                                float pitch, InteractionHand hand) {
        ViewModel viewModel = Modules.get(ViewModel.class);
        HoldMyItems holdMyItems = Modules.get(HoldMyItems.class);
        boolean lowerEnabled = viewModel != null && viewModel.isEnabled();
        // Uses the same hand rule as the head hook, and additionally requires dynamics to be
        // active.
        boolean curveEnabled = holdMyItems != null && holdMyItems.isEnabled() && holdMyItems.dynamicsActive()
            && (hand != InteractionHand.OFF_HAND || holdMyItems.offhandToo.get());

        // A Lua script can cancel the equip animation, keeping the item fully raised.
        HandScripts scripts = holdMyItems == null ? null : holdMyItems.scriptsOrNull();
        // This runs before either module's enabled state is consulted. A script cancel returns 0,
        // the fully raised position, even when neither feature is on.
        if (scripts != null && scripts.vanilla().cancelEquip(hand == InteractionHand.MAIN_HAND)) return 0f;

        // With both features off, vanilla's progress passes through untouched.
        if (!lowerEnabled && !curveEnabled) return equipProgress;
        // A feature that is off passes 1 for its strengths, alongside its false flag.
        return EquipProgressComposer.compose(
            equipProgress,
            curveEnabled, curveEnabled ? holdMyItems.easeStrength.get().floatValue() : 1f, curveEnabled ? holdMyItems.swayIntensity.get().floatValue() : 1f,
            lowerEnabled, lowerEnabled ? viewModel.equipLowering.get().floatValue() : 1f
        );
    }

    @Unique
    private boolean isInLiquid(AbstractClientPlayer player) {
        // A null player counts as not in liquid, so no liquid offset is added.
        return player != null && (player.isInWater() || player.isInLava());
    }

    /**
     * Right before the item stack is submitted: applies the Lua item pose and,
     * in first person, View Model's mini item scaling.
     */
    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"
        )
    )
    private void lovisual$scaleMiniItems(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx,
                                         PoseStack ms, SubmitNodeCollector queue, int light, CallbackInfo ci) {
        // The Lua item pose is applied before View Model scales on top of it.
        HoldMyItems held = Modules.get(HoldMyItems.class);
        // Runs whenever the module exists, with no isEnabled check, and overwrites the flag on
        // every renderItem call in any display context.
        if (held != null) lovisual$itemPosePushed = HandScripts.applyItemPose(held, entity, stack, ctx, ms);

        ViewModel viewModel = Modules.get(ViewModel.class);
        if (viewModel == null || !viewModel.isEnabled()) return;
        // Mini scaling is limited to first-person display contexts, while the Lua item pose above
        // applies in all of them.
        if (!ctx.firstPerson()) return;
        if (viewModel.shouldScale(stack)) viewModel.applyMini(ms, stack);
    }

    /** Clears the model animator and withdraws the Lua item pose. */
    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
        at = @At("RETURN")
    )
    private void lovisual$restoreItemPose(LivingEntity entity, ItemStack stack, ItemDisplayContext ctx,
                                          PoseStack ms, SubmitNodeCollector queue, int light, CallbackInfo ci) {
        // The animator is cleared on every return, even when no item pose was pushed.
        ModelAnimator.INSTANCE.clear();
        if (!lovisual$itemPosePushed) return;
        lovisual$itemPosePushed = false;
        ms.popPose();
    }

    @Inject(
        method = "swingArm",
        at = @At("HEAD"),
        cancellable = true
    )
    private void lovisual$customSwing(float swingProgress, PoseStack poseStack, int side, HumanoidArm arm, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        HoldMyItems held = Modules.get(HoldMyItems.class);
        HandScripts scripts = held == null ? null : held.scriptsOrNull();
        // The arm is compared with the main-hand option, so cancelSwing gets true for the main
        // arm. A cancel here skips both vanilla's swing and View Model's swing.
        if (scripts != null && scripts.vanilla().cancelSwing(arm == mc.options.mainHand().get())) {
            ci.cancel();
            return;
        }

        ViewModel viewModel = Modules.get(ViewModel.class);
        if (viewModel == null || !viewModel.isEnabled()) return;
        if (mc.player == null) return;

        // The decision uses the main-hand item whichever arm is swinging.
        ItemStack stack = mc.player.getMainHandItem();
        if (!viewModel.shouldSwing(stack)) return;
        // Items that bypass the rotation transform keep vanilla's swing unchanged.
        if (viewModel.shouldBypassRotationTransform(stack)) return;
        // Cancelling before applying makes View Model's swing replace vanilla's swing rather than
        // stack on it.
        ci.cancel();

        viewModel.applySwingAnimation(swingProgress, poseStack, arm);
    }
}
