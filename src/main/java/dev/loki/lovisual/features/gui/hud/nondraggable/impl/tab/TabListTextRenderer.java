/*
 * Draws the text and head layer of a tab player list from a prepared snapshot: header lines, then
 * each entry's player head, ping text, optional score text and display name, then footer lines.
 * Each per-entry pass recomputes the same grid slot from the entry's index and the animator's
 * presence value. Entries whose faded alpha is at or below 0.01 are skipped. Within a row, space
 * is taken from the right: the ping chip sits at the right edge, the score box sits left of it,
 * and the name gets what remains.
 */
package dev.loki.lovisual.features.gui.hud.nondraggable.impl.tab;

import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.helpers.player.PlayerHeadRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

final class TabListTextRenderer {
    private static final float HEAD_SIZE = 30F;
    private static final float ROW_PAD_X = 10.5F;
    private static final float SHELL_PAD_X = 14F;
    private static final float TEXT_SIZE = 24.5F;
    private static final float PING_TEXT_SIZE = 17.5F;
    private static final float SCORE_TEXT_SIZE = 20.5F;
    private static final float HEADER_TEXT_SIZE = 24F;
    private static final float FOOTER_TEXT_SIZE = 20.5F;

    private TabListTextRenderer() {
    }

    /**
     * Draw order matters because later draws cover earlier ones: heads come before all row text,
     * and the name pass runs last among the row passes. The name line height depends only on
     * TEXT_SIZE, so it is computed once here and passed in.
     */
    static void renderHeadsAndText(GuiGraphicsExtractor ctx, Renderer2D renderer, float baseX, float baseY, float drawWidth,
                                   float panelAlpha, TabListModel.Snapshot snap, TabListAnimator animator, TabListPalette palette) {
        float textH = TabRichTextRenderer.height(TEXT_SIZE);
        renderHeaderText(renderer, baseX, baseY, drawWidth, panelAlpha, snap);
        renderHeads(ctx, baseX, baseY, drawWidth, panelAlpha, snap, animator);
        renderPingTexts(renderer, baseX, baseY, drawWidth, panelAlpha, snap, animator, palette);
        renderScoreTexts(renderer, baseX, baseY, drawWidth, panelAlpha, snap, animator, palette);
        renderNameTexts(renderer, baseX, baseY, drawWidth, panelAlpha, snap, animator, palette, textH);
        renderFooterText(renderer, baseX, baseY, drawWidth, panelAlpha, snap);
    }

    private static void renderHeads(GuiGraphicsExtractor ctx, float baseX, float baseY, float drawWidth, float panelAlpha,
                                    TabListModel.Snapshot snap, TabListAnimator animator) {
        float contentX = contentX(baseX, drawWidth, snap);
        float rowTop = snap.rowTop();
        for (int i = 0; i < snap.entries().size(); i++) {
            TabListModel.Entry entry = snap.entries().get(i);
            TabListAnimator.RowState state = animator.row(entry.id());
            // Presence is eased before scaling the panel alpha, so a row fades in on a cubic curve
            // rather than linearly.
            float rowAlpha = panelAlpha * AnimationUtility.easeOutCubic(state.presence);
            if (rowAlpha <= 0.01F) continue;
            // Entries fill columns top to bottom; with 5 rows, index 7 lands in column 1, row 2.
            // The max(1, …) keeps a zero row count from dividing by zero.
            int col = i / Math.max(1, snap.rows());
            int row = i % Math.max(1, snap.rows());
            float rowX = contentX + col * (snap.columnWidth() + snap.columnGap());
            // A row that is not fully present is pushed down by up to 10 units: presence 0.5 gives
            // a 5 unit drop, and presence 1 gives none.
            float rowY = baseY + rowTop + row * snap.rowHeight() + (1F - state.presence) * 10F;
            // Five units are taken off each row as spacing. With rowHeight 40, rowH is 35 and the
            // 30 unit head is centred 2.5 units below rowY.
            float rowH = snap.rowHeight() - 5F;
            float headX = rowX + ROW_PAD_X;
            float headY = rowY + (rowH - HEAD_SIZE) * 0.5F;
            // Rounds the faded alpha to a 0–255 colour channel and clamps it in case panelAlpha
            // exceeds 1.
            int alpha = Math.max(0, Math.min(255, Math.round(255F * rowAlpha)));
            // An entry without a skin draws no head, but the name pass still leaves the head's
            // space empty.
            if (entry.skin() != null) {
                // The outline uses a fixed base alpha of 42 scaled by the row fade, so it stays
                // faint while the head itself goes fully opaque.
                PlayerHeadRenderer.drawRounded(ctx, headX, headY, HEAD_SIZE, 5.25F,
                        entry.skin(), new RenderColor(255, 255, 255, alpha), true, new RenderColor(255, 255, 255, Math.round(42F * rowAlpha)), 1.2F, false);
            }
        }
    }

