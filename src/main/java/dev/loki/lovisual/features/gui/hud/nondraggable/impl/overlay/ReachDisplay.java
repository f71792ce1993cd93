/*
 * Shows the distance of the most recent attack in a rounded badge centred just below the
 * crosshair, optionally followed by the session maximum. Each frame it reads the attack distance
 * and time from ReachMeter and decides whether to draw at all. The badge stays fully opaque for
 * the keep period, then fades linearly over a fixed window. After that it collapses to zero size.
 * Colours come from the active theme or from the element's own pickers.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.overlay;

import dev.loki.lovisual.config.values.color.RGBColorValue;
import dev.loki.lovisual.config.values.primitive.BooleanValue;
import dev.loki.lovisual.config.values.primitive.NumberValue;
import dev.loki.lovisual.features.gui.hud.anchor.HudRenderSpace;
import dev.loki.lovisual.features.gui.hud.base.AbstractHudElement;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.registry.HudElementRegister;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.combat.tracking.ReachMeter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Last hit reach and session max — shown briefly after a hit, fades out when idle.
 */
@HudElementRegister(order = 35)
public final class ReachDisplay extends AbstractHudElement {

    /**
     * Shared singleton; the constructor is private, so get() and every other caller use this one
     * instance.
     */
    public static final ReachDisplay INSTANCE = new ReachDisplay();

    private static final float PAD_X = 6.0f;
    private static final float PAD_Y = 4.0f;
    private static final float RADIUS = 5.0f;
    private static final float CROSSHAIR_GAP = 26.0f;
    /**
     * Once the keep period ends, alpha falls linearly from full to zero over this many
     * milliseconds.
     */
    private static final float FADE_WINDOW_MS = 1800.0f;
    /**
     * Replaces the normal value colour when overreach highlighting is on and the distance exceeds
     * 3.0.
     */
    private static final int OVERREACH_TINT = 0xFFFF6368;

    private final NumberValue<Double> scale = num("reach_scale", "scale", 1.0, 0.5, 2.5);
    /**
     * How long the readout stays fully opaque after the last attack before the fade window starts.
     */
    private final NumberValue<Integer> keepMs = num("reach_keep_ms", "keep_ms", 2500, 500, 10000);
    private final BooleanValue syncTheme = bool("reach_sync_theme", "sync_theme", true);
    private final BooleanValue showMax = bool("reach_show_max", "show_max", true);
    private final BooleanValue highlightOverreach = bool("reach_highlight_overreach", "highlight_overreach", true);
    /**
     * These pickers are only visible while theme sync is off, because theme colours override them
     * otherwise.
     */
    private final RGBColorValue valueColor = visibleWhen(
            colorNoAlpha("reach_value_color", "#5CC8E7"),
            () -> !syncTheme.get());
    private final RGBColorValue bgColor = visibleWhen(
            colorNoAlpha("reach_bg_color", "#1A1D23"),
            () -> !syncTheme.get());

    private ReachDisplay() {
        super("reach_display", "Reach", true);
    }

    public static ReachDisplay get() {
        return INSTANCE;
    }

    @Override
    public boolean usesEngineRenderer() {
        return true;
    }

    @Override
    public HudRenderSpace getRenderSpace() {
        return HudRenderSpace.UNSCALED_LOGICAL;
    }

    @Override
    public void renderEngine(
            Renderer2D renderer,
            TextRenderer textRenderer,
            GuiGraphicsExtractor ctx,
            float tickDelta,
            int screenW,
            int screenH) {
        // A negative distance, or a missing client, player or level, zeroes the element's size and
        // draws nothing this frame.
        double distance = ReachMeter.lastDistance();
        Minecraft mc = Minecraft.getInstance();
        if (distance < 0.0 || mc == null || mc.player == null || mc.level == null) {
            width = 0;
            height = 0;
            return;
        }

        // Example: with keepMs 2500 the badge disappears once age exceeds 2500 + 1800 = 4300 ms.
        long age = System.currentTimeMillis() - ReachMeter.lastAttackAtMs();
        if (age > keepMs.get() + FADE_WINDOW_MS) {
            width = 0;
            height = 0;
            return;
        }

        // Example: keepMs 2500 and age 3400 give fade = 1 - 900/1800 = 0.5, so alpha becomes
        // (int)(0.5 * 255) = 127.
        float fade = 1.0f;
        if (age > keepMs.get()) {
            fade = 1.0f - (Math.max(0.0f, age - keepMs.get()) / FADE_WINDOW_MS);
        }
        // Keeps the fade-derived alpha within 0..255 before it is packed into a colour.
        int alpha = clampAlpha((int) (fade * 255.0f));

        String value = ReachMeter.format(distance);
        if (showMax.get()) {
            value = value + "  •  max " + ReachMeter.format(ReachMeter.sessionMax());
        }

        // Combines the resolution-based scale with the user scale; every pixel constant below is
        // multiplied by this so padding matches the scaled text.
        float drawScale = HudScale.scale(screenW, screenH) * scale.get().floatValue();
        TextRenderer fallback = textRenderer != null ? textRenderer : TextRenderer.get();
        TextRenderer font = Fonts.renderer("OnestMedium", FontInfo.Type.Regular, fallback);

        // Text is measured between begin and end at drawScale, so textW and textH are already in
        // scaled pixels.
        font.begin(drawScale, true, false);
        float textW = (float) font.getWidth(value, false);
        float textH = (float) font.getHeight(false);
        font.end();

        float boxW = textW + 2.0f * PAD_X * drawScale;
        float boxH = textH + 2.0f * PAD_Y * drawScale;
        // Centres the badge horizontally. Example: screenW 1920 and boxW 100 give boxX 910. The
        // vertical offset puts the badge a scaled gap below screen centre.
        float boxX = (screenW - boxW) * 0.5f;
        float boxY = screenH * 0.5f + CROSSHAIR_GAP * drawScale;

        // Overreach tint takes priority over both the theme accent and the custom colour; OR-ing
        // 0xFF000000 forces the custom colour opaque before the fade alpha is applied.
        boolean overreach = highlightOverreach.get() && distance > 3.0;
        int valueArgb = overreach
                ? OVERREACH_TINT
                : syncTheme.get() ? Theme.theme().accent() : valueColor.getArgb() | 0xFF000000;

        // Background alpha is fixed at 0xCC; the custom colour keeps only its RGB bits.
        int bg = syncTheme.get()
                ? HudRenderUtil.setAlpha(Theme.theme().windowBg(), 0xCC)
                : (0xCC000000 | (bgColor.getArgb() & 0x00FFFFFF));

        renderer.roundedRect(boxX, boxY, boxW, boxH, RADIUS * drawScale, 1.0f,
                HudRenderUtil.setAlpha(bg, alpha));

        // The vertical offset centres the text line inside the box.
        font.begin(drawScale, true, false);
        font.render(value, boxX + PAD_X * drawScale, boxY + (boxH - textH) * 0.5f,
                new RenderColor(HudRenderUtil.setAlpha(valueArgb, alpha)), false);
        font.end();

        // Stores the drawn bounds on the element so the HUD system sees the badge's actual
        // position and size.
        width = boxW;
        height = boxH;
        x = boxX;
        y = boxY;
    }

    private static int clampAlpha(int a) {
        return Math.max(0, Math.min(255, a));
    }
}
