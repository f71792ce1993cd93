/*
 * Shows a tooltip-style grid of the items stored in a shulker box item, drawn at the mouse cursor.
 * The static entry point looks up the module instance and returns early if it is disabled.
 * Otherwise drawPreview checks the stack's block type, copies the container contents, and returns
 * without drawing when the box has no items. It then works out a flipped on-screen origin, applies
 * the theme colours, and draws the panel, header and 27 cells under one pushed pose. Layout is
 * computed in unscaled units, and the scale setting is applied through the pose matrix.
 */
package dev.loki.lovisual.features.module.modules.visuals.items;

import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.lifecycle.Modules;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Shulker box preview: renders a 9-column x 3-row grid showing all 27 items
 * inside, tooltip-style, at the cursor.
 */
@ModuleInfo(
        id = "shulkerpreview",
        displayName = "Shulker Preview",
        aliases = {"shulkerpreview", "preview"},
        category = ModuleCategory.VISUALS,
        description = "module.shulkerpreview.description"
)
public final class ShulkerPreview extends dev.loki.lovisual.features.module.core.Module {
    // Grid shape and pixel metrics. Changing COLS or ROWS also needs the fixed 27-slot list in
    // collectContents changed to match, or contents.get will go out of range.
    private static final int COLS = 9;
    private static final int ROWS = 3;
    private static final int SLOT_SIZE = 18;
    private static final int PAD = 4;
    private static final int HEADER_HEIGHT = 10;
    private static final int HEADER_GAP = 3;
    private static final int CURSOR_OFFSET = 14;
    private static final int BG_ALPHA = 230;
    private static final int STROKE_ALPHA = 220;
    private static final int CELL_ALPHA = 140;

    // User-facing size multiplier, limited to 0.5 to 2 by the setting and clamped again before
    // use.
    private final NumberValue<Float> scale = num("shulkerpreview_scale", "scale", 1f, 0.5f, 2f);

    /** Draws the preview for the given stack at the cursor when the module is enabled. */
    public static void onScreenExtract(GuiGraphicsExtractor ctx, ItemStack stack, int mouseX, int mouseY) {
        // The module instance comes from the registry, so a null result (module not registered)
        // simply skips drawing.
        ShulkerPreview module = Modules.get(ShulkerPreview.class);
        if (module == null || !module.isEnabled()) return;
        module.drawPreview(ctx, stack, mouseX, mouseY);
    }

    // Returns silently on a null context, a non-shulker stack, an empty or component-less box, or
    // no loaded font.
    private void drawPreview(GuiGraphicsExtractor ctx, ItemStack stack, int mouseX, int mouseY) {
        if (ctx == null || !isShulkerBox(stack)) return;
        NonNullList<ItemStack> contents = collectContents(stack);
        if (contents == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.font == null) return;
        float scale = Mth.clamp(this.scale.get(), 0.5f, 2f);
        // With the current constants the panel is 4*2 + 9*18 = 170 wide and 8 + 10 + 3 + 3*18 = 75
        // tall, before scaling.
        int previewW = PAD * 2 + COLS * SLOT_SIZE;
        int previewH = PAD * 2 + HEADER_HEIGHT + HEADER_GAP + ROWS * SLOT_SIZE;

        // Anchor the preview to the cursor, flipping it so it stays within the screen bounds.
        int screenW = ctx.guiWidth();
        int screenH = ctx.guiHeight();
        // The origin helpers get the scaled size, because the preview occupies width*scale on
        // screen even though it is drawn in unscaled local units.
        int drawX = horizontalOrigin(mouseX, previewW * scale, screenW);
        int drawY = verticalOrigin(mouseY, previewH * scale, screenH);

        Themes.Theme theme = Theme.theme();
        int background = HudRenderUtil.setAlpha(theme.windowBg(), BG_ALPHA);
        // The border is a 34% blend between the soft and full accent colours, so it follows the
        // active theme.
        int stroke = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(theme.accentSoft(), theme.accent(), 0.34f), STROKE_ALPHA);
        int headerColor = HudRenderUtil.setAlpha(theme.textPrimary(), 255);
        int cellColor = HudRenderUtil.setAlpha(theme.surface(), CELL_ALPHA);