    private static void renderPingTexts(Renderer2D renderer, float baseX, float baseY, float drawWidth, float panelAlpha,
                                        TabListModel.Snapshot snap, TabListAnimator animator, TabListPalette palette) {
        float contentX = contentX(baseX, drawWidth, snap);
        float pingTextH = TabRichTextRenderer.height(PING_TEXT_SIZE);
        float rowTop = snap.rowTop();
        for (int i = 0; i < snap.entries().size(); i++) {
            TabListModel.Entry entry = snap.entries().get(i);
            TabListAnimator.RowState state = animator.row(entry.id());
            float rowAlpha = panelAlpha * AnimationUtility.easeOutCubic(state.presence);
            if (rowAlpha <= 0.01F) continue;
            int col = i / Math.max(1, snap.rows());
            int row = i % Math.max(1, snap.rows());
            float rowX = contentX + col * (snap.columnWidth() + snap.columnGap());
            float rowY = baseY + rowTop + row * snap.rowHeight() + (1F - state.presence) * 10F;
            float rowH = snap.rowHeight() - 5F;
            float right = rowX + snap.columnWidth() - ROW_PAD_X;
            float pingChipW = entry.pingChipWidth();
            float pingChipH = HEAD_SIZE - 7.5F;
            float pingChipX = right - pingChipW;
            float pingChipY = rowY + (rowH - pingChipH) * 0.5F;
            // Ping text starts 19.5 units inside the chip and is limited to the chip width minus
            // 22. It is centred vertically in the chip height and nudged up by 0.25.
            TabRichTextRenderer.drawPlain(renderer, entry.pingText(), pingChipX + 19.5F,
                    pingChipY + (pingChipH - pingTextH) * 0.5F - 0.25F, pingChipW - 22F, PING_TEXT_SIZE, palette.text, rowAlpha);
        }
    }

    private static void renderScoreTexts(Renderer2D renderer, float baseX, float baseY, float drawWidth, float panelAlpha,
                                         TabListModel.Snapshot snap, TabListAnimator animator, TabListPalette palette) {
        float contentX = contentX(baseX, drawWidth, snap);
        float scoreTextH = TabRichTextRenderer.height(SCORE_TEXT_SIZE);
        float rowTop = snap.rowTop();
        for (int i = 0; i < snap.entries().size(); i++) {
            TabListModel.Entry entry = snap.entries().get(i);
            // Entries without score text are skipped before the animator lookup, so only scored
            // rows draw anything here.
            if (entry.scoreText() == null) continue;
            TabListAnimator.RowState state = animator.row(entry.id());
            float rowAlpha = panelAlpha * AnimationUtility.easeOutCubic(state.presence);
            if (rowAlpha <= 0.01F) continue;
            int col = i / Math.max(1, snap.rows());
            int row = i % Math.max(1, snap.rows());
            float rowX = contentX + col * (snap.columnWidth() + snap.columnGap());
            float rowY = baseY + rowTop + row * snap.rowHeight() + (1F - state.presence) * 10F;
            float rowH = snap.rowHeight() - 5F;
            float right = rowX + snap.columnWidth() - ROW_PAD_X;
            // Worked example: right 300 and ping chip width 40 put occupiedLeft at 250. A score
            // box width of 30 then puts scoreX at 212.
            float occupiedLeft = right - entry.pingChipWidth() - 10F;
            float scoreBoxW = entry.scoreBoxWidth();
            float scoreBoxH = HEAD_SIZE - 7F;
            float scoreX = occupiedLeft - scoreBoxW - 8F;
            float scoreY = rowY + (rowH - scoreBoxH) * 0.5F;
            // The width limit is the entry's measured score width plus 2, not the box width.
            TabRichTextRenderer.draw(renderer, entry.scoreText(), scoreX + 8F,
                    scoreY + (scoreBoxH - scoreTextH) * 0.5F - 0.5F, entry.scoreWidth() + 2F, SCORE_TEXT_SIZE, palette.text, rowAlpha);
        }
    }

