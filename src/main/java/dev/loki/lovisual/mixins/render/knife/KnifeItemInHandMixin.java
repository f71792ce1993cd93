package dev.loki.lovisual.mixins.render.knife;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.module.modules.visuals.knife.Knife;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets the Knife module draw the first-person held item. HEAD-inject + cancel so vanilla's
 * own item rendering doesn't draw the item on top when the module handled it.
 */
@Mixin(value = ItemInHandRenderer.class, priority = 500)
public abstract class KnifeItemInHandMixin {

    /**
     * The handler parameters must match submitArmWithItem's parameters in order, or the injection
     * will not apply.
     */
    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void lovisual$knifeFirstPerson(AbstractClientPlayer player,
                                           float tickDelta, float pitch, InteractionHand hand,
                                           float swingProgress, ItemStack item, float equipProgress,
                                           PoseStack matrices, SubmitNodeCollector queue, int light,
                                           CallbackInfo ci) {
        Knife knife = Modules.get(Knife.class);
        // Skip when the module is unavailable, and never interfere with scoping.
        if (knife == null || player.isScoping()) return;

        // Cancel only when renderFirstPerson reports that it drew the item. A false result leaves
        // vanilla rendering in place, so the item is never drawn twice or skipped.
        if (knife.renderFirstPerson(player, hand, item, matrices, queue, light, equipProgress)) {
            ci.cancel();
        }
    }

}
