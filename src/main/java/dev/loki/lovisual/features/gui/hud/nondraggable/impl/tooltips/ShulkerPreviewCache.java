/*
 * Builds the 9×3 shulker-box preview grid for the stack whose tooltip is showing, and memoizes it
 * across frames. `buildLayout` reads the current stack and draw context from `TooltipState`. It
 * copies the box's container contents into 27 slots and hashes them into a signature. It then
 * reuses the single static cached `PreviewLayout` while the signature and the padding, slot size
 * and gap stay the same. The static fields act as one shared cache slot, so only the most recent
 * box's layout is kept. The other static helpers are the shulker checks and the copy and hash
 * steps used on that path.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

final class ShulkerPreviewCache {
    static final int SHULKER_HINT_COLOR = 0xFFFFAA00;

    private static final float PADDING = 4f;
    private static final float SLOT_GAP = 2f;

    private static PreviewLayout cache;
    private static int cacheSignature;
    private static float cachePad;
    private static float cacheSlotSize;
    private static float cacheSlotGap;
    private static boolean cacheHasItems;

    private ShulkerPreviewCache() {
    }

    /**
     * Returns null unless the preview feature is active and held, the tooltip stack is a shulker
     * box with a container component, and a draw context exists; otherwise returns a layout, or
     * null for an empty box.
     */
    static PreviewLayout buildLayout() {
        BetterTooltips self = BetterTooltips.get();
        if (self == null || !self.isShulkerPreviewActive()) return null;
        if (!self.isShulkerPreviewHeld()) return null;

        ItemStack tooltipStack = TooltipState.getStack();
        GuiGraphicsExtractor ctx = TooltipState.getCtx();
        if (tooltipStack == null || tooltipStack.isEmpty() || !isShulkerBox(tooltipStack) || ctx == null) return null;

        ItemContainerContents container = tooltipStack.get(DataComponents.CONTAINER);
        if (container == null) return null;

        int cols = 9;
        int rows = 3;
        NonNullList<ItemStack> stacks = NonNullList.withSize(cols * rows, ItemStack.EMPTY);
        // Slots the container does not fill stay `ItemStack.EMPTY`, so the list always has 27
        // entries in row-major order.
        container.copyInto(stacks);

        float pad = PADDING;
        float slotSize = self.shulkerPreviewSlotSize();
        float gap = SLOT_GAP;

        int sig = computeSignature(tooltipStack, stacks);
        if (cache != null
                && cacheSignature == sig
                && Float.compare(cachePad, pad) == 0
                && Float.compare(cacheSlotSize, slotSize) == 0
                && Float.compare(cacheSlotGap, gap) == 0) {
            // A hit on an empty box also reuses the cached result, so an empty box returns null
            // without rescanning its slots.
            return cacheHasItems ? cache : null;
        }

        boolean hasItems = hasAnyStacks(stacks);
        // The key is stored even when the box is empty, so the empty result is cached as well.
        cacheSignature = sig;
        cachePad = pad;
        cacheSlotSize = slotSize;
        cacheSlotGap = gap;
        cacheHasItems = hasItems;
        if (!hasItems) {
            cache = null;
            return null;
        }

        // With slotSize 18 the width is round(8 + 162 + 16) = 186 and the height is round(8 + 54 +
        // 4) = 66.
        int bgW = Math.round(pad * 2f + cols * slotSize + (cols - 1) * gap);
        int bgH = Math.round(pad * 2f + rows * slotSize + (rows - 1) * gap);
        // Stacks are copied so the cached layout keeps its own item snapshot.
        cache = new PreviewLayout(bgW, bgH, cols, rows, pad, slotSize, gap, copyStacks(stacks), sig);
        return cache;
    }

    static boolean isShulkerBox(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (stack.getItem() instanceof BlockItem bi) {
            return bi.getBlock() instanceof ShulkerBoxBlock;
        }
        return false;
    }

    /**
     * Tests each non-empty template by creating a real stack from it, and returns true at the
     * first one that is not empty.
     */
    static boolean hasShulkerContents(ItemStack stack) {
        if (!isShulkerBox(stack)) return false;
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container == null) return false;
        for (ItemStackTemplate t : container.nonEmptyItems()) {
            ItemStack s = t.create();
            if (s != null && !s.isEmpty()) return true;
        }
        return false;
    }

    static boolean hasAnyStacks(NonNullList<ItemStack> stacks) {
        if (stacks == null) return false;
        for (ItemStack s : stacks) if (s != null && !s.isEmpty()) return true;
        return false;
    }

    static NonNullList<ItemStack> copyStacks(NonNullList<ItemStack> stacks) {
        NonNullList<ItemStack> copy = NonNullList.withSize(stacks.size(), ItemStack.EMPTY);
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            copy.set(i, s == null ? ItemStack.EMPTY : s.copy());
        }
        return copy;
    }

    /**
     * This is a 31-multiplier rolling hash, so slot position matters: an empty slot still
     * multiplies the hash, and the same item in slot 0 or slot 5 gives different signatures.
     */
    static int computeSignature(ItemStack tooltipStack, NonNullList<ItemStack> stacks) {
        int hash = 1;
        hash = 31 * hash + (tooltipStack == null ? 0 : tooltipStack.getItem().hashCode());
        hash = 31 * hash + stacks.size();
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack s = stacks.get(i);
            if (s == null || s.isEmpty()) {
                hash = 31 * hash;
                continue;
            }
            // Item, count, damage and components all feed the signature.
            hash = 31 * hash + s.getItem().hashCode();
            hash = 31 * hash + s.getCount();
            hash = 31 * hash + s.getDamageValue();
            hash = 31 * hash + s.getComponents().hashCode();
        }
        return hash;
    }
}
