/*
 * Holds a picker window's data and input state and drives its frame. The constructor builds the
 * entry list from a catalog chosen by picker mode, then filters it through ClickGuiPickerLogic.
 * render lays out the window for the framebuffer size, writing positions into the fields the mouse
 * handlers later test, then draws the chrome and delegates to the filter and grid renderers. When
 * the owner is a PickerDetailOwner, the window widens for a detail panel that gets the first
 * chance at clicks, releases and scrolling inside its area.
 */
package dev.loki.lovisual.features.gui.clickgui.picker;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.picker.catalog.PickerCatalog;
import dev.loki.lovisual.features.gui.clickgui.picker.catalog.PickerEntryData;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.screen.ClickGuiScreenManager;
import dev.loki.lovisual.features.gui.clickgui.settings.owner.PickerDetailOwner;
import dev.loki.lovisual.features.gui.clickgui.settings.text.list.TextListSetting;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * State of the picker window (fixed 520 units high): the owner's entries, the search text, the
 * all/selected filter, scroll and the click targets of the last frame. "Listening" means the
 * search field takes typed text.
 */
public final class ClickGuiPickerState {
    /**
     * The base width; a detail panel adds its own width plus 10.
     */
    private static final float WINDOW_W = 560.0f;

    final TextListSetting owner;
    final String title;
    final PickerCatalog catalog;
    final StringBuilder search = new StringBuilder();
    final List<PickerEntryData> allEntries = new ArrayList<>();
    final List<PickerEntryData> visibleAll = new ArrayList<>();
    final List<PickerEntryData> visibleSelected = new ArrayList<>();
    final Map<String, PickerEntryData> byId = new HashMap<>();
    /**
     * The card boxes from the last frame, tested by handleMouseDown.
     */
    final List<CardHit> cardHits = new ArrayList<>();
    boolean showAll, draggingScrollbar, scrollbarVisible;
    private boolean listening;
    String focusedId, hoveredCardId;
    /**
     * When the current hover began; card labels time their scrolling from it.
     */
    long hoveredCardStartMs;
    TextRenderer interBold;
    /**
     * Screen positions and sizes written during layout each frame and read by drawing and by the
     * input handlers.
     */
    float scroll, smoothScroll, contentHeight, windowX, windowY, closeX, closeY, searchX, searchY, filterX, filterY,
            gridX, gridY, gridW, gridH, detailX, detailY, detailW, detailH, sbTrackX, sbTrackY, sbTrackW, sbTrackH, sbThumbH;

    record CardHit(String id, float x, float y, float w, float h) {}

    public ClickGuiPickerState(TextListSetting owner, String title, TextListSetting.PickerMode mode) {
        this.owner = owner;
        this.title = title == null ? "" : title;
        // Item mode lists the whole item registry; any other mode lists only the ids already
        // chosen.
        this.catalog = mode == TextListSetting.PickerMode.ITEMS ? ClickGuiPickerState::itemEntries : ClickGuiPickerState::plainEntries;
        // With nothing selected yet the window opens on the full list.
        this.showAll = owner.getValueSet().isEmpty();
        // Entries are loaded before filtering, since filtering works on what was loaded.
        ClickGuiPickerLogic.reloadEntries(this);
        ClickGuiPickerLogic.refreshFiltered(this, true);
    }

    /** Every known id, labelled with itself. */
    private static List<PickerEntryData> plainEntries(TextListSetting setting) {
        List<PickerEntryData> out = new ArrayList<>();
        // Each id serves as its own label and carries an empty stack.
        for (String id : setting.getValueSet()) out.add(new PickerEntryData(id, id, ItemStack.EMPTY));
        return out;
    }

