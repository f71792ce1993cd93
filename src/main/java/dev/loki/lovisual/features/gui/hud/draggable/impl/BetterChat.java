/*
 * A movable widget that holds the chat's settings and hands all drawing to BetterChatRenderer. On
 * each frame that the chat screen is open, it first passes that screen and the pointer position to
 * the renderer. It then asks the renderer to draw at the widget's x and y and takes the renderer's
 * last measured size as its own, so the drag box follows whatever the chat drew. Other code
 * reaches the settings through the static get() and isActive() and the accessor methods. The
 * tooltip is drawn separately, in the foreground pass.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl;

import dev.loki.lovisual.config.definition.SettingDef;
import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanMapValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.chat.model.BetterChatStoreManager;
import dev.loki.lovisual.features.gui.chat.render.BetterChatRenderer;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.mixins.accessors.chat.ChatScreenAccessor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;

/**
 * The replacement chat: a movable widget drawing the chat history as glass bubbles, with its
 * input row, search and suggestions while the chat screen is open. Its settings are read by the
 * chat renderer.
 */
@HudElementInfo(id = "better_chat", displayName = "Better Chat", enabledByDefault = false, order = 10)
public final class BetterChat extends DraggableHudElement {
    /**
     * These settings are stored under fixed "chat_" keys rather than names built from the widget
     * id. Each number is bounded by the min and max given after its default.
     */
    final BooleanValue history = new BooleanValue("chat_history", true);
    final BooleanValue hideVanillaChat = new BooleanValue("chat_hide_vanilla", true);
    final NumberValue<Float> fade = new NumberValue<>("chat_fade_seconds", 12F, 0F, 60F);
    final NumberValue<Integer> lines = new NumberValue<>("chat_max_lines", 10, 3, 30);
    final NumberValue<Float> fontScaleValue = new NumberValue<>("chat_font_scale", 1F, 0.6F, 1.6F);
    final NumberValue<Float> widthRatioValue = new NumberValue<>("chat_width_ratio", 0.45F, 0.2F, 0.8F);
    /**
     * The alpha is kept as 0 to 255 and turned into a 0 to 1 factor by liquidGlassAlphaFactor.
     */
    final NumberValue<Integer> glassAlpha = new NumberValue<>("chat_glass_alpha", 230, 0, 255);
    final BooleanValue timestamps = new BooleanValue("chat_timestamps", false);
    final BooleanValue timestampSecondsValue = new BooleanValue("chat_timestamp_seconds", false);
    final RGBColorValue timestampColorValue = new RGBColorValue("chat_timestamp_color", "#B4B4B4");
    /**
     * The LinkedHashMap keeps the three sub-options in the order they are put in below.
     */
    final BooleanMapValue timestampOptions = new BooleanMapValue("chat_timestamp_options", defaultTimestampOptions());

    public BetterChat() {
        // The starting position comes from the chat layout held by BetterChatStoreManager, not
        // from fixed numbers like the other widgets use.
        BetterChatRenderer.Layout layout = BetterChatStoreManager.loadLayout();
        defaultLayout(layout.x(), layout.y());
    }

    private static Map<String, Boolean> defaultTimestampOptions() {
        Map<String, Boolean> m = new LinkedHashMap<>();
        m.put("active_only", false);
        m.put("hover_date", true);
        m.put("hover_unix", false);
        return m;
    }

    public static BetterChat get() {
        // This can give null when the widget is not registered, which is why isActive checks for
        // it.
        return DraggableHudElementRegistry.get(BetterChat.class);
    }

    /** The replacement chat is registered and switched on. */
    public static boolean isActive() {
        BetterChat chat = get();
        return chat != null && chat.isEnabled();
    }

    public boolean historyEnabled() { return history.get(); }

    public float fadeSeconds() { return fade.get(); }

    /**
     * For example, the default 230 gives 230 / 255 ≈ 0.90.
     */
    public float liquidGlassAlphaFactor() { return glassAlpha.get() / 255F; }

    public int maxLines() { return lines.get(); }

    public boolean hideVanilla() { return hideVanillaChat.get(); }

    public boolean timestampEnabled() { return timestamps.get(); }

    public boolean timestampSeconds() { return timestampSecondsValue.get(); }

    /**
     * The colour has no alpha setting, and it is returned as the packed int from getArgb.
     */
    public int timestampColor() { return timestampColorValue.getArgb(); }

    /**
     * This returns the setting object itself, so callers read the toggles as they currently stand.
     */
    public BooleanMapValue timestampToggles() { return timestampOptions; }

    public float fontScale() { return fontScaleValue.get(); }

    public float widthRatio() { return widthRatioValue.get(); }

    @Override protected void defineSettings(List<SettingDef> defs) {
        defs.add(SettingDef.bool(history));
        defs.add(SettingDef.bool(hideVanillaChat));
        defs.add(SettingDef.number(fade));
        defs.add(SettingDef.number(lines));
        defs.add(SettingDef.number(fontScaleValue));
        defs.add(SettingDef.number(widthRatioValue));
        defs.add(SettingDef.number(glassAlpha));
        defs.add(SettingDef.bool(timestamps));
        // The seconds toggle, the timestamp colour and the option group are hidden until
        // timestamps are switched on.
        defs.add(SettingDef.bool(timestampSecondsValue).visibleWhen(timestamps::get));
        defs.add(SettingDef.colorNoAlpha(timestampColorValue.getName(), timestampColorValue).visibleWhen(timestamps::get));
        defs.add(SettingDef.group(timestampOptions.getName(), timestampOptions).visibleWhen(timestamps::get));
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        // The suggestion popup reads the open chat screen each frame (through its accessor mixin);
        // the pointer's position each frame drives drag selection and scrollbar drags.
        if (ClientScreen.current() instanceof ChatScreen chat) {
            // The suggestion context is only passed when the screen carries the accessor mixin,
            // with both offsets set to 0.
            if (chat instanceof ChatScreenAccessor) BetterChatRenderer.setSuggestionContext(chat, ctx, 0, 0);
            Minecraft mc = Minecraft.getInstance();
            // The raw mouse-handler coordinates are sent every frame while the chat is open, even
            // when the pointer has not moved.
            BetterChatRenderer.onMouseMove(mc.mouseHandler.xpos(), mc.mouseHandler.ypos());
        }
        BetterChatRenderer.renderEngine(renderer, textRenderer, ctx, screenW, x, y);
        // The size is read after drawing, so the widget's box always matches the chat as drawn in
        // this frame.
        width = BetterChatRenderer.getLastWidth();
        height = BetterChatRenderer.getLastHeight();
    }

    @Override public void renderEngineForeground(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                                 float tickDelta, int screenW, int screenH) {
        // Only the tooltip captured during the main pass is drawn here, so it sits over the chat.
        BetterChatRenderer.renderCapturedTooltip(ctx);
    }
}
