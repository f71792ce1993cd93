/*
 * Draws a two-column, vertically scrolling grid of account cards, handles clicks on those cards,
 * and keeps per-account animation values. draw first advances every animation through updateAnims,
 * then paints the active-account panel and the card list. handleClick rebuilds the same grid
 * geometry to decide whether a click hit a pin button, a delete button or a card body. The seven
 * maps are keyed by account name and are package-private, and renderCard is handed this instance.
 * The grid numbers are repeated in handleClick, drawAccountsPanel and updateAnims, so a layout
 * change must be made in all three.
 */
package dev.loki.lovisual.features.gui.mainmenu.alt.render.cards;

import dev.loki.lovisual.features.account.AccountConfig;
import dev.loki.lovisual.features.account.AccountEntry;
import dev.loki.lovisual.features.gui.mainmenu.alt.AltManagerController;
import dev.loki.lovisual.features.gui.mainmenu.alt.render.AltUiMetrics;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class AltCardsRenderer {

    /**
     * Keyed by account name, so two entries with the same name share one value; each value starts
     * at 0 and is eased toward a 0 or 1 target every frame.
     */
    final Map<String, Float> cardHoverAnims = new HashMap<>();
    final Map<String, Float> cardActiveAnims = new HashMap<>();
    final Map<String, Float> cardPressAnims = new HashMap<>();
    final Map<String, Float> pinHoverAnims = new HashMap<>();
    final Map<String, Float> pinPressAnims = new HashMap<>();
    final Map<String, Float> deleteHoverAnims = new HashMap<>();
    final Map<String, Float> deletePressAnims = new HashMap<>();

    private final TextRenderer titleRenderer, bodyRenderer;
    private final AltCardRenderer cardRenderer;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor passes it to AltCardRenderer.
     */
    private final AccountConfig accountConfig = AccountConfig.get();

    public AltCardsRenderer(
            TextRenderer titleRenderer,
            TextRenderer bodyRenderer,
            TextRenderer menuIconRenderer,
            TextRenderer guiIconRenderer) {

        this.titleRenderer = titleRenderer;
        this.bodyRenderer = bodyRenderer;
        this.cardRenderer = new AltCardRenderer(accountConfig, titleRenderer, bodyRenderer, menuIconRenderer, guiIconRenderer);
    }

    public void draw(GuiGraphicsExtractor context, AltManagerController controller, float mouseX, float mouseY, AltUiMetrics.Layout l, AltUiMetrics.PanelColors c) {
        float scrollOffset = controller.getScrollOffset();
        // Animations advance before anything is drawn, so this frame's hover and active state is
        // visible right away.
        updateAnims(controller, mouseX, mouseY, l, scrollOffset);

        cardRenderer.drawActivePanel(context, l.leftX(), l.bottomY(), c);
        drawAccountsPanel(context, mouseX, mouseY, l.rightX(), l.topY(), c, scrollOffset);
    }

    public boolean handleClick(AltManagerController controller, float mouseX, float mouseY) {
        AltUiMetrics.Layout l = controller.layout();
        float scrollOffset = controller.getScrollOffset();
        float listX = l.rightX() + 11.4f;
        float listY = l.topY() + 63.84f;
        float listW = 661.2f;
        float listH = 305.52f;
        if (!AltUiMetrics.inside(mouseX, mouseY, listX, listY, listW, listH)) return false;

        List<AccountEntry> accounts = accountConfig.getSortedAccounts();
        // With listW 661.2, cardW is (661.2 - 11.4) * 0.5 = 324.9, and the right column starts
        // 336.3 after listX; rows are 102.6 apart, a 91.2 card plus an 11.4 gap, so index 3 lands
        // at column 1, row 1, y = listY + 102.6 - scrollOffset.
        float cardW = (listW - 11.4f) * 0.5f;
        for (int i = 0; i < accounts.size(); i++) {
            int col = i % 2;
            int row = i / 2;
            float cardX = listX + col * (cardW + 11.4f);
            float cardY = listY + row * 102.6f - scrollOffset;
            // Cards entirely above or below the viewport are skipped; a partly visible card stays
            // clickable only where it lies inside the list rectangle tested above.
            if (cardY + 91.2f < listY || cardY > listY + listH) continue;
            // Both buttons are 27.36 square and sit 11.4 above the card bottom (cardY + 52.44);
            // delete is inset 11.4 from the right edge, and pin ends 6.84 to the left of delete.
            float btnY = cardY + 91.2f - 27.36f - 11.4f;
            float pinX = cardX + cardW - 54.72f - 18.24f;
            float delX = cardX + cardW - 27.36f - 11.4f;
            AccountEntry entry = accounts.get(i);

            // Buttons lie inside the card rectangle, so they are tested before the card body, or
            // selecting the card would swallow their clicks.
            if (AltUiMetrics.inside(mouseX, mouseY, pinX, btnY, 27.36f, 27.36f)) {
                pinPressAnims.put(entry.getName(), 1.0f); entry.togglePinned();
                // Pinning also makes the account active, while unpinning only saves the config.
                if (entry.isPinned()) accountConfig.setActiveAccount(entry); else accountConfig.save();
                return true;
            }
            if (AltUiMetrics.inside(mouseX, mouseY, delX, btnY, 27.36f, 27.36f)) {
                deletePressAnims.put(entry.getName(), 1.0f);
                // The sorted index i matches the geometry used for hit-testing; the method returns
                // at once because the list has shifted, and the scroll is clamped since the
                // content may now be shorter.
                accountConfig.removeAccountBySortedIndex(i);
                controller.clampScroll();
                return true;
            }
            if (AltUiMetrics.inside(mouseX, mouseY, cardX, cardY, cardW, 91.2f)) {
                cardPressAnims.put(entry.getName(), 1.0f);
                accountConfig.setActiveAccount(entry);
                return true;
            }
        }
        return false;
    }

    private void drawAccountsPanel(GuiGraphicsExtractor context, float mouseX, float mouseY, float x, float y, AltUiMetrics.PanelColors c, float scrollOffset) {
        AltUiMetrics.draw(this.titleRenderer, AltUiMetrics.tr("screen.lovisual.alt_manager.accounts_list"), x + 18.24f, y + 15.96f, 1.0919999f, c.title());

        List<AccountEntry> accounts = accountConfig.getSortedAccounts();
        // An empty list shows only a centered message and returns before any scissor is pushed.
        if (accounts.isEmpty()) {
            AltUiMetrics.drawCentered(this.bodyRenderer, AltUiMetrics.tr("screen.lovisual.alt_manager.no_accounts_added"), x + 342.0f, y + 188.09999f + 4.56f, 0.728f, c.mutedLabel());
            return;
        }

        float listX = x + 11.4f;
        float listY = y + 63.84f;
        float listW = 661.2f;
        float listH = 305.52f;
        float cardW = (listW - 11.4f) * 0.5f;
        
        // The clip reaches 6.84 above and below the list, so card drawing may spill that far
        // before being cut; it is popped only if the push succeeded, and the finally block pops it
        // even if rendering throws.
        boolean clipped = ScissorFunction.pushRaw(listX, listY - 6.84f, listW, listH + 13.68f);
        try {
            for (int i = 0; i < accounts.size(); i++) {
                int col = i % 2, row = i / 2;
                float cardX = listX + col * (cardW + 11.4f);
                float cardY = listY + row * 102.6f - scrollOffset;
                // The draw cull uses a 10-unit margin, wider than the click test, so cards at the
                // edge are still drawn while they scroll in or out.
                if (cardY + 91.2f < listY - 10.0f || cardY > listY + listH + 10.0f) continue;
                cardRenderer.renderCard(this, context, accounts.get(i), mouseX, mouseY, cardX, cardY, cardW, listY, listH, c);
            }
        } finally { if (clipped) ScissorFunction.pop(); }
    }

    private void updateAnims(AltManagerController controller, float mouseX, float mouseY, AltUiMetrics.Layout l, float scrollOffset) {
        float dt = AnimationUtility.deltaTime(), listX = l.rightX() + 11.4f, listY = l.topY() + 63.84f, listW = 661.2f, listH = 305.52f, cardW = (listW - 11.4f) * 0.5f;
        String active = accountConfig.getActiveAccountName();
        List<AccountEntry> accounts = accountConfig.getSortedAccounts();
        // Collects the names present this frame, which the pruning at the end uses.
        Set<String> keys = new HashSet<>();

        for (int i = 0; i < accounts.size(); i++) {
            AccountEntry entry = accounts.get(i); String key = entry.getName(); keys.add(key);
            int col = i % 2, row = i / 2;
            float cardX = listX + col * (cardW + 11.4f), cardY = listY + row * 102.6f - scrollOffset;
            float btnY = cardY + 91.2f - 27.36f - 11.4f, pinX = cardX + cardW - 54.72f - 18.24f, delX = cardX + cardW - 27.36f - 11.4f;
            // Hover needs the pointer inside the list's vertical band, so cards scrolled under the
            // clip never light up.
            boolean inList = mouseY >= listY && mouseY <= listY + listH, cardHover = inList && AltUiMetrics.inside(mouseX, mouseY, cardX, cardY, cardW, 91.2f), pinHover = inList && AltUiMetrics.inside(mouseX, mouseY, pinX, btnY, 27.36f, 27.36f), delHover = inList && AltUiMetrics.inside(mouseX, mouseY, delX, btnY, 27.36f, 27.36f);
            cardHoverAnims.put(key, AltUiMetrics.animate(cardHoverAnims.getOrDefault(key, 0f), cardHover ? 1f : 0f, dt, 10f));
            cardActiveAnims.put(key, AltUiMetrics.animate(cardActiveAnims.getOrDefault(key, 0f), key.equals(active) ? 1f : 0f, dt, 8f));
            // Press values are only ever set to 1 in handleClick; here they always ease back
            // toward 0, which gives a short pulse after each click.
            cardPressAnims.put(key, AltUiMetrics.animate(cardPressAnims.getOrDefault(key, 0f), 0f, dt, 7f));
            pinHoverAnims.put(key, AltUiMetrics.animate(pinHoverAnims.getOrDefault(key, 0f), pinHover ? 1f : 0f, dt, 11f));
            pinPressAnims.put(key, AltUiMetrics.animate(pinPressAnims.getOrDefault(key, 0f), 0f, dt, 8f));
            deleteHoverAnims.put(key, AltUiMetrics.animate(deleteHoverAnims.getOrDefault(key, 0f), delHover ? 1f : 0f, dt, 11f));
            deletePressAnims.put(key, AltUiMetrics.animate(deletePressAnims.getOrDefault(key, 0f), 0f, dt, 8f));
        }
        // Pruning runs against this frame's names, so state for removed or renamed accounts is
        // handled here.
        AltUiMetrics.prune(cardHoverAnims, keys); AltUiMetrics.prune(cardActiveAnims, keys); AltUiMetrics.prune(cardPressAnims, keys);
        AltUiMetrics.prune(pinHoverAnims, keys); AltUiMetrics.prune(pinPressAnims, keys); AltUiMetrics.prune(deleteHoverAnims, keys); AltUiMetrics.prune(deletePressAnims, keys);
    }
}
