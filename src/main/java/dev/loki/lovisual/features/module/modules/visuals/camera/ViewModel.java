package dev.loki.lovisual.features.module.modules.visuals.camera;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.modules.visuals.camera.swing.SwingAnimator;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * The first-person view model: moves and scales the held item, lowers the equip animation and
 * replaces the swing with one of the {@link SwingAnimator} styles.
 */
@ModuleInfo(
        id = "viewmodel",
        displayName = "ViewModel",
        category = ModuleCategory.VISUALS
)
public class ViewModel extends Module {
    public final NumberValue<Float> swingX = num("viewModelX", "x", 0.0f, -1.0f, 1.0f);
    public final NumberValue<Float> swingY = num("viewModelY", "y", 0.0f, -1.0f, 1.0f);
    public final NumberValue<Float> swingZ = num("viewModelZ", "z", 0.0f, -1.0f, 1.0f);
    public final NumberValue<Float> liquidOffsetZ = num("viewModelLiquidOffsetZ", "liquid_offset_z", 0.0f, -1.0f, 1.0f);
    public final NumberValue<Float> equipLowering = num("viewModelEquipLowering", "equip_lowering", 1.0f, 0.0f, 1.0f);
    private final NumberValue<Float> scale = num("viewModelScale", "scale", 1.0f, 0.3f, 1.5f);
    private final ModeValue swingMode = modeSetting("viewModelSwing", "swing", "Vanilla",
            "Vanilla", "Smooth", "Slide", "Stab", "Spin", "Chop", "Punch", "Block");
    private final NumberValue<Float> swingPower = visibleWhen(num("viewModelSwingPower", "swing_power", 1.0f, 0.1f, 2.0f),
            () -> !"Vanilla".equals(swingMode.get()));

    /** True when the item is drawn at a scale other than 1. */
    public boolean shouldScale(ItemStack stack) {
        return !stack.isEmpty() && scale.get() != 1.0f;
    }

    public void applyMini(PoseStack ms, ItemStack stack) {
        float s = scale.get();
        ms.scale(s, s, s);
    }

    /** True when a swing style other than Vanilla replaces the swing of a held item. */
    public boolean shouldSwing(ItemStack stack) {
        return !stack.isEmpty() && !"Vanilla".equals(swingMode.get());
    }

    /** An item in use (eating, drawing a bow, blocking) keeps the vanilla swing. */
    public boolean shouldBypassRotationTransform(ItemStack stack) {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.isUsingItem();
    }

    public void applySwingAnimation(float swingProgress, PoseStack ms, HumanoidArm arm) {
        float side = arm == HumanoidArm.RIGHT ? 1.0f : -1.0f;
        float sin1 = Mth.sin(swingProgress * swingProgress * (float) Math.PI);
        float sin2 = Mth.sin(Mth.sqrt(swingProgress) * (float) Math.PI);
        ms.translate(side * 0.56f, -0.52f, -0.72f);
        SwingAnimator.apply(swingMode.get(), ms,
                new SwingAnimator.Params(swingProgress, Mth.sin(swingProgress * (float) Math.PI), sin1, sin2, swingPower.get()));
    }
}
