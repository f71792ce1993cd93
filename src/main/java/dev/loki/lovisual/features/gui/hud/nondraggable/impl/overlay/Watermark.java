/*
 * Draws a fixed badge in the top-left corner showing a bold brand name, then an optional separator
 * dot and a muted meta line. The meta line can hold the mod version, user name, frame rate and
 * ping. Every frame it gathers the enabled meta parts and joins them with joinMeta. It then
 * measures brand and meta text at the current scale and sizes the box from those widths. The box
 * is drawn first, then the title, dot and meta text left to right with a moving cursor. Colours
 * come from the theme or from per-element pickers, and resolveBg decides the background.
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
import dev.loki.lovisual.util.FastFps;
import dev.loki.lovisual.util.player.interaction.NetworkStatsUtil;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Pinned brand badge — accent name plus a muted meta line (version, user, fps, ping).
 * Scales with resolution via {@link HudScale}.
 */
@HudElementRegister(order = 30)
public final class Watermark extends AbstractHudElement {

    /**
     * Shared singleton; the constructor is private, so all access goes through this instance.
     */
    public static final Watermark INSTANCE = new Watermark();

    private static final float PAD_X = 6.0f;
    private static final float PAD_Y = 4.0f;
    /**
     * Horizontal space reserved around the separator dot, split half before and half after it.
     */
    private static final float GAP = 5.0f;
    private static final float DOT_SIZE = 3.0f;
    private static final float RADIUS = 5.0f;
    /** Screen inset in unscaled pixels. */
    private static final float ORIGIN_X = 4.0f;
    private static final float ORIGIN_Y = 4.0f;

    private final NumberValue<Double> scale = num("watermark_scale", "scale", 1.0, 0.5, 2.5);
    private final BooleanValue syncTheme = bool("watermark_sync_theme", "sync_theme", true);
    private final BooleanValue showVersion = bool("watermark_show_version", "show_version", true);
    private final BooleanValue showUser = bool("watermark_show_user", "show_user", false);
    private final BooleanValue showFps = bool("watermark_show_fps", "show_fps", true);
    private final BooleanValue showPing = bool("watermark_show_ping", "show_ping", true);
    /**
     * Custom colours are only shown while theme sync is off.
     */
    private final RGBColorValue titleColor = visibleWhen(
            colorNoAlpha("watermark_title_color", "title_color", "#5CC8E7"),
            () -> !syncTheme.get());
    private final RGBColorValue metaColor = visibleWhen(
            colorNoAlpha("watermark_meta_color", "meta_color", "#9B9B9B"),
            () -> !syncTheme.get());
    private final RGBColorValue bgColor = visibleWhen(
            colorNoAlpha("watermark_bg_color", "bg_color", "#1A1D23"),
            () -> !syncTheme.get());

    private Watermark() {
        super("watermark", "Watermark", true);
    }

    public static Watermark get() {
        return INSTANCE;
    }

