/*
 * Draws the voice chat panel once per frame. render gathers rows from VoiceChatBridge, measures
 * text to size the panel, animates the host's size and visibility fields, and passes a complete
 * Panel description with palette and row maps to the host's ScriptedListHudPanel. Rows come from
 * the local mic status, the current speakers and, in preview, an example entry. When the bridge is
 * not installed, a single not-found row is shown instead. All colors come from the active Theme,
 * mixed and given alpha based on the background alpha setting.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.voice;

import dev.loki.lovisual.compat.voicechat.VoiceChatBridge;
import dev.loki.lovisual.compat.voicechat.VoiceState;
import dev.loki.lovisual.features.gui.hud.config.HudBgStyles;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElementRegistry;
import dev.loki.lovisual.features.gui.hud.draggable.impl.HudPanelLayoutModes;
import dev.loki.lovisual.features.gui.hud.draggable.impl.scripted.ScriptedListHudPanel;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.math.HudScale;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.font.Fonts;
import dev.loki.lovisual.render.engine.text.font.info.FontInfo;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.player.health.PlayerSkinResolver;
import dev.loki.lovisual.util.screen.ClientScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.Identifier;

final class VoiceChatHudRenderer {
    /**
     * ARGB status colors; the matching mic statuses reuse them, and speaker rows use them
     * directly.
     */
    private static final int TALKING = 0xFF55FF77;
    private static final int WHISPER = 0xFFFFD255;
    private static final int SILENT = 0xFFFF5555;
    /**
     * Extra row width per row, multiplied by the base scale.
     */
    private static final float WIDTH_PAD = 30F;

    private VoiceChatHudRenderer() {
    }

    /**
     * key identifies the row to the panel; a null skin means the row is drawn without a head;
     * alpha is a 0 to 1 fade applied to the row's colors.
     */
    private record Row(String key, Identifier skin, String name, String status, int statusColor, float alpha) {
    }

    static void render(VoiceChatHud host, Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx, float tickDelta,
                       int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        // Preview is active while the registry forces visibility or chat is open, which lets the
        // panel show even without a player.
        boolean preview = DraggableHudElementRegistry.isForceVisible() || ClientScreen.current() instanceof ChatScreen;
        if (mc == null || (mc.player == null && !preview)) {
            host.setSize(0F, 0F);
            return;
        }

        List<Row> rows = collectRows(host, mc, preview);
        host.visibilityAnim = HudRenderUtil.animateVisibility(host.visibilityAnim, !rows.isEmpty());
        // While the fade-out is still running, drawing continues with the last size even though no
        // rows remain.
        if (rows.isEmpty() && host.visibilityAnim <= 0F) {
            host.setSize(0F, 0F);
            return;
        }

        var header = font("Inter", FontInfo.Type.Bold, textRenderer);
        var body = font("OnestMedium", FontInfo.Type.Regular, textRenderer);
        var icons = font("IconsNur", FontInfo.Type.Regular, textRenderer);

        // Example: a HUD scale of 1.0 with an effective setting of 1.2 gives a base of 1.32.
        float base = HudScale.scale(screenW, screenH) * 1.1F * HudPanelLayoutModes.effectiveScale(host.scale);
        // The theme font size is measured against 18; a size of 18 gives 0.98, and a size of 24
        // gives about 1.307.
        float fontScale = 0.98F * (host.hud.getFontSize() / 18F);
        float iconH = height(icons, fontScale);
        float titleH = height(header, fontScale);
        float rowH = height(body, fontScale);
        float titleW = width(header, I18n.get("hud.voicechat.title"), fontScale);
        float labelW = width(body, "Active:", fontScale * 0.92F);
        float countW = width(body, Integer.toString(rows.size()), fontScale * 0.92F);

        // The width is the panel's minimum width, or the header's needs if larger: title offset,
        // title, "Active:" label, count and 34 units of padding.
        float maxW = Math.max(ScriptedListHudPanel.VOICECHAT.minWidth() * base,
                ScriptedListHudPanel.VOICECHAT.titleTextX() * base + titleW + labelW + countW + 34F * base);
        // Each row can widen the panel to fit its name, its status and the padding.
        for (Row r : rows)
            maxW = Math.max(maxW, width(body, r.name(), fontScale) + width(body, r.status(), fontScale) + WIDTH_PAD * base);

        // A 25-unit header plus 11 units per row; for example, three rows at base 1 give 58.
        float targetH = 25F * base + rows.size() * 11F * base;

        host.displayWidth = HudRenderUtil.animateDimension(host.displayWidth, maxW);
        // The height eases to zero when no rows remain, so the panel shrinks while it fades.
        host.displayHeight = HudRenderUtil.animateDimension(host.displayHeight, rows.isEmpty() ? 0F : targetH);
        // Bounds use the unscaled animated size, so the drag area does not shrink with the
        // visibility scale.
        host.setSize(host.displayWidth, host.displayHeight);

        float s = Math.max(0F, HudRenderUtil.visibilityScale(host.visibilityAnim));
        float w = host.displayWidth * s;
        float h = host.displayHeight * s;
        if (w <= 0F || h <= 0F)
            return;

        ScriptedListHudPanel.Palette palette = palette(host.bgAlpha.get());
        boolean blur = HudBgStyles.hasEffect(host.bgEffect.get());
        // Offsetting by half the shrink keeps the scaled panel centered in its bounds, and every
        // metric is multiplied by s. Blur opacity is raised by 1.15 and capped at 1: 200 becomes
        // about 0.902, and 255 becomes 1.
        host.panel.render(renderer, textRenderer, ctx, tickDelta, new ScriptedListHudPanel.Panel(
                ScriptedListHudPanel.VOICECHAT, palette, host.getX() + (host.displayWidth - w) * 0.5F, host.getY() + (host.displayHeight - h) * 0.5F,
                w, h, s, base * s, fontScale * s, iconH * s, titleH * s, rowH * s, labelW * s, countW * s, rows.size(), blur,
                Math.min(1F, host.blurAlpha.get() / 255F * 1.15F), palette.counter(), HudPanelLayoutModes.current(host.layoutMode), toPanelRows(rows, palette)));
    }

    private static List<Row> collectRows(VoiceChatHud host, Minecraft mc, boolean preview) {
        // Without the voice chat bridge, the panel shows only the not-found message in the silent
        // color.
        if (!VoiceChatBridge.isInstalled())
            return List.of(new Row("missing", null, I18n.get("hud.voicechat.not_found"), "", SILENT, 1F));

        VoiceState state = VoiceChatBridge.state();
        long hold = host.holdMs.get();
        List<Row> rows = new ArrayList<>();
        // The self row needs both the option and a player; its status text key is the mic status
        // name in lower case.
        if (host.showSelf.get() && mc.player != null) {
            VoiceState.MicStatus mic = state.micStatus(hold);
            rows.add(new Row("self", PlayerSkinResolver.resolveProfileSkin(mc.player.getGameProfile()), mc.player.getName().getString(),
                    I18n.get("hud.voicechat.status." + mic.name().toLowerCase()), statusColor(mic), 1F));
        }
        // Names come from the connection's player info when available, otherwise from the UUID's
        // first eight characters; without player info the skin stays null and no head is drawn.
        for (VoiceState.Speaker sp : state.speakers(hold, host.maxRows.get())) {
            PlayerInfo info = mc.getConnection() != null ? mc.getConnection().getPlayerInfo(sp.id()) : null;
            String name = info != null && info.getProfile() != null ? info.getProfile().name() : shortId(sp.id());
            Identifier skin = info != null ? PlayerSkinResolver.resolveProfileSkin(info.getProfile()) : null;
            // The fade maps the speaker level linearly: a level of 0 gives 0.4, and 0.5 gives 0.7.
            rows.add(new Row(sp.id().toString(), skin, name, sp.whisper() ? I18n.get("hud.voicechat.whisper") : "",
                    sp.whisper() ? WHISPER : TALKING, state.level(sp.id(), hold) * 0.6F + 0.4F));
        }
        // The example row fills an otherwise empty panel only in preview, so the layout can be
        // positioned.
        if (rows.isEmpty() && preview && mc.player != null)
            rows.add(new Row("example", PlayerSkinResolver.resolveProfileSkin(mc.player.getGameProfile()), "Example Player", "", TALKING, 1F));
        return rows;
    }

    private static List<LinkedHashMap<String, Object>> toPanelRows(List<Row> rows, ScriptedListHudPanel.Palette p) {
        List<LinkedHashMap<String, Object>> out = ScriptedListHudPanel.rows();
        for (Row r : rows) {
            // The muted color's alpha is the row alpha minus 120, floored at 26: a fade of 0.4
            // gives 102, which becomes 26.
            int alpha = Math.round(255F * r.alpha());
            out.add(ScriptedListHudPanel.row(r.key(), r.skin() != null ? "head" : "",
                    ScriptedListHudPanel.idString(r.skin()),
                    List.of(ScriptedListHudPanel.textPart(r.name(), withAlpha(p.text(), alpha), 0F)),
                    r.status(), withAlpha(r.statusColor(), alpha), withAlpha(p.muted(), Math.max(26, alpha - 120)), r.alpha()));
        }
        return out;
    }

    private static int statusColor(VoiceState.MicStatus mic) {
        // Any mic status not listed here falls back to the theme's muted text color.
        return switch (mic) {
            case TALKING -> TALKING;
            case WHISPERING -> WHISPER;
            case MUTED, DISABLED, DISCONNECTED -> SILENT;
            default -> Theme.theme().textMuted();
        };
    }

    /**
     * Header, surface and deep layers are slightly more opaque than the window and capped at 255,
     * and the stroke is never below 182. At an alpha of 131, this gives 145, 137, 149 and a stroke
     * of 182.
     */
    private static ScriptedListHudPanel.Palette palette(int alpha) {
        int window = HudRenderUtil.setAlpha(Theme.theme().windowBg(), alpha);
        int header = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowHeader(), Theme.theme().surface(), 0.18F), Math.min(255, alpha + 14));
        int surface = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowBg(), 0.22F), Math.min(255, alpha + 6));
        int deep = HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().surface(), Theme.theme().windowHeader(), 0.42F), Math.min(255, alpha + 18));
        int headerRight = HudRenderUtil.mixColor(surface, header, 0.52F);
        int bodyRight = HudRenderUtil.mixColor(deep, surface, 0.18F);
        int muted = HudRenderUtil.mixColor(Theme.theme().textMuted(), Theme.theme().textPrimary(), 0.16F);
        return new ScriptedListHudPanel.Palette(HudRenderUtil.mixColor(header, window, 0.22F), headerRight, HudRenderUtil.mixColor(window, surface, 0.24F),
                bodyRight, HudRenderUtil.setAlpha(HudRenderUtil.mixColor(Theme.theme().windowStroke(), Theme.theme().strokeSoft(), 0.18F), Math.min(255, Math.max(182, alpha + 36))),
                Theme.theme().textPrimary(), muted, HudRenderUtil.mixColor(Theme.theme().accent(), Theme.theme().textPrimary(), 0.38F),
                HudRenderUtil.mixColor(Theme.theme().textPrimary(), Theme.theme().accent(), 0.14F), HudRenderUtil.scaleAlpha(muted, 0.68F),
                HudRenderUtil.mixColor(HudRenderUtil.mixColor(headerRight, bodyRight, 0.5F), Theme.theme().accent(), 0.14F));
    }

    private static int withAlpha(int rgb, int alpha) {
        // Clamps the alpha to 0 to 255 and replaces the top byte, keeping the RGB bits of the
        // input.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    private static String shortId(UUID id) {
        // The first eight characters of the standard UUID text form are the leading hex group.
        return id.toString().substring(0, 8);
    }

    private static TextRenderer font(String family, FontInfo.Type type, TextRenderer fallback) {
        // Falls back to the caller's renderer when no font is registered for that family and type.
        var r = Fonts.renderer(family, type, TextRenderer.get());
        return r != null ? r : fallback;
    }

    private static float height(TextRenderer r, float size) {
        // Measurement is bracketed by begin and end at the requested size, so the result reflects
        // that size; width below follows the same pattern.
        r.begin(size, true, false);
        float v = (float) r.getHeight(false);
        r.end();
        return v;
    }

    private static float width(TextRenderer r, String text, float size) {
        r.begin(size, true, false);
        float v = (float) r.getWidth(text, false);
        r.end();
        return v;
    }
}