    /**
     * The item registry's items, then any chosen id the registry does not know, as item stacks
     * labelled with the item's name.
     */
    private static List<PickerEntryData> itemEntries(TextListSetting setting) {
        Set<String> ids = new LinkedHashSet<>();
        // Registry order is kept, air is skipped, and the set stops chosen ids that are already
        // registered from appearing twice.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) ids.add(BuiltInRegistries.ITEM.getKey(item).toString());
        }
        ids.addAll(setting.getValueSet());
        List<PickerEntryData> out = new ArrayList<>();
        for (String id : ids) {
            // An unparseable or unknown id ends up as an empty stack and falls back to the id as
            // its label.
            Identifier key = Identifier.tryParse(id);
            Item item = key == null ? null : BuiltInRegistries.ITEM.getValue(key);
            ItemStack stack = item == null ? ItemStack.EMPTY : item.getDefaultInstance();
            out.add(new PickerEntryData(id, stack.isEmpty() ? id : stack.getHoverName().getString(), stack));
        }
        return out;
    }

    PickerDetailOwner detailOwner() {
        // Null when the owner has no detail panel.
        return owner instanceof PickerDetailOwner d ? d : null;
    }

    float windowW() {
        PickerDetailOwner d = detailOwner();
        // A detail panel 200 wide gives 560 + 210 = 770.
        return WINDOW_W + (d != null ? d.pickerDetailWidth() + 10.0f : 0.0f);
    }

    public void render(int fbw, int fbh) {
        // Layout runs first so drawing and the next clicks use positions for this frame's size.
        ClickGuiPickerLogic.layout(this, fbw, fbh);
        ClickGuiPickerLogic.clampScroll(this);
        // The drawn offset eases toward scroll at a rate scaled by frame time.
        smoothScroll = AnimationUtility.approach(smoothScroll, scroll, AnimationUtility.deltaTime(), 16.0f);
        SettingsGuiPalette p = SettingsGuiPalette.current();
        Themes.Theme th = Theme.theme();
        float mx = ClickGuiRenderer.getMouseX();
        float my = ClickGuiRenderer.getMouseY();
        float w = windowW();
        LayoutRender2D.roundedSoftShadow(windowX, windowY, w, 520.0f, 14.0f, 18.0f, 0.6f, p.menuShadow());
        LayoutRender2D.roundedQuad(windowX, windowY, w, 520.0f, 14.0f, p.panelBgLeft(), p.panelBgRight(), p.panelBgRight(), p.panelBgLeft());
        LayoutRender2D.roundedStroke(windowX, windowY, w, 520.0f, 14.0f, 1.0f, p.panelStroke());
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), title, windowX + 16.0f, windowY + 18.0f, 16.0f, p.panelText(), false);
        boolean closeHover = inside(mx, my, closeX, closeY, 24.0f, 24.0f);
        LayoutRender2D.roundedQuad(closeX, closeY, 24.0f, 24.0f, 6.0f, closeHover ? p.panelPillActive() : p.panelPillBase(),
                closeHover ? p.panelPillActive() : p.panelPillBase(), p.panelPillBase(), p.panelPillBase());
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), "x", closeX + 8.5f, closeY + 4.0f, 14.0f, p.panelText(), false);
        ClickGuiPickerFilterRenderer.drawSearch(this, p, th);
        ClickGuiPickerFilterRenderer.drawFilter(this, mx, my, p, th);
        ClickGuiPickerGridRenderer.drawGrid(this, mx, my, p, th);
        ClickGuiPickerGridRenderer.drawScrollbar(this, mx, my, p);
        PickerDetailOwner d = detailOwner();
        if (d != null) d.renderPickerDetail(detailX, detailY, detailW, detailH, focusedId, mx, my);
    }

    public void handleMouseMove(float mx, float my) {
        if (draggingScrollbar) ClickGuiPickerLogic.scrollToPosition(this, my);
    }

    public void handleMouseDown(float mx, float my, int button) {
        // A click outside the window or on its close box closes the picker, but only on the left
        // button; other buttons are ignored there.
        if (!inside(mx, my, windowX, windowY, windowW(), 520.0f) || inside(mx, my, closeX, closeY, 24.0f, 24.0f)) {
            if (button == 0) ClickGuiScreenManager.closePicker();
            return;
        }
        PickerDetailOwner d = detailOwner();
        // The detail panel takes any mouse button inside its own area.
        if (d != null && inside(mx, my, detailX, detailY, detailW, detailH)) {
            d.pickerDetailClicked(mx, my, button);
            return;
        }
        if (button != 0) return;
        // Clicking the search field starts listening; any other left click in the window stops it.
        if (inside(mx, my, searchX, searchY, 196.0f, 28.0f)) {
            listening = true;
            return;
        }
        listening = false;
        if (inside(mx, my, filterX, filterY, 160.0f, 28.0f)) {
            // The left 80 units select All and the rest select Selected.
            showAll = mx < filterX + 80.0f;
            ClickGuiPickerLogic.refreshFiltered(this, true);
            return;
        }
        // The scrollbar is tested before the cards.
        if (ClickGuiPickerLogic.handleScrollbarMouseDown(this, mx, my)) return;
        for (CardHit hit : cardHits) {
            if (!inside(mx, my, hit.x(), hit.y(), hit.w(), hit.h())) continue;
            ClickGuiPickerLogic.toggleSelection(this, hit.id());
            // Focus moves only when the toggle left the normalized id selected; deselecting a card
            // keeps the previous focus.
            if (owner.getValueSet().contains(owner.normalizeEntry(hit.id()))) {
                focusedId = owner.normalizeEntry(hit.id());
                if (d != null) d.onPickerFocusChanged(focusedId);
            }
            return;
        }
    }

    public void handleMouseUp(float mx, float my, int button) {
        // Any button release ends a scrollbar drag.
        draggingScrollbar = false;
        PickerDetailOwner d = detailOwner();
        if (d != null) d.pickerDetailReleased(mx, my, button);
    }

    /** One wheel step moves 40 units; the detail panel scrolls itself when under the cursor. */
    public void scroll(double delta) {
        PickerDetailOwner d = detailOwner();
        float mx = ClickGuiRenderer.getMouseX(), my = ClickGuiRenderer.getMouseY();
        // The detail panel consumes the wheel only when its handler returns true; otherwise the
        // list scrolls.
        if (d != null && inside(mx, my, detailX, detailY, detailW, detailH) && d.pickerDetailScrolled(mx, my, delta)) return;
        scroll += (float) delta * 40.0f;
        ClickGuiPickerLogic.clampScroll(this);
    }

    public boolean isListening() {
        return listening;
    }

    public void insertChar(char c) {
        // Control characters such as newline and backspace are not inserted; backspace has its own
        // method.
        if (Character.isISOControl(c)) return;
        search.append(c);
        ClickGuiPickerLogic.refreshFiltered(this, true);
    }

    public void stopListening() {
        listening = false;
    }

    public void backspace() {
        if (search.isEmpty()) return;
        // Drops the last character and filters again; an empty search is left unchanged.
        search.setLength(search.length() - 1);
        ClickGuiPickerLogic.refreshFiltered(this, true);
    }

    public void toggleListening() {
        listening = !listening;
    }

    static boolean inside(float mx, float my, float x, float y, float w, float h) {
        // Edges count as inside.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
