/*
 * Holds the hotbar's settings and draws it in two batched passes. Background panels go through
 * HotbarRenderer.renderBackground inside an unscaled viewport, in framebuffer pixels. Items go
 * through HotbarRenderer.renderItems afterwards, at normal GUI scale. Each pass is flushed through
 * Renderer2D.COLOR before the next begins. The getters expose the settings to other code; the
 * colour getters strip alpha because alpha has its own settings.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.hotbar;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.mode.EnumValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.render.engine.core.context.ViewportContext;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The custom hotbar: rounded panels (offhand merged or separate), optional blur or liquid glass,
 * and an animated gradient frame on the selected slot. It replaces the game's hotbar layer.
 */
@HudElementRegister(order = 45)
public final class CustomHotbar extends AbstractHudElement {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final CustomHotbar INSTANCE = new CustomHotbar();

    public enum OffHandMode { MERGED, SEPARATE }

    /**
     * Built directly, so it reaches the settings list only through defineSettings below, as
     * "offhand_mode".
     */
    private final EnumValue<OffHandMode> offHandMode = new EnumValue<>("hotbar_offhand_mode", OffHandMode.MERGED, OffHandMode.class);
    private final RGBColorValue bgColor = colorNoAlpha("hotbar_bg_color", "bg_color", "#14161B");
    private final NumberValue<Integer> bgAlpha = num("hotbar_bg_alpha", "bg_alpha", 170, 0, 255);
    private final BooleanValue blur = bool("hotbar_blur", "blur", false);
    private final BooleanValue glass = bool("hotbar_glass", "glass", false);
    private final NumberValue<Integer> blurAlpha = num("hotbar_blur_alpha", "blur_alpha", 160, 0, 255);
    private final NumberValue<Integer> accentAlpha = num("hotbar_accent_alpha", "accent_alpha", 230, 0, 255);
    private final RGBColorValue dividerColor = colorNoAlpha("hotbar_divider_color", "divider_color", "#FFFFFF");
    /**
     * The two selection colours are visible in settings only while this is on.
     */
    private final BooleanValue customSelect = bool("hotbar_custom_select", "custom_select", false);
    private final RGBColorValue selectColor = visibleWhen(colorNoAlpha("hotbar_select_color", "select_color", "#7C5CFF"), customSelect::get);
    private final RGBColorValue selectEndColor = visibleWhen(colorNoAlpha("hotbar_select_end_color", "select_end_color", "#5CC8E7"), customSelect::get);

    private CustomHotbar() {
        super("custom_hotbar", "Hotbar", true);
    }

    public static CustomHotbar get() {
        return INSTANCE;
    }

    @Override
    protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.mode("offhand_mode", offHandMode));
    }

    /** Draws the panels in framebuffer pixels, then the items in GUI units. */
    public void render(GuiGraphicsExtractor ctx, DeltaTracker tickCounter) {
        Minecraft mc = Minecraft.getInstance();
        // isHudHotbarEnabled just returns isEnabled. Nothing is drawn without a player.
        if (!isHudHotbarEnabled() || mc == null || mc.player == null) return;
        ViewportContext.beginUnscaled(ctx);
        Renderer2D.COLOR.begin();
        // The finally flushes the batch and ends the unscaled viewport even if the background
        // throws, so later HUD drawing is not left unscaled.
        try {
            HotbarRenderer.renderBackground(Renderer2D.COLOR, mc);
        } finally {
            Renderer2D.COLOR.render();
            ViewportContext.end(ctx);
        }
        // A second batch opens after the viewport ends, so items are drawn in GUI units.
        Renderer2D.COLOR.begin();
        try {
            HotbarRenderer.renderItems(ctx, tickCounter, mc);
        } finally {
            Renderer2D.COLOR.render();
        }
    }

    public boolean isHudHotbarEnabled() {
        return isEnabled();
    }

    public OffHandMode getHotbarOffHandMode() {
        return offHandMode.get();
    }

    public int getHotbarBgRgb() {
        // Masking keeps only RGB: 0xFF14161B becomes 0x14161B, and getHotbarBgAlpha supplies the
        // alpha.
        return bgColor.getArgb() & 0xFFFFFF;
    }

    public int getHotbarBgAlpha() {
        return bgAlpha.get();
    }

    public boolean isHotbarBlurEnabled() {
        return blur.get();
    }

    public boolean isHotbarGlassEnabled() {
        return glass.get();
    }

    public int getHotbarBlurAlpha() {
        return blurAlpha.get();
    }

    public int getHotbarAccentAlpha() {
        return accentAlpha.get();
    }

    public int getHotbarDividerRgb() {
        return dividerColor.getArgb() & 0xFFFFFF;
    }

    public boolean customSelectColorEnabled() {
        return customSelect.get();
    }

    public int getHotbarSelectRgb() {
        return selectColor.getArgb() & 0xFFFFFF;
    }

    public int getHotbarSelectEndRgb() {
        return selectEndColor.getArgb() & 0xFFFFFF;
    }
}
