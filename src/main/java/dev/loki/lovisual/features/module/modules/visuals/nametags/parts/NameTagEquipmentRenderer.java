package dev.loki.lovisual.features.module.modules.visuals.nametags.parts;

import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTagModel;
import dev.loki.lovisual.features.module.modules.visuals.nametags.NameTags;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.pvp.cooldown.CooldownRegistry;
import dev.loki.lovisual.util.pvp.cooldown.ItemCooldownSnapshot;
import dev.loki.lovisual.util.pvp.opponents.OpponentCooldownManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Armor row + per-slot enchant lines.
 *
 * <h2>Responsibility</h2>
 * Helpers static layout, drawRow(...), drawRowText(...).
 *
 * <h2>Public API</h2>
 * - {@link #equipIconSize}.
 * - {@link #drawRow}, {@link #drawRowText}.
 */
public final class NameTagEquipmentRenderer {
    private NameTagEquipmentRenderer() {
    }

    /** Equipment icon size in pixels */
    private static final int ICON_SIZE = 24;
    /** Gap between equipment icons in pixels */
    private static final int ICON_GAP = 5;
    /** Scale factor for equipment icons */
    private static final float EQUIP_ICON_SCALE = 1.1F;
    /** Equipment text shadow offset */
    private static final float ENCHANT_TEXT_SHADOW_OFFSET = 0.7F;

    /**
     * 24 * 1.1 = 26.4, rounded to 26.
     */
    public static int equipIconSize() {
        return Math.round(ICON_SIZE * EQUIP_ICON_SCALE);
    }

    /**
     * 5 * 1.1 = 5.5, and Math.round rounds half up to 6.
     */
    static int equipIconGap() {
        return Math.round(ICON_GAP * EQUIP_ICON_SCALE);
    }

    public static void drawRow(
            NameTags tags,
            GuiGraphicsExtractor ctx,
            Player player,
            ItemStack[] slots,
            int centerX,
            int y
    ) {
        int iconSize = equipIconSize();
        int gap = equipIconGap();
        // Example: 4 slots give 4 * (26 + 6) - 6 = 122, so startX = centerX - 61. An empty array
        // gives -6, but the loop then draws nothing.
        int rowWidth = slots.length * (iconSize + gap) - gap;
        int startX = centerX - rowWidth / 2;

        int seed = 0;
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = slots[i];
            int x = startX + i * (iconSize + gap);
            // x is computed before the empty check, so empty slots still keep their place in the
            // row.
            if (stack.isEmpty()) {
                continue;
            }
            // Items are 16 units wide, so the scale is 26 / 16 = 1.625.
            float scale = iconSize / 16.0F;
            int overlayFlags = 1;
            if (tags.toggles.get("Item durability bar")) {
                overlayFlags |= 2;
            }
            // seed advances only for drawn stacks.
            Renderer2D.COLOR.item(
                    stack,
                    x,
                    y,
                    scale,
                    seed++,
                    overlayFlags,
                    null,
                    tags.durabilityStartPercent.get().intValue(),
                    70
            );
            drawOpponentItemCooldown(tags, player, stack, x, y, scale);
        }
    }

    /**
     * Overlays an opponent's cooldown or use progress on a tracked equipment icon.
     */
    static void drawOpponentItemCooldown(NameTags tags, Player player, ItemStack stack, float x, float y, float scale) {
        if (!NameTagOpponentRenderer.shouldRenderOpponentStuff(tags, player)) {
            return;
        }
        if (stack == null || stack.isEmpty()) {
            return;
        }
        Item item = stack.getItem();
        if (!CooldownRegistry.isTracked(item)) {
            return;
        }

        ItemCooldownSnapshot snapshot = OpponentCooldownManager.snapshot(player.getUUID(), item);
        if (!snapshot.visible()) {
            return;
        }
        float progress = snapshot.cooling() ? snapshot.cooldownProgress() : snapshot.usesProgress();
        if (progress <= 0.0F) {
            return;
        }
        int top = Mth.floor(16.0F * (1.0F - progress));
        int bottom = top + Mth.ceil(16.0F * progress);
        Renderer2D.COLOR.quad(x, y + top * scale, 16.0F * scale, (bottom - top) * scale, snapshot.cooling() ? 0x80FFA500 : 0x706D9DFF);
    }

    /**
     * enchantLines must hold a list at every index that has a non-empty stack in slots.
     */
    public static void drawRowText(
            TextRenderer textRenderer,
            ItemStack[] slots,
            List<List<NameTagModel.EnchantLine>> enchantLines,
            int centerX,
            int y
    ) {
        int iconSize = equipIconSize();
        int gap = equipIconGap();
        int rowWidth = slots.length * (iconSize + gap) - gap;
        int startX = centerX - rowWidth / 2;

        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = slots[i];
            int x = startX + i * (iconSize + gap);
            if (stack.isEmpty()) {
                continue;
            }

            List<NameTagModel.EnchantLine> ench = enchantLines.get(i);
            if (ench.isEmpty()) {
                continue;
            }
            // Lines stack upward from 14 pixels above the row, one text height plus 1 apart.
            int lineHeight = (int) textRenderer.getHeight(true) + 1;
            int startY = y - 14;
            for (int idx = 0; idx < ench.size(); idx++) {
                NameTagModel.EnchantLine line = ench.get(idx);
                int lineY = startY - idx * lineHeight;
                int textX = x + iconSize / 2 - (int) textRenderer.getWidth(line.text(), true) / 2;
                renderEquipmentText(textRenderer, line.text(), textX, lineY, line.color());
            }
        }
    }

    /**
     * Four shadow copies offset 0.7 in each direction form an outline. The coloured text is drawn
     * last so it sits on top.
     */
    private static void renderEquipmentText(TextRenderer textRenderer, String text, double x, double y, int color) {
        RenderColor shadow = new RenderColor(0xB0000000);
        double offset = ENCHANT_TEXT_SHADOW_OFFSET;
        textRenderer.render(text, x + offset, y, shadow, false);
        textRenderer.render(text, x - offset, y, shadow, false);
        textRenderer.render(text, x, y + offset, shadow, false);
        textRenderer.render(text, x, y - offset, shadow, false);
        textRenderer.render(text, x, y, new RenderColor(color), false);
    }
}