        Font font = mc.font;

        // Translating and then scaling makes (0,0) the panel's top-left and multiplies every later
        // coordinate by scale.
        ctx.pose().pushMatrix();
        ctx.pose().translate(drawX, drawY);
        ctx.pose().scale(scale, scale);
        // The finally block always pops the matrix, so a failing draw call cannot leave the shared
        // pose stack unbalanced.
        try {
            ctx.fill(RenderPipelines.GUI, 0, 0, previewW, previewH, background);
            ctx.outline(0, 0, previewW, previewH, stroke);

            Component name = stack.getHoverName();
            int headerY = PAD;
            ctx.text(font, name, PAD, headerY, headerColor);

            int gridY = PAD + HEADER_HEIGHT + HEADER_GAP;
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    int cellX = PAD + col * SLOT_SIZE;
                    int cellY = gridY + row * SLOT_SIZE;
                    ctx.fill(RenderPipelines.GUI, cellX, cellY, cellX + SLOT_SIZE, cellY + SLOT_SIZE, cellColor);
                    // Row-major index from 0 to 26, matching the order in which copyInto fills the
                    // list.
                    int slotIdx = row * COLS + col;
                    ItemStack itemStack = contents.get(slotIdx);
                    if (itemStack == null || itemStack.isEmpty()) continue;
                    // Offsetting by 1 centres the 16-pixel item icon inside the 18-pixel cell.
                    int itemX = cellX + 1;
                    int itemY = cellY + 1;
                    ctx.item(itemStack, itemX, itemY);
                    // Draws the overlays such as stack count and durability on top of the icon.
                    ctx.itemDecorations(font, itemStack, itemX, itemY);
                }
            }
        } finally {
            ctx.pose().popMatrix();
        }
    }

    // Returns null both when the stack has no container component and when every slot is empty, so
    // an empty box gets no preview at all.
    private static NonNullList<ItemStack> collectContents(ItemStack stack) {
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container == null) return null;
        // Pre-filled with EMPTY so that slots copyInto does not write still hold a non-null value.
        NonNullList<ItemStack> contents = NonNullList.withSize(27, ItemStack.EMPTY);
        container.copyInto(contents);
        for (ItemStack c : contents) {
            if (c != null && !c.isEmpty()) return contents;
        }
        return null;
    }

    // Matches by the block behind the item, so every shulker box colour variant qualifies.
    private static boolean isShulkerBox(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        if (!(stack.getItem() instanceof BlockItem blockItem)) return false;
        return blockItem.getBlock() instanceof ShulkerBoxBlock;
    }

    // Prefers the right of the cursor, then the left, then clamps. Example at scale 1 on a
    // 480-wide screen with mouseX 400: rightX 414 + 170 overflows, so leftX = 400 - 14 - 170 = 216
    // is used.
    private static int horizontalOrigin(int mouseX, float previewWidth, int screenWidth) {
        int rightX = mouseX + CURSOR_OFFSET;
        if (rightX + previewWidth <= screenWidth) return rightX;

        int leftX = (int) (mouseX - CURSOR_OFFSET - previewWidth);
        if (leftX >= 0) return leftX;

        // Used only when the panel fits on neither side. The result is rightX clamped into [0,
        // screenWidth - width], and it becomes 0 if the panel is wider than the screen.
        int maxX = (int) (screenWidth - previewWidth);
        return Math.max(0, Math.min(rightX, maxX));
    }

    private static int verticalOrigin(int mouseY, float previewHeight, int screenHeight) {
        // Centres the panel on the cursor vertically. Example: mouseY 10 with height 75 gives
        // (int)(10 - 37.5) = -27, which the final max raises to 0.
        int y = (int) (mouseY - previewHeight / 2f);
        // If the panel would reach the bottom edge, it is pinned so that its bottom sits exactly
        // on the screen height.
        if (y + previewHeight >= screenHeight) {
            y = (int) (screenHeight - previewHeight);
        }
        return Math.max(0, y);
    }
}
