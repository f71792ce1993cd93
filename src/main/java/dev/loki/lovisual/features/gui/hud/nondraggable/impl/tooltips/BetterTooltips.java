package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tooltips;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.mode.ModeValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.module.UiScriptModuleHandle;
import dev.loki.lovisual.render.engine.renderer.ui.runtime.script.runtime.CachedUiScriptRuntime;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * Custom item tooltips. Holds the per-frame tooltip state: the draw context of the screen being
 * drawn, reset at the start of each frame of a screen that shows tooltips (the chat's).
 */
@HudElementRegister(order = 60)
public final class BetterTooltips extends AbstractHudElement {
    public static final BetterTooltips INSTANCE = new BetterTooltips();

    private static GuiGraphicsExtractor drawContext;

    private final ModeValue font = new ModeValue("tooltip_font", "OnestMedium", "OnestMedium", "Inter", "Iosevka");
    private final NumberValue<Double> textSize = num("tooltip_text_size", "text_size", 1.0, 0.5, 2.0);
    private final BooleanValue autoScale = bool("tooltip_auto_scale", "auto_scale", true);
    private final BooleanValue shulkerPreview = bool("tooltip_shulker_preview", "shulker_preview", true);
    private final NumberValue<Double> previewSlotSize = num("tooltip_preview_slot", "preview_slot", 18.0, 12.0, 28.0);
    private final UiScriptModuleHandle panelHandle = new UiScriptModuleHandle("tooltip_panel");
    private final CachedUiScriptRuntime panelRuntime = new CachedUiScriptRuntime();

    private BetterTooltips() {
        super("better_tooltips", "Tooltips", true);
    }

    @Override
    protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode("font", font));
    }

    public static BetterTooltips get() {
        return INSTANCE;
    }

    /**
     * The game's item tooltip, handed over by the draw context's tooltip mixin: its styled lines
     * drawn as the panel. False when the element is off (the game draws its own).
     */
    public static boolean onItemTooltip(GuiGraphicsExtractor ctx, ItemStack stack, int mouseX, int mouseY) {
        return INSTANCE.renderTooltip(ctx, stack, Screen.getTooltipFromItem(Minecraft.getInstance(), stack), mouseX, mouseY);
    }

    /**
     * Draws an item's tooltip as the themed panel: each line in its own colour (the title, else
     * uncoloured, in the primary text colour, other uncoloured lines grey), the game's blue text
     * in the accent colour. Returns false when the element is off (the game draws its own).
     */
    public boolean renderTooltip(GuiGraphicsExtractor ctx, ItemStack stack, List<Component> lines, int mouseX, int mouseY) {
        if (!isEnabled() || lines.isEmpty()) return false;
        TooltipState.begin(stack, ctx != null ? ctx : drawContext);
        List<TooltipLine> out = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            TextColor color = line.getStyle().getColor();
            if (color == null && !line.getSiblings().isEmpty()) color = line.getSiblings().getFirst().getStyle().getColor();
            out.add(new TooltipLine(line.getString(), color != null ? 0xFF000000 | color.getValue() : i == 0 ? Theme.theme().textPrimary() : 0xFFAAAAAA));
        }
        TooltipPanelRenderer.renderTooltipInternal(this, out, null, mouseX + 12, mouseY - 12);
        TooltipState.begin(null, null);
        return true;
    }

    public boolean isShulkerPreviewActive() {
        return shulkerPreview.get();
    }

    /** The preview shows while shift is held. */
    public boolean isShulkerPreviewHeld() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && (InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.isKeyDown(mc.getWindow(), GLFW.GLFW_KEY_RIGHT_SHIFT));
    }

    public float shulkerPreviewSlotSize() {
        return previewSlotSize.get().floatValue();
    }

    public String tooltipFontValue() {
        return font.get();
    }

    public float tooltipTextSizeValue() {
        return textSize.get().floatValue();
    }

    /** 1 at GUI scale 2 or more, larger at scale 1 so the text stays legible. */
    public float tooltipAutoScale() {
        Minecraft mc = Minecraft.getInstance();
        if (!autoScale.get() || mc == null) return 1f;
        return mc.getWindow().getGuiScale() < 2 ? 1.5f : 1f;
    }

    public UiScriptModuleHandle tooltipPanelHandle() {
        return panelHandle;
    }

    public CachedUiScriptRuntime tooltipRuntime() {
        return panelRuntime;
    }

    public static void beginTooltipFrame() {
        drawContext = null;
    }

    public static void setDrawContext(GuiGraphicsExtractor ctx) {
        drawContext = ctx;
    }
}
