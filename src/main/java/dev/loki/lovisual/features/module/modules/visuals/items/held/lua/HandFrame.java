package dev.loki.lovisual.features.module.modules.visuals.items.held.lua;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Everything a Lua hand script may need for one frame of one hand. */
public record HandFrame(Player player, ItemStack stack, boolean mainHand, boolean rightArm, float swingProgress,
                        float equipProgress, float tickDelta, PoseStack pose) {
}
