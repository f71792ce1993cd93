/*
 * Draws a custom crosshair at the centre of the GUI-scaled screen each HUD frame. A Riptide
 * trident that cannot be used overrides everything with a blocked cross. The Pinwheel style is
 * handed to the helper, and otherwise four segments are drawn around a gap that grows with the
 * attack cooldown through `helper.updateGap`. `Combat` reads the local player's item and timing,
 * while `CrosshairRenderHelper` holds the drawing state that `onDisable` resets.
 */
package dev.loki.lovisual.features.module.modules.visuals.player;

import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Свой прицел: крест или вертушка, зазор следует за перезарядкой удара.
 */
@ModuleInfo(id = "crosshair", displayName = "Crosshair", category = ModuleCategory.VISUALS, description = "Свой прицел с динамическим зазором")
public final class Crosshair extends Module {
    /**
     * The style is compared as the string "Pinwheel"; any other value draws the cross.
     */
    final ModeValue style = mode("style", "Cross", "Cross", "Pinwheel");
    final BooleanValue dynamicGap = bool("dynamic_gap", true);
    private final NumberValue<Float> gap = num("gap", 2.0f, 0.0f, 10.0f);
    private final NumberValue<Float> length = num("length", 5.0f, 1.0f, 15.0f);
    private final NumberValue<Float> thickness = num("thickness", 1.0f, 0.5f, 4.0f);
    private final BooleanValue outline = bool("outline", true);
    private final RGBAColorValue color = color("color", "#FFFFFFFF");

    final Combat combat = new Combat();
    private final CrosshairRenderHelper helper = new CrosshairRenderHelper(this);

    @Override
    public void onDisable() {
        helper.reset();
    }

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.FIRST;
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.player == null) return;
        // The centre is computed in GUI-scaled units, the same space the segments are drawn in.
        float cx = mc.getWindow().getGuiScaledWidth() / 2f;
        float cy = mc.getWindow().getGuiScaledHeight() / 2f;
        // Scale is fixed at 1, so thickness, length and gap are taken directly in GUI units.
        float scale = 1.0f;
        float thick = thickness.get() * scale;
        float len = length.get() * scale;
        float outlinePx = helper.outlineExpand(scale);
        // This check runs before the style branch, so the blocked cross replaces both the Pinwheel
        // and the Cross style.
        if (combat.riptideBlocked(mc.player)) {
            helper.renderRiptideBlockedCross(renderer, cx, cy, thick, len, outline.get(), outlinePx, helper.riptideColor());
            return;
        }
        int argb = color.getArgb();
        if ("Pinwheel".equals(style.get())) {
            helper.renderPinwheel(renderer, cx, cy, thick, len, argb);
            return;
        }
        // The target gap is the base gap plus cooldown times length. For example, with gap 2 and
        // length 5, a cooldown value of 0.5 gives 4.5 before `updateGap` adjusts it.
        float g = helper.updateGap(gap.get() + helper.computeCooldown() * len, scale);
        float half = thick * 0.5f;
        // The segments are left, right, top and bottom. The horizontal ones are `len` wide and
        // `thick` tall, and `half` centres each on its axis.
        helper.drawSegment(renderer, cx - g - len, cy - half, len, thick, argb, outline.get(), outlinePx);
        helper.drawSegment(renderer, cx + g, cy - half, len, thick, argb, outline.get(), outlinePx);
        helper.drawSegment(renderer, cx - half, cy - g - len, thick, len, argb, outline.get(), outlinePx);
        helper.drawSegment(renderer, cx - half, cy + g, thick, len, argb, outline.get(), outlinePx);
    }

    /** The player's combat timing the crosshair follows. */
    static final class Combat {
        /** Bow or trident draw progress 0..1 while charging, otherwise -1. */
        float getChargeProgress(LocalPlayer player) {
            // Progress is -1 when the player is missing or not using an item.
            if (player == null || !player.isUsingItem()) return -1.0f;
            ItemStack using = player.getItemInHand(player.getUsedItemHand());
            // A bow counts as full after 20 use ticks and a trident after 10; any other item gives
            // -1.
            float full = using.is(Items.BOW) ? 20.0f : using.is(Items.TRIDENT) ? 10.0f : 0.0f;
            if (full == 0.0f) return -1.0f;
            // For example, a bow held for 10 ticks gives 0.5, and one held for 30 ticks is capped
            // at 1.
            return Math.min(1.0f, player.getTicksUsingItem() / full);
        }

        float getAttackCooldownProgress() {
            LocalPlayer player = Minecraft.getInstance().player;
            // With no player the cooldown reads as fully charged (1); otherwise the attack
            // strength is read with a partial tick of 0.
            return player == null ? 1.0f : player.getAttackStrengthScale(0.0f);
        }

        /** A Riptide trident cannot be thrown out of water and rain. */
        boolean riptideBlocked(LocalPlayer player) {
            // This expects a non-null player; `onRenderHudEngine` calls it only after its null
            // check.
            ItemStack main = player.getMainHandItem();
            // A trident counts as usable in water or while the level reports rain, so no
            // enchantment check is needed in those cases.
            if (!main.is(Items.TRIDENT) || player.isInWater() || player.level().isRaining()) return false;
            for (var entry : main.getEnchantments().entrySet()) {
                Holder<?> holder = entry.getKey();
                // The Riptide enchantment is matched by registry key, and only at a level above
                // zero.
                if (entry.getIntValue() > 0 && holder.unwrapKey().filter(Enchantments.RIPTIDE::equals).isPresent()) return true;
            }
            return false;
        }
    }
}
