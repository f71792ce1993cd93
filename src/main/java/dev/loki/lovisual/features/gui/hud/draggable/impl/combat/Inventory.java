/*
 * Draws the player's main inventory every frame as a panel of fixed size, with all offsets taken
 * from InventoryConstants. Each frame it fills the ui colours through InventoryPalette, draws the
 * gradient header and body, the outline and the divider lines, then the title and the item count.
 * After that it draws the item icons through the game's graphics context inside a scaled pose.
 * When there is no player it draws nothing. The colour settings use fixed "inventory_" keys, and
 * the custom colours appear only outside Theme mode.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

import static dev.loki.lovisual.features.gui.hud.draggable.impl.combat.InventoryConstants.*;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBAColorValue;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/**
 * The main inventory (slots 9-35) as a 9x3 grid of half-size items under a header with the
 * number of items carried there.
 */
@HudElementInfo(id = "inventory", displayName = "Inventory", enabledByDefault = false, order = 80)
public final class Inventory extends DraggableHudElement {
    /**
     * The mode is compared against COLOR_THEME in isThemeMode; any other value counts as custom.
     */
    final ModeValue colorMode = new ModeValue("inventory_color_mode", COLOR_THEME, COLOR_THEME, COLOR_CUSTOM);
    final NumberValue<Integer> bgAlpha = new NumberValue<>("inventory_bg_alpha", 200, 0, 255);
    final RGBAColorValue bg = new RGBAColorValue("inventory_bg", "#C81A1D23");
    final RGBAColorValue bg2 = new RGBAColorValue("inventory_bg2", "#C823272F");
    final RGBAColorValue stroke = new RGBAColorValue("inventory_stroke", "#30FFFFFF");
    final RGBAColorValue text = new RGBAColorValue("inventory_text", "#FFFFFFFF");
    final RGBAColorValue muted = new RGBAColorValue("inventory_muted", "#FF9B9B9B");

    /**
     * These fields are written by InventoryPalette.updatePalette at the start of each render and
     * then read by the drawing calls below. They are package-private so that class can reach them.
     */
    int uiHeaderLeft, uiHeaderRight, uiBodyLeft, uiBodyRight, uiOutline, uiText, uiTitleText, uiMuted, uiCounter,
            uiDivider, uiGridDivider, uiBlurTint;

    public Inventory() {
        defaultLayout(16F, 280F);
    }

    boolean isThemeMode() {
        return COLOR_THEME.equals(colorMode.get());
    }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode(colorMode));
        defs.add(SettingDef.number(bgAlpha));
        for (RGBAColorValue c : List.of(bg, bg2, stroke, text, muted)) {
            defs.add(SettingDef.color(c.getName(), c).visibleWhen(() -> !isThemeMode()));
        }
    }

    @Override public boolean usesEngineRenderer() { return true; }

    /** Items carried in the main inventory, stacks counted by size. */
    static int itemCount(net.minecraft.world.entity.player.Inventory inv) {
        int n = 0;
        // The slot range starts at FIRST_INV_SLOT and stops before LAST_INV_SLOT, and empty slots
        // add nothing. For example, a slot holding 64 cobblestone plus one holding a sword gives
        // 65.
        for (int slot = FIRST_INV_SLOT; slot < LAST_INV_SLOT; slot++) n += inv.getItem(slot).getCount();
        return n;
    }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player nothing is drawn this frame, and width and height keep their earlier
        // values.
        if (mc.player == null) return;
        InventoryPalette.updatePalette(this);
        // The size does not depend on the items or the text.
        width = BASE_WIDTH;
        height = BASE_HEIGHT;
        renderer.roundedRectGradient(x, y, width, HEADER_HEIGHT, PANEL_RADIUS, PANEL_SOFTNESS, uiHeaderLeft, uiHeaderRight, 0F);
        renderer.roundedRectGradient(x, y + BODY_Y_OFFSET, width, BODY_HEIGHT, PANEL_RADIUS, PANEL_SOFTNESS, uiBodyLeft, uiBodyRight, 0F);
        renderer.roundedRectStroke(x, y, width, height, PANEL_RADIUS, PANEL_STROKE, uiOutline);
        // This is the thin vertical divider inside the header.
        renderer.quad(x + HEADER_DIVIDER_X, y + HEADER_DIVIDER_Y, 0.5F, HEADER_DIVIDER_H, uiDivider);
        // This draws COLS - 1 vertical lines, one between each pair of neighbouring columns. Each
        // line is cut short by GRID_STEP - GRID_LINE_LENGTH, so it does not run a full step past
        // the last row.
        for (int i = 1; i < COLS; i++) {
            renderer.quad(x + GRID_START_X + GRID_STEP * (i - 1) + GRID_LINE_OFFSET_X, y + GRID_START_Y,
                    GRID_LINE_THICKNESS, GRID_STEP * ROWS - (GRID_STEP - GRID_LINE_LENGTH), uiGridDivider);
        }
        String count = Integer.toString(itemCount(mc.player.getInventory()));
        // Header text is drawn at half scale, and its batch is ended before the items are drawn
        // through ctx.
        textRenderer.begin(0.5F, false, false);
        textRenderer.render("#", x + TITLE_ICON_X, y + TITLE_ICON_Y - 2F, new RenderColor(uiCounter), false);
        textRenderer.render("Inventory", x + TITLE_TEXT_X, y + TITLE_TEXT_Y - 2F, new RenderColor(uiTitleText), false);
        float countW = (float) textRenderer.getWidth(count, false);
        // The count is right-aligned, and the "items" label is shifted by the same countW, so both
        // move left together as the count gets more digits.
        textRenderer.render(count, x + width - COUNT_VALUE_OFFSET - countW - 4F, y + TITLE_TEXT_Y - 2F, new RenderColor(uiCounter), false);
        textRenderer.render("items", x + width - COUNT_LABEL_OFFSET - countW - 4F, y + TITLE_TEXT_Y - 2F, new RenderColor(uiMuted), false);
        textRenderer.end();
        ctx.pose().pushMatrix();
        // Positions are divided by the scale before drawing, so the scaled pose puts each item
        // back at ix, iy. With a scale of 0.5, for instance, ix 40 is passed as 80 and lands at
        // 40.
        ctx.pose().scale(ITEM_RENDER_SCALE, ITEM_RENDER_SCALE);
        for (int slot = FIRST_INV_SLOT; slot < LAST_INV_SLOT; slot++) {
            ItemStack stack = mc.player.getInventory().getItem(slot);
            if (stack.isEmpty()) continue;
            // The slot index is laid out row by row. With 9 columns, the tenth slot after
            // FIRST_INV_SLOT (i = 10) goes to column 1 of row 1.
            int i = slot - FIRST_INV_SLOT;
            float ix = x + GRID_START_X + (i % COLS) * GRID_STEP;
            float iy = y + GRID_START_Y + (float) (i / COLS) * GRID_STEP;
            ctx.item(stack, Math.round(ix / ITEM_RENDER_SCALE), Math.round(iy / ITEM_RENDER_SCALE));
        }
        // This restores the pose that was pushed above, so later HUD drawing is not scaled.
        ctx.pose().popMatrix();
    }
}
