/*
 * Holds the addon manager screen's state and input handling: virtual screen size, the fixed panel
 * layout, the selected addon id, the scroll position, and per-addon animation values. layout
 * centres the panel in fixedWidth/fixedHeight, which start at 0, so updateUiMetrics must run
 * before anything that depends on the layout. handleClick and scrollBy turn mouse input into
 * selection, button actions and a scroll target. updateAnimations eases hover, active, press and
 * scroll toward their targets each frame, and AddonCardsRenderer reads those maps and the offset
 * when drawing. The grid is rebuilt here with the same constants the renderer uses.
 */
package dev.loki.lovisual.features.gui.mainmenu;

import dev.loki.lovisual.addon.core.AddonManager;
import dev.loki.lovisual.addon.pipeline.AddonSnapshot;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.math.HudScale;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

final class AddonManagerController {
    private final AddonPanelAnims anims = new AddonPanelAnims();
    private final AddonScanState scanState = new AddonScanState();
    /**
     * These maps are keyed by addon id and hold animation progress; hover and active move toward 0
     * or 1, and press jumps to 1 and decays back to 0.
     */
    private final Map<String, Float> cardHover = new HashMap<>();
    private final Map<String, Float> cardActive = new HashMap<>();
    private final Map<String, Float> cardPress = new HashMap<>();
    /**
     * An empty string means no selection; setSelectedId also turns null into an empty string.
     */
    private String selectedId = "";
    private float fixedWidth;
    private float fixedHeight;
    /**
     * scrollOffset is the drawn value and is eased toward targetScrollOffset; input changes only
     * the target.
     */
    private float scrollOffset;
    private float targetScrollOffset;

    AddonPanelAnims anims() { return anims; }
    AddonScanState scanState() { return scanState; }
    Map<String, Float> cardHover() { return cardHover; }
    Map<String, Float> cardActive() { return cardActive; }
    Map<String, Float> cardPress() { return cardPress; }
    String selectedId() { return selectedId; }
    void setSelectedId(String id) { this.selectedId = id == null ? "" : id; }
    float fixedWidth() { return fixedWidth; }
    float fixedHeight() { return fixedHeight; }
    float scrollOffset() { return scrollOffset; }
    void setStatus(String text) { this.scanState.setStatus(text); }
    boolean statusVisible() { return this.scanState.statusVisible(); }
    String status() { return this.scanState.status(); }

    void updateUiMetrics(Minecraft mc, int width, int height) {
        // Without a client, the given screen size is used directly.
        if (mc == null) { fixedWidth = width; fixedHeight = height; return; }
        int fbw = mc.getWindow().getWidth();
        int fbh = mc.getWindow().getHeight();
        // The virtual size comes from the framebuffer through HudScale and is floored at 1.
        fixedWidth = Math.max(1.0F, HudScale.virtualWidth(fbw, fbh));
        fixedHeight = Math.max(1.0F, HudScale.virtualHeight(fbw, fbh));
    }

    AddonUiMetrics.Layout layout() {
        float totalW = 950.76F;
        float totalH = 456.0F;
        // The 950.76 x 456 panel is centred: a fixedWidth of 1920 gives leftX = 960 - 475.38 =
        // 484.62. rightX is leftX + 266.76 and bottomY is topY + 323.76.
        float topY = fixedHeight * 0.5F - totalH * 0.5F;
        float leftX = fixedWidth * 0.5F - totalW * 0.5F;
        return new AddonUiMetrics.Layout(leftX, topY, leftX + 255.36F + 11.4F, topY + 312.36F + 11.4F);
    }

    float bodyY(AddonUiMetrics.Layout l) { return l.topY() + 63.84F; }
    /**
     * The list height is a constant 305.52 whatever the layout.
     */
    float listHeight(AddonUiMetrics.Layout l) { return Math.max(1.0F, 305.52F); }

    void ensureSelection() {
        List<AddonSnapshot> addons = AddonManager.snapshots();
        if (addons.isEmpty()) { selectedId = ""; return; }
        // When the stored id is no longer present, the first addon becomes selected.
        if (selected(addons) == null) selectedId = addons.get(0).id();
    }

    AddonSnapshot selected(List<AddonSnapshot> addons) {
        // A linear search by id returns null when nothing matches, including for the empty id.
        for (AddonSnapshot addon : addons) if (addon.id().equals(selectedId)) return addon;
        return null;
    }

    void clampScroll() {
        List<AddonSnapshot> addons = AddonManager.snapshots();
        float listW = 661.2F;
        int columns = AddonManagerOps.listColumns(addons.size(), listW);
        int rows = AddonManagerOps.rowsFor(addons.size(), columns);
        float listH = listHeight(layout());
        float contentH = Math.max(0.0F, rows * 91.2F + Math.max(0, rows - 1) * 11.4F);
        // The maximum scroll is the content overflow and is zero when everything fits; 4 rows give
        // 399 - 305.52 = 93.48.
        float max = Math.max(0.0F, contentH - listH);
        targetScrollOffset = Mth.clamp(targetScrollOffset, 0.0F, max);
        // The drawn offset is clamped as well, so it cannot sit past the new bound when the list
        // shrinks.
        scrollOffset = Mth.clamp(scrollOffset, 0.0F, max);
    }

    boolean scrollBy(float mouseX, float mouseY, float amount) {
        AddonUiMetrics.Layout l = layout();
        float listX = l.rightX() + 11.4F;
        float listY = bodyY(l);
        float listW = 661.2F;
        float listH = listHeight(l);
        // Returning false outside the list lets the caller handle the wheel event elsewhere.
        if (!AddonUiMetrics.inside(mouseX, mouseY, listX, listY, listW, listH)) return false;
        // One notch (amount 1) moves the target up by 57; positive amounts scroll toward the top.
        targetScrollOffset -= amount * 57.0F;
        clampScroll();
        return true;
    }