    /**
     * Reads the friendly version string of the mod container with id "lovisual" from Fabric
     * Loader, or returns an empty string if that container is not found.
     */
    public static String brandLine() {
        return FabricLoader.getInstance().getModContainer("lovisual")
                .map(m -> m.getMetadata().getVersion().getFriendlyString())
                .orElse("");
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
        // Unlike ReachDisplay there is no fade or timeout; the badge draws every frame while
        // enabled.
        if (!isEnabled()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        String brand = "LoVisual";
        String version = showVersion.get() ? brandLine() : "";

        // Negative frame counts are clamped to 0 before formatting.
        String fps = showFps.get()
                ? Math.max(0, FastFps.getFps()) + " fps"
                : null;
        String ping = null;
        // Ping is left null, and so dropped from the meta line, when the reported latency is
        // negative.
        if (showPing.get() && mc != null) {
            int latency = NetworkStatsUtil.getPing(mc);
            if (latency >= 0) {
                ping = latency + " ms";
            }
        }

        String user = showUser.get() && mc != null && mc.getUser() != null
                ? mc.getUser().getName()
                : null;

        // Null and blank parts are dropped, so meta is empty when every option is off or yields
        // nothing.
        String meta = joinMeta(version, user, fps, ping);

        float drawScale = HudScale.scale(screenW, screenH) * scale.get().floatValue();
        TextRenderer fallback = textRenderer != null ? textRenderer : TextRenderer.get();
        TextRenderer titleFont = Fonts.renderer("OnestMedium", FontInfo.Type.Bold, fallback);
        TextRenderer metaFont = Fonts.renderer("OnestMedium", FontInfo.Type.Regular, fallback);

        titleFont.begin(drawScale, true, false);
        float brandW = (float) titleFont.getWidth(brand, false);
        float textH = (float) titleFont.getHeight(false);
        titleFont.end();

        float metaW = 0.0f;
        // Meta width is measured only when there is meta text; otherwise metaW stays 0 and no dot
        // space is reserved.
        if (!meta.isEmpty()) {
            metaFont.begin(drawScale, true, false);
            metaW = (float) metaFont.getWidth(meta, false);
            metaFont.end();
        }

        // Example: drawScale 1, brandW 50 and metaW 80 give dotW 3 + 5 = 8 and boxW 50 + 8 + 80 +
        // 12 = 150.
        float dotW = meta.isEmpty() ? 0.0f : DOT_SIZE * drawScale + GAP * drawScale;
        float boxW = brandW + dotW + metaW + 2.0f * PAD_X * drawScale;
        float boxH = textH + 2.0f * PAD_Y * drawScale;
        float radius = RADIUS * drawScale;

        int bg = resolveBg();
        int titleArgb = syncTheme.get() ? Theme.theme().accent() : titleColor.getArgb() | 0xFF000000;
        int metaArgb = syncTheme.get() ? Theme.theme().textMuted() : metaColor.getArgb() | 0xFF000000;

        // The box is drawn before any text so the text appears on top of it.
        renderer.roundedRect(ORIGIN_X, ORIGIN_Y, boxW, boxH, radius, 1.0f, bg);

        float cursorX = ORIGIN_X + PAD_X * drawScale;
        // Title and meta share this baseline, centred in the box by the title font's height.
        float textY = ORIGIN_Y + (boxH - textH) * 0.5f;

        titleFont.begin(drawScale, true, false);
        titleFont.render(brand, cursorX, textY, new RenderColor(titleArgb), false);
        titleFont.end();
        // Advances the cursor past the brand so the dot and meta line follow it.
        cursorX += brandW;

        if (!meta.isEmpty()) {
            // Centres the dot on the text line; a corner radius of half its size makes it round,
            // and alpha 0xB0 dims it against the meta colour.
            float dotY = textY + textH * 0.5f - (DOT_SIZE * drawScale) * 0.5f;
            renderer.roundedRect(cursorX + GAP * drawScale * 0.5f, dotY,
                    DOT_SIZE * drawScale, DOT_SIZE * drawScale, DOT_SIZE * drawScale * 0.5f, 1.0f,
                    HudRenderUtil.setAlpha(metaArgb, 0xB0));
            // Skips the whole dot slot (half gap, dot, half gap) before drawing the meta text.
            cursorX += dotW;

            metaFont.begin(drawScale, true, false);
            metaFont.render(meta, cursorX, textY, new RenderColor(metaArgb), false);
            metaFont.end();
        }

        // Only the size is updated here; the position stays at the fixed origin.
        width = boxW;
        height = boxH;
    }

    /**
     * Joins non-null, non-blank parts with two spaces and no leading separator. Example: ("",
     * null, "60 fps", "45 ms") gives "60 fps  45 ms".
     */
    public static String joinMeta(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isBlank()) {
                continue;
            }
            if (!sb.isEmpty()) {
                sb.append("  ");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Uses the theme window background at alpha 0xCC when sync is on. Otherwise it keeps the
     * custom colour's RGB and forces alpha to 0xCC.
     */
    private int resolveBg() {
        if (syncTheme.get()) {
            return HudRenderUtil.setAlpha(Theme.theme().windowBg(), 0xCC);
        }
        return 0xCC000000 | (bgColor.getArgb() & 0x00FFFFFF);
    }
}
