package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import dev.loki.lovisual.features.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * The tooltip being drawn now: its item and draw context, and the final form of its lines.
 */
final class TooltipState {
    static final String SHULKER_HINT = "Hold Shift to preview";

    private static ItemStack stack;
    private static GuiGraphicsExtractor ctx;
    private static float scaleOverride = 1f;

    private TooltipState() {
    }

    static void begin(ItemStack item, GuiGraphicsExtractor context) {
        stack = item;
        ctx = context;
    }

    static ItemStack getStack() {
        return stack;
    }

    static GuiGraphicsExtractor getCtx() {
        return ctx;
    }

    static float getScaleOverride() {
        return scaleOverride;
    }

    /**
     * The lines with the game's blue text in the accent colour; a filled shulker box whose preview
     * is not showing gets a hint line.
     */
    static List<TooltipLine> prepareLines(List<TooltipLine> lines, boolean hasPreview) {
        int accent = Theme.theme().accent();
        List<TooltipLine> out = new ArrayList<>(lines.size() + 1);
        for (TooltipLine line : lines) out.add(new TooltipLine(line.text(), TooltipColors.readable(line.color(), accent)));
        if (!hasPreview && ShulkerPreviewCache.hasShulkerContents(stack)) {
            out.add(new TooltipLine(SHULKER_HINT, ShulkerPreviewCache.SHULKER_HINT_COLOR));
        }
        return out;
    }
}