    boolean handleClick(float mouseX, float mouseY, Runnable closeToParent) {
        AddonUiMetrics.Layout l = layout();
        List<AddonSnapshot> addons = AddonManager.snapshots();
        AddonSnapshot selected = selected(addons);
        float x = l.leftX() + 11.4F;
        float y = l.bottomY() + 13.68F;
        float w = 232.56F;
        // The left buttons form two rows of half-width buttons, each (232.56 - 11.4) / 2 = 110.58
        // wide, plus a full-width back button, at a 38.76 vertical pitch.
        float half = (w - 11.4F) * 0.5F;

        if (selected != null && AddonUiMetrics.inside(mouseX, mouseY, x, y, half, 29.64F)) {
            anims.pressToggle();
            boolean next = !selected.enabled();
            // The status is cleared only when setEnabled reports success.
            if (AddonManager.setEnabled(selected.id(), next)) setStatus("");
            return true;
        }
        if (AddonUiMetrics.inside(mouseX, mouseY, x + half + 11.4F, y, half, 29.64F)) {
            anims.pressScan();
            scanState.scan();
            return true;
        }
        if (AddonUiMetrics.inside(mouseX, mouseY, x, y + 38.76F, half, 29.64F)) {
            anims.pressMods();
            if (AddonManagerOps.openPath(FabricLoader.getInstance().getGameDir().resolve("mods"), this))
                setStatus(AddonUiMetrics.tr("screen.lovisual.addon_manager.status.opened_mods"));
            return true;
        }
        if (AddonUiMetrics.inside(mouseX, mouseY, x + half + 11.4F, y + 38.76F, half, 29.64F)) {
            anims.pressConfig();
            if (AddonManagerOps.openPath(FabricLoader.getInstance().getConfigDir().resolve("lovisual").resolve("addons"), this))
                setStatus(AddonUiMetrics.tr("screen.lovisual.addon_manager.status.opened_config"));
            return true;
        }
        if (AddonUiMetrics.inside(mouseX, mouseY, x, y + 77.52F, w, 29.64F)) {
            anims.pressBack();
            closeToParent.run();
            return true;
        }

        float listX = l.rightX() + 11.4F;
        float listY = bodyY(l);
        float listW = 661.2F;
        float listH = listHeight(l);
        int columns = AddonManagerOps.listColumns(addons.size(), listW);
        float cardW = AddonManagerOps.cardWidth(listW, columns);
        // Every path returns true, so a click anywhere is treated as consumed, even one outside
        // the buttons and the list.
        if (!AddonUiMetrics.inside(mouseX, mouseY, listX, listY, listW, listH)) return true;
        for (int i = 0; i < addons.size(); i++) {
            int col = i % columns;
            int row = i / columns;
            float cardX = listX + col * (cardW + 11.4F);
            // Hit testing uses the current animated offset, so it matches where the cards are
            // drawn.
            float cardY = listY + row * 102.6F - scrollOffset;
            if (AddonUiMetrics.inside(mouseX, mouseY, cardX, cardY, cardW, 91.2F)) {
                selectedId = addons.get(i).id();
                // Press starts at 1 and decays in updateAnimations at rate 7.
                cardPress.put(selectedId, 1.0F);
                setStatus("");
                return true;
            }
        }
        return true;
    }

    void updateAnimations(float mouseX, float mouseY) {
        // One delta time drives all easing in this frame: hover at rate 10, active 8, press 7 and
        // scroll 12.
        float dt = AnimationUtility.deltaTime();
        AddonUiMetrics.Layout l = layout();
        anims.updateHover(mouseX, mouseY, l);
        // Status expiry advances here, once per animation update.
        scanState.tickStatusExpiry();
        List<AddonSnapshot> addons = AddonManager.snapshots();
        Set<String> keys = new HashSet<>();
        float listX = l.rightX() + 11.4F;
        float listY = bodyY(l);
        float listW = 661.2F;
        int columns = AddonManagerOps.listColumns(addons.size(), listW);
        float cardW = AddonManagerOps.cardWidth(listW, columns);
        for (int i = 0; i < addons.size(); i++) {
            AddonSnapshot addon = addons.get(i);
            keys.add(addon.id());
            int col = i % columns;
            int row = i / columns;
            float cardX = listX + col * (cardW + 11.4F);
            float cardY = listY + row * 102.6F - scrollOffset;
            boolean hover = AddonUiMetrics.inside(mouseX, mouseY, cardX, cardY, cardW, 91.2F);
            cardHover.put(addon.id(), AddonUiMetrics.animate(cardHover.getOrDefault(addon.id(), 0.0F), hover ? 1.0F : 0.0F, dt, 10.0F));
            cardActive.put(addon.id(), AddonUiMetrics.animate(cardActive.getOrDefault(addon.id(), 0.0F), addon.id().equals(selectedId) ? 1.0F : 0.0F, dt, 8.0F));
            cardPress.put(addon.id(), AddonUiMetrics.animate(cardPress.getOrDefault(addon.id(), 0.0F), 0.0F, dt, 7.0F));
        }
        // The keys set holds only the ids seen in this frame's snapshot and is passed to prune for
        // each map.
        AddonUiMetrics.prune(cardHover, keys);
        AddonUiMetrics.prune(cardActive, keys);
        AddonUiMetrics.prune(cardPress, keys);
        scrollOffset = AddonUiMetrics.animate(scrollOffset, targetScrollOffset, dt, 12.0F);
    }
}
