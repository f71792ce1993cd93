package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * The geometry of a shulker box preview grid and its own copies of the stacks; signature is the
 * content hash it was built for.
 */
record PreviewLayout(int width, int height, int cols, int rows, float pad, float slotSize, float slotGap,
                     NonNullList<ItemStack> stacks, int signature) {
}
