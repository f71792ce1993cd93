/*
 * Shows the host's current media session as a card, taking a fresh snapshot from
 * MediaSessionService on every frame. When there is no session the size is set to zero and nothing
 * is drawn. Otherwise the layout is worked out from MediaPlayerConstants and width and height are
 * set from it. It then draws the background, the art gradient, the progress bar, the scrolling
 * title and artist, the two times and the row of control icons. Only the scroll state in scrollKey
 * and scrollStartMs carries over from one frame to the next.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.combat;

import static dev.loki.lovisual.features.gui.hud.draggable.impl.combat.MediaPlayerConstants.*;

import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.media.session.MediaSessionService;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Now playing: the host's media session as a card with an art placeholder, the title and artist
 * (scrolling when too long), a progress bar with its times, and shuffle, previous, play/pause and
 * next icons. Takes no room while nothing plays.
 */
@HudElementInfo(id = "media_player", displayName = "Media Player", enabledByDefault = false, order = 74)
public final class MediaPlayer extends DraggableHudElement {
    /** The track whose title and artist scroll, and when it was first shown. */
    private String scrollKey = "";
    /**
     * This holds the wall-clock milliseconds at which scrollKey last changed.
     */
    private long scrollStartMs;

    public MediaPlayer() {
        defaultLayout(16F, 160F);
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        MediaSessionService.Snapshot media = MediaSessionService.get().snapshot();
        if (!media.hasSession()) {
            width = 0F;
            height = 0F;
            return;
        }
        Themes.Theme theme = Theme.theme();
        float scale = HudGlobalConfig.get().getFontSize() / 18F;
        // Text starts to the right of the art. The bar sits under the art, and the button row sits
        // under the bar. The height runs from y down to the bottom of the button row plus padding.
        float textX = x + BASE_PADDING + BASE_ART_SIZE + BASE_GAP;
        float textW = BASE_CONTENT_W - BASE_ART_SIZE - BASE_GAP;
        float barY = y + BASE_PADDING + BASE_ART_SIZE + BASE_BAR_GAP;
        float rowY = barY + BASE_BAR_H + BASE_BOTTOM_GAP;
        width = BASE_CONTENT_W + BASE_PADDING * 2;
        height = rowY + BASE_BUTTON_SIZE + BASE_PADDING - y;
        // The theme's window background is drawn with its alpha set to 200.
        renderer.roundedRect(x, y, width, height, BASE_RADIUS, HudRenderUtil.setAlpha(theme.windowBg(), 200));
        renderer.roundedRectStroke(x, y, width, height, BASE_RADIUS, 1F, theme.windowStroke());
        renderer.roundedRectGradient(x + BASE_PADDING, y + BASE_PADDING, BASE_ART_SIZE, BASE_ART_SIZE, BASE_RADIUS,
                theme.accent(), theme.accentSoft(), 45F);
        // Progress is the predicted position in ms divided by the duration in ms, clamped to 0 to
        // 1. A duration of 0 or less gives 0 and avoids dividing by zero. For example, 90000 ms
        // into a 180 s track gives 0.5, which fills half the bar.
        float progress = media.durationSeconds() > 0
                ? clamp01(media.predictedPositionMs() / (media.durationSeconds() * 1000F)) : 0F;
        renderer.roundedRect(x + BASE_PADDING, barY, BASE_CONTENT_W, BASE_BAR_H, BASE_BAR_H / 2, theme.surface());
        renderer.roundedRect(x + BASE_PADDING, barY, BASE_CONTENT_W * progress, BASE_BAR_H, BASE_BAR_H / 2, theme.accent());

        // The scroll clock runs from when the track was first shown: seconds since the epoch are
        // too large for a float to tell one frame from the next.
        String key = safe(media.title()) + "\0" + safe(media.artist());
        long nowMs = System.currentTimeMillis();
        // The key joins title and artist with a NUL character, so "ab" + "c" and "a" + "bc" stay
        // different. A change in either one restarts the scroll.
        if (!key.equals(scrollKey)) {
            scrollKey = key;
            scrollStartMs = nowMs;
        }
        // This is the number of seconds since the current track was first shown.
        float now = (nowMs - scrollStartMs) / 1000F;
        textRenderer.begin(scale, false, false);
        float lineH = (float) textRenderer.getHeight(false);
        scrolling(textRenderer, safe(media.title()), textX, y + BASE_PADDING, textW, theme.textPrimary(), now,
                BASE_TITLE_SCROLL_SPEED, BASE_TITLE_SCROLL_GAP, TITLE_SCROLL_PAUSE_SEC);
        scrolling(textRenderer, safe(media.artist()), textX, y + BASE_PADDING + lineH + BASE_TEXT_GAP, textW, theme.textMuted(), now,
                BASE_ARTIST_SCROLL_SPEED, BASE_ARTIST_SCROLL_GAP, ARTIST_SCROLL_PAUSE_SEC);
        // The times are centred vertically in the button row: (BASE_BUTTON_SIZE - lineH) / 2 below
        // rowY.
        float timeY = rowY + (BASE_BUTTON_SIZE - lineH) / 2;
        String total = formatTime(media.durationSeconds());
        // Elapsed time is drawn at the left edge and the total time is right-aligned at the right
        // edge.
        textRenderer.render(formatTime(media.predictedPositionSeconds()), x + BASE_PADDING, timeY, new RenderColor(theme.textMuted()), false);
        textRenderer.render(total, x + width - BASE_PADDING - (float) textRenderer.getWidth(total, false), timeY,
                new RenderColor(theme.textMuted()), false);
        textRenderer.end();

        TextRenderer icons = getMediaIcons(textRenderer);
        // Only the third slot changes, showing pause while playing and play otherwise.
        int[] row = {ICON_SHUFFLE, ICON_PREV, media.isPlaying() ? ICON_PAUSE : ICON_PLAY, ICON_NEXT};
        // This centres the row. Its width is n buttons plus n - 1 gaps; for example, 4 buttons of
        // 12 with gaps of 6 make 66, so the row starts at x + (width - 66) / 2.
        float iconX = x + (width - row.length * BASE_BUTTON_SIZE - (row.length - 1) * BASE_BUTTON_GAP) / 2;
        icons.begin(scale, false, false);
        for (int icon : row) {
            // The shuffle icon is muted when the session cannot shuffle.
            int color = icon == ICON_SHUFFLE && !media.supportsShuffle() ? theme.textMuted() : theme.textPrimary();
            String glyph = iconString(icon);
            // Each glyph is centred in its button cell and sits on the same line as the times.
            icons.render(glyph, iconX + (BASE_BUTTON_SIZE - (float) icons.getWidth(glyph, false)) / 2, timeY, new RenderColor(color), false);
            iconX += BASE_BUTTON_SIZE + BASE_BUTTON_GAP;
        }
        icons.end();
    }

    /** Text in a box of width w; wider text scrolls left in a loop, faded at the box's right edge. */
    private static void scrolling(TextRenderer tr, String text, float x, float y, float w, int color, float now,
                                  float speed, float gap, float pause) {
        float textW = (float) tr.getWidth(text, false);
        if (textW <= w) {
            tr.render(text, x, y, new RenderColor(color), false);
            return;
        }
        // One scroll cycle covers the text width plus the gap, so the text returns to where it
        // started after each loop.
        float offset = scrollOffset(now, textW + gap, speed, pause);
        // Two copies are drawn, one cycle length apart. The second follows the first into the box,
        // both clipped to x through x + w.
        for (float start : new float[] {x + offset, x + offset + textW + gap}) {
            tr.renderHorizontalFadeClipped(text, start, y, new RenderColor(color), x, x + w, x + w - BASE_TITLE_FADE, x + w, false);
        }
    }
}
