/*
 * Draws the right-hand addon list. It first draws a header with an icon, a title and, when
 * present, a scan-issue count. Below that it draws either an empty-state box or a grid of cards,
 * placed by AddonManagerOps column and width rules, shifted by the controller's scroll offset and
 * clipped to the list area. A scrollbar is added when the content is taller than the viewport. The
 * card size here (91.2 tall, 102.6 row pitch, 11.4 gap) matches what AddonManagerController uses
 * for clicks and hover, so a change here must also be made there.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.List;

final class AddonCardsRenderer {
    private final TextRenderer titleRenderer;
    private final TextRenderer bodyRenderer;
    private final AddonCardRenderer cardRenderer;

    AddonCardsRenderer(TextRenderer titleRenderer, TextRenderer bodyRenderer) {
        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
        // One card renderer is shared by every card and reused each frame.
        this.cardRenderer = new AddonCardRenderer(titleRenderer, bodyRenderer);
    }

    void draw(AddonManagerController controller, float mouseX, float mouseY, AddonUiMetrics.Layout l, AddonUiMetrics.PanelColors c) {
        renderListHeader(l.rightX() + 18.24F, l.topY(), 647.52F, c, mouseX, mouseY, controller);

        // The snapshot list is read each frame, and its index order sets each card's grid slot.
        List<AddonSnapshot> addons = AddonManager.snapshots();
        float listX = l.rightX() + 11.4F;
        float listY = controller.bodyY(l);
        float listW = 661.2F;
        float listH = controller.listHeight(l);
        if (addons.isEmpty()) {
            renderEmptyState(listX, listY, listW, listH, c);
            return;
        }

        int columns = AddonManagerOps.listColumns(addons.size(), listW);
        float cardW = AddonManagerOps.cardWidth(listW, columns);
        // The clip reaches 6.84 above and below the list bounds, leaving room for the outer edges
        // of cards at the top and bottom.
        boolean clipped = ScissorFunction.pushRaw(listX, listY - 6.84F, listW, listH + 13.68F);
        try {
            for (int i = 0; i < addons.size(); i++) {
                // Cards fill row by row: with 2 columns, index 3 lands at column 1, row 1.
                int col = i % columns;
                int row = i / columns;
                float cardX = listX + col * (cardW + 11.4F);
                float cardY = listY + row * 102.6F - controller.scrollOffset();
                // Skip cards scrolled fully outside the visible list area
                if (cardY + 91.2F < listY - 10.0F || cardY > listY + listH + 10.0F) continue;
                cardRenderer.renderCard(addons.get(i), cardX, cardY, cardW, 91.2F, c, AddonUiMetrics.inside(mouseX, mouseY, cardX, cardY, cardW, 91.2F), controller);
            }
        } finally {
            // The scissor is popped only when pushRaw reported a successful push.
            if (clipped) ScissorFunction.pop();
        }

        int rows = AddonManagerOps.rowsFor(addons.size(), columns);
        // Content height is rows of 91.2 plus 11.4 gaps between them; 4 rows give 364.8 + 34.2 =
        // 399.
        float contentH = Math.max(0.0F, rows * 91.2F + Math.max(0, rows - 1) * 11.4F);
        // The scrollbar appears only when content overflows the viewport by more than 1.
        if (contentH > listH + 1.0F) {
            float trackX = listX + listW + 5.7F;
            // The thumb's size matches the visible fraction, with a minimum of 41.04; for listH
            // 305.52 and content 399 it is about 305.52² / 399 ≈ 233.9.
            float thumbH = Math.max(41.04F, listH * listH / contentH);
            // The offset range 0..contentH - listH maps onto the track's free length; Math.max(1,
            // ...) keeps the divisor positive.
            float thumbY = listY + (listH - thumbH) * (controller.scrollOffset() / Math.max(1.0F, contentH - listH));
            Renderer2D.COLOR.roundedRect(trackX, listY, 3.192F, listH, 1.596F, 1.0F, c.scrollTrack());
            Renderer2D.COLOR.roundedRect(trackX - 0.456F, thumbY, 4.1039996F, thumbH, 2.0519998F, 1.0F, c.accent());
        }
    }

    private void renderListHeader(float x, float headerTop, float w, AddonUiMetrics.PanelColors c, float mouseX, float mouseY, AddonManagerController controller) {
        float centerY = headerTop + 25.08F;
        float iconSize = 29.64F;
        float iconX = x + 15.96F;
        float iconY = centerY - iconSize * 0.5F;
        AddonUiMetrics.drawSvgGradient("folder-tree", iconX, iconY, iconSize, iconSize, c);

        String title = AddonUiMetrics.tr("screen.lovisual.addon_manager.list");
        float titleX = x + 57.0F;
        float titleW = Math.max(1.0F, w - 75.24F);
        float titleY = centerY - 10.944F;
        AddonUiMetrics.drawFitOrMarquee(titleRenderer, title, titleX, titleY, 1.0919999F, titleW, c.title(), AddonUiMetrics.inside(mouseX, mouseY, titleX, titleY - 3.42F, titleW, 27.36F));

        // The issue count label is drawn only when the last scan reported issues.
        if (!controller.scanState().scanIssues().isEmpty()) {
            String label = AddonUiMetrics.tr("screen.lovisual.addon_manager.status.scanned", controller.scanState().scanIssues().size());
            // The label width is at least 95.76 but never more than 34% of the header width.
            float labelW = Math.min(w * 0.34F, Math.max(95.76F, AddonUiMetrics.width(bodyRenderer, label, 0.63699996F)));
            float labelX = x + w - labelW - 18.24F;
            AddonUiMetrics.drawFitOrMarquee(bodyRenderer, label, labelX, centerY - 8.207999F, 0.63699996F, labelW, c.muted(), AddonUiMetrics.inside(mouseX, mouseY, labelX, centerY - 11.4F, labelW, 22.8F));
        }
    }

    private void renderEmptyState(float x, float y, float w, float h, AddonUiMetrics.PanelColors c) {
        // The box is capped at 250.8 wide, kept 41.04 narrower than the list, and centred both
        // ways.
        float boxW = Math.min(w - 41.04F, 250.8F);
        float boxH = 100.32F;
        float boxX = x + w * 0.5F - boxW * 0.5F;
        float boxY = y + h * 0.5F - boxH * 0.5F;
        Renderer2D.COLOR.roundedRectGradientQuad(boxX, boxY, boxW, boxH, 15.96F, 1.0F, c.detailTop(), c.detailTop(), c.detailBottom(), c.detailBottom());
        Renderer2D.COLOR.roundedRectStrokeGradient(boxX, boxY, boxW, boxH, 15.96F, 1.2F, 0.5F, c.strokeSoft(), c.stroke(), 90.0F);
        AddonUiMetrics.drawSvgGradient("folder-open", boxX + boxW * 0.5F - 18.24F, boxY + 15.96F, 36.48F, 36.48F, c);
        AddonUiMetrics.drawCentered(bodyRenderer, AddonUiMetrics.tr("screen.lovisual.addon_manager.empty"), boxX + boxW * 0.5F, boxY + 61.559998F, 0.63699996F, c.muted());
    }
}
