/*
 * Draws the number of totems of undying carried by the local player on the HUD, as a totem icon
 * followed by an "x<count>" label placed relative to the screen centre and bottom edge. Each frame
 * the render hook sums totem stacks over every inventory slot and turns the total into a label or
 * into nothing. It switches to a warning color when the total is at or below the configured
 * threshold.
 */
package dev.loki.lovisual.features.module.modules.visuals.totems;

import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleCategory;
import dev.loki.lovisual.features.module.core.ModuleInfo;
import dev.loki.lovisual.features.module.phase.HudPhase;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@ModuleInfo(
        id = "totemcounter",
        displayName = "Totem Counter",
        aliases = {"totemcounter", "totems"},
        category = ModuleCategory.VISUALS
)
public class TotemCounter extends Module {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int LOW = 0xFFFF5555;

    private final BooleanValue showZero = bool("totemCounterShowZero", "show_zero", true);

    private final NumberValue<Integer> lowAt = num("totemCounterLowAt", "low_at", 2, 0, 10);

    private final NumberValue<Integer> offsetX = num("totemCounterOffsetX", "offset_x", 0, -300, 300);
    private final NumberValue<Integer> offsetY = num("totemCounterOffsetY", "offset_y", 0, -300, 300);

    // Built on the first frame that draws anything and reused after that.
    private ItemStack icon;

    @Override
    public HudPhase getHudPhase() {
        return HudPhase.AFTER_SUBTITLES;
    }

    @Override
    public void onRenderHudEngine(Renderer2D renderer, TextRenderer textRenderer,
                                  GuiGraphicsExtractor ctx, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        if (!isEnabled() || mc.player == null) return;

        int count = count(mc.player.getInventory());
        String label = label(count, showZero.get());
        // A null label means zero totems with show_zero off, so nothing is drawn and the icon is
        // not built.
        if (label == null) return;
        if (icon == null) icon = new ItemStack(Items.TOTEM_OF_UNDYING);

        // With a GUI 480 wide and no offset, x = 240 + 98 = 338. The label sits 18 pixels right of
        // the icon and 4 pixels lower.
        int x = ctx.guiWidth() / 2 + 98 + offsetX.get();
        int y = ctx.guiHeight() - 20 + offsetY.get();
        ctx.item(icon, x, y);
        ctx.text(mc.font, label, x + 18, y + 4, color(count, lowAt.get()), true);
    }

    // Adds the stack sizes of every slot holding totems, so two slots of one totem each give 2.
    private static int count(Inventory inv) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(Items.TOTEM_OF_UNDYING)) n += s.getCount();
        }
        return n;
    }

    static String label(int count, boolean showZero) {
        // Counts at or below zero are hidden when showZero is false and otherwise shown as "x0". A
        // count of 3 becomes "x3".
        if (count <= 0 && !showZero) return null;
        return "x" + Math.max(0, count);
    }

    static int color(int count, int lowAt) {
        // The comparison is inclusive: with lowAt 2, a count of 2 is drawn in LOW and a count of 3
        // in WHITE.
        return count <= lowAt ? LOW : WHITE;
    }
}
