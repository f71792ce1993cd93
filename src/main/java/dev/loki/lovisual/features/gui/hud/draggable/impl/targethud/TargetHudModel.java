/*
 * Immutable records that carry measured equipment and status-effect layouts and per-item draw
 * positions for the target HUD; the enclosing class only groups them and its private constructor
 * blocks instances.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.targethud;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class TargetHudModel {
    private TargetHudModel() {}

    public record EquipmentEntry(ItemStack stack, float width) {
    }

    public record EquipmentLayout(List<EquipmentEntry> entries, float width, float height) {
    }

    /**
     * One item placed for drawing, with its resolved x, y and scale, unlike EquipmentEntry, which
     * holds only the stack and its measured width.
     */
    public record EquipmentRenderTask(ItemStack stack, float x, float y, float scale) {
    }

    public record EffectChip(
        MobEffectInstance effect,
        Identifier iconId,
        String text,
        float width
    ) {
    }

    public record EffectLayout(List<EffectChip> chips, float width, float height) {
    }
}