    private static void renderNameTexts(Renderer2D renderer, float baseX, float baseY, float drawWidth, float panelAlpha,
                                        TabListModel.Snapshot snap, TabListAnimator animator, TabListPalette palette,
                                        float textH) {
        float contentX = contentX(baseX, drawWidth, snap);
        float rowTop = snap.rowTop();
        for (int i = 0; i < snap.entries().size(); i++) {
            TabListModel.Entry entry = snap.entries().get(i);
            TabListAnimator.RowState state = animator.row(entry.id());
            float rowAlpha = panelAlpha * AnimationUtility.easeOutCubic(state.presence);
            if (rowAlpha <= 0.01F) continue;
            int col = i / Math.max(1, snap.rows());
            int row = i % Math.max(1, snap.rows());
            float rowX = contentX + col * (snap.columnWidth() + snap.columnGap());
            float rowY = baseY + rowTop + row * snap.rowHeight() + (1F - state.presence) * 10F;
            float rowH = snap.rowHeight() - 5F;
            float right = rowX + snap.columnWidth() - ROW_PAD_X;
            float pingChipX = right - entry.pingChipWidth();
            // These offsets must match renderScoreTexts. With the numbers above, occupiedLeft
            // becomes 260 − 10 = 250, then 250 − 30 − 18 = 202 for a scored row, which leaves a 10
            // unit gap before the score box at 212.
            float occupiedLeft = pingChipX - 10F;
            if (entry.scoreText() != null) {
                occupiedLeft = occupiedLeft - entry.scoreBoxWidth() - 18F;
            }
            // The name always starts after the padding, the 30 unit head and a 22 unit gap,
            // whether or not a head was drawn.
            float textX = rowX + ROW_PAD_X + HEAD_SIZE + 22F;
            float textY = rowY + (rowH - textH) * 0.5F - 1F;
            // The name width never drops below 40, so in narrow columns the name can run under the
            // score or ping area.
            float textW = Math.max(40F, occupiedLeft - textX);
            // Spectators use the muted palette colour as their base; colours inside the rich text
            // are left to the text renderer.
            int baseColor = entry.spectator() ? palette.muted : palette.text;
            TabRichTextRenderer.draw(renderer, entry.displayName(), textX, textY, textW, TEXT_SIZE, baseColor, rowAlpha);
        }
    }

    private static void renderHeaderText(Renderer2D renderer, float baseX, float baseY, float drawWidth, float alpha,
                                         TabListModel.Snapshot snap) {
        // Nothing is drawn when there are no header lines or the panel is effectively invisible.
        if (snap.headerLines().isEmpty() || alpha <= 0.01F) return;
        float lineH = 29F;
        // The first line starts 8 units below headerTop and is centred within a 29 unit line slot.
        // Each later line steps down by that slot height.
        float y = baseY + snap.headerTop() + 8F + (lineH - TabRichTextRenderer.height(HEADER_TEXT_SIZE)) * 0.5F;
        for (Component line : snap.headerLines()) {
            // Header lines are centred on the panel and limited to the draw width minus four shell
            // paddings (56 units).
            drawCentered(renderer, line, baseX + drawWidth * 0.5F, y, drawWidth - (SHELL_PAD_X * 4F), HEADER_TEXT_SIZE, 0xFFFFFFFF, alpha);
            y += lineH;
        }
    }

    private static void renderFooterText(Renderer2D renderer, float baseX, float baseY, float drawWidth, float alpha,
                                         TabListModel.Snapshot snap) {
        if (snap.footerLines().isEmpty() || alpha <= 0.01F) return;
        // The footer uses shorter 25 unit slots and a 7 unit top offset, but otherwise follows the
        // same layout as the header.
        float lineH = 25F;
        float y = baseY + snap.footerTop() + 7F + (lineH - TabRichTextRenderer.height(FOOTER_TEXT_SIZE)) * 0.5F;
        for (Component line : snap.footerLines()) {
            drawCentered(renderer, line, baseX + drawWidth * 0.5F, y, drawWidth - (SHELL_PAD_X * 4F), FOOTER_TEXT_SIZE, 0xFFFFFFFF, alpha);
            y += lineH;
        }
    }

    private static void drawCentered(Renderer2D renderer, Component text, float centerX, float y, float maxWidth,
                                     float size, int color, float alpha) {
        // Skips null text, invisible alpha and a non-positive width limit, which happens when
        // drawWidth is at most 56.
        if (text == null || alpha <= 0.01F || maxWidth <= 0F) return;
        // The measured width is clamped to maxWidth, so text wider than the limit starts at
        // centerX − maxWidth/2 and is constrained by maxWidth.
        float width = Math.min(maxWidth, TabRichTextRenderer.width(text, size));
        TabRichTextRenderer.draw(renderer, text, centerX - width * 0.5F, y, maxWidth, size, color, alpha);
    }

    private static float contentX(float baseX, float drawWidth, TabListModel.Snapshot snap) {
        // Total grid width is the column widths plus gaps between columns. For 3 columns of 200
        // with a gap of 10, that is 620.
        float contentWidth = snap.columns() * snap.columnWidth() + Math.max(0, snap.columns() - 1) * snap.columnGap();
        // The grid is centred in the draw width but never closer than SHELL_PAD_X to the left
        // edge. With a draw width of 700 and a grid width of 620, the offset is 40; a wider grid
        // falls back to 14.
        return baseX + Math.max(SHELL_PAD_X, (drawWidth - contentWidth) * 0.5F);
    }
}
