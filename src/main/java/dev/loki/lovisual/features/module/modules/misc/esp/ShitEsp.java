package dev.loki.lovisual.features.module.modules.misc.esp;

import dev.loki.lovisual.config.values.collection.ItemIdSetValue;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

/** Colours items whose id sits in one of three per-module lists, each with its own colour. */
@ModuleInfo(id = "shitesp", displayName = "ShitESP", category = ModuleCategory.MISC)
public class ShitEsp extends dev.loki.lovisual.features.module.core.Module {

    /**
     * The three id sets are independent. An id may sit in several of them, and colorFor then uses
     * the first match in A, B, C order.
     */
    private final ItemIdSetValue groupA = itemList("shitEspGroupA", "group_a", TextListSetting.PickerMode.ALL);
    private final RGBAColorValue colorA = color("shitEspColorA", "color_a", "#80FF3B30");

    private final ItemIdSetValue groupB = itemList("shitEspGroupB", "group_b", TextListSetting.PickerMode.ALL);
    private final RGBAColorValue colorB = color("shitEspColorB", "color_b", "#8030FF9A");

    private final ItemIdSetValue groupC = itemList("shitEspGroupC", "group_c", TextListSetting.PickerMode.ALL);
    private final RGBAColorValue colorC = color("shitEspColorC", "color_c", "#80309CFF");

    /** Colour for {@code stack}, or null when its item is in none of the groups. Group A wins over B over C if an item appears in several. */
    public Integer colorFor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // Registry keys take the form namespace:path, for example "minecraft:stone". The id is
        // lowercased, so stored entries only match if they are lowercase too.
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase();
        // get() may return null. A null set is treated like an empty one, both here and in
        // hasAnyGroup.
        Set<String> setA = groupA.get();
        if (setA != null && setA.contains(id)) {
            return colorA.getArgb();
        }
        Set<String> setB = groupB.get();
        if (setB != null && setB.contains(id)) {
            return colorB.getArgb();
        }
        Set<String> setC = groupC.get();
        if (setC != null && setC.contains(id)) {
            return colorC.getArgb();
        }
        return null;
    }

    /** True when at least one group is non-empty. */
    public boolean hasAnyGroup() {
        // Callers can use this to skip per-stack lookups when every group is null or empty.
        Set<String> setA = groupA.get();
        Set<String> setB = groupB.get();
        Set<String> setC = groupC.get();
        return (setA != null && !setA.isEmpty()) || (setB != null && !setB.isEmpty()) || (setC != null && !setC.isEmpty());
    }
}
