package dev.loki.lovisual.render.engine.renderer.ui.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One queued GUI item draw (16 units at scale 1) and its overlays: bit 0x1 count text, 0x2
 * durability bar, 0x4 cooldown, 0x8 durability percent text.
 */
public final class ItemDrawCommand {
    public ItemStack stack;
    public LivingEntity player;
    public int seed;
    public boolean drawItem = true;
    public float alpha = 1f;
    public float x;
    public float y;
    public float scaleX = 1f;
    public int overlayFlags;
    public int durabilityThresholdPercent = 100;
    public int durabilityTextColorThresholdPercent;
    public String stackCountText;
}
