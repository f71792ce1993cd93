/*
 * Modal overlay listing online players for the relations page. open records which relation list is
 * targeted, clears the search and scroll and refreshes the player data. Each render eases the
 * fade, rebuilds every rectangle (panel, close and search buttons, field, list) and the per-row
 * hit list, and the input methods hand these to OnlinePickerInput on the next event. Scroll
 * position and player rows live in helper objects that both classes use. After close the overlay
 * keeps drawing while it fades out, and its hits are cleared once it is fully hidden.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.module.modules.misc.DefineTarget;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

/**
 * The "add online player" overlay of the relations page: the tab-list players (skin, name in their
 * relation colour, ping, spectators dimmed) with a search field. A click on a row toggles that
 * player in the current relation list and reports the result to the status sink.
 */
final class OnlineRelationPlayerPickerComponent {
    record Rect(float x, float y, float w, float h) {
        static final Rect EMPTY = new Rect(0, 0, 0, 0);

        boolean contains(float mx, float my) {
            // A zero or negative width never matches, so the EMPTY placeholder cannot catch clicks
            // before the first render.
            return w > 0 && ClickGuiMath.insideRect(mx, my, x, y, w, h);
        }
    }

    record RowHit(Rect rect, String name) {
    }

    final OnlinePickerScroll scroll = new OnlinePickerScroll();
    final OnlinePickerData data = new OnlinePickerData();
    /**
     * Rebuilt every frame with one entry per filtered row, including rows scrolled out of view.
     */
    final List<RowHit> rowHits = new ArrayList<>();
    private final OnlinePickerInput input = new OnlinePickerInput();
    boolean openTarget, searchFocused, searchOpen;
    Rect closeButton = Rect.EMPTY, searchButton = Rect.EMPTY, searchField = Rect.EMPTY, bounds = Rect.EMPTY, listRect = Rect.EMPTY;
    DefineTarget.RelationTargetMode mode = DefineTarget.RelationTargetMode.FRIENDS;
    Consumer<String> statusSink;
    private float openAnim;

    void open(DefineTarget.RelationTargetMode mode) {
        this.mode = mode;
        openTarget = true;
        searchFocused = false;
        // Search text and scroll start over on every open, and the player list is refreshed at
        // once instead of waiting for refreshIfNeeded.
        input.clearSearch(this);
        scroll.reset();
        data.refreshNow();
    }

    void close() {
        openTarget = false;
        searchFocused = false;
    }

    boolean isVisible() {
        // Stays true during the fade-out after close until openAnim drops to 0.01.
        return openTarget || openAnim > 0.01F;
    }

    void render(float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        openAnim = AnimationUtility.approach(openAnim, openTarget ? 1.0F : 0.0F, 0.3F);
        // Fully hidden: old hits are dropped so a click cannot land on a row that is no longer
        // drawn.
        if (!isVisible()) {
            rowHits.clear();
            return;
        }
        // Refreshing is skipped while fading out, so the list does not change during the closing
        // animation.
        if (openTarget) data.refreshIfNeeded();
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float a = openAnim;
        float w = 220.0F * s;
        float h = menuH - 70.0F * s;
        // Centred horizontally 35 units below the menu top and pushed down by up to 8 units while
        // fading, e.g. at a = 0.5 it sits 4 units lower; the height leaves 35 units free at the
        // bottom as well.
        bounds = new Rect(menuX + (menuW - w) * 0.5F, menuY + 35.0F * s + (1.0F - a) * 8.0F * s, w, h);
        LayoutRender2D.roundedSoftShadow(bounds.x(), bounds.y(), w, h, 6.0F * s, 10.0F * s, 0.02F, LayoutRender2D.alpha(palette.menuShadow(), a));
        LayoutRender2D.roundedQuad(bounds.x(), bounds.y(), w, h, 6.0F * s, LayoutRender2D.alpha(palette.panelBgLeft(), a),
                LayoutRender2D.alpha(palette.panelBgRight(), a), LayoutRender2D.alpha(palette.panelBgRight(), a), LayoutRender2D.alpha(palette.panelBgLeft(), a));
        LayoutRender2D.roundedStroke(bounds.x(), bounds.y(), w, h, 6.0F * s, 0.5F * s, LayoutRender2D.alpha(palette.panelStroke(), a));
        int text = LayoutRender2D.alpha(palette.panelText(), a);
        int muted = LayoutRender2D.alpha(palette.panelMuted(), a);
        String title = ClickGuiI18n.tr("clickgui.settings.relations.online_picker.title", "Online players");
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), title, bounds.x() + 8.0F * s, bounds.y() + 7.0F * s, 8.0F * s, text, false);
        float icon = 8.0F * s;
        // A 13-unit close box 5 units from the top and right edges, with the 8-unit icon inset 2.5
        // units on each side; the search toggle sits 2 units to its left.
        closeButton = new Rect(bounds.x() + w - 18.0F * s, bounds.y() + 5.0F * s, 13.0F * s, 13.0F * s);
        Renderer2D.COLOR.svg("x", closeButton.x() + 2.5F * s, closeButton.y() + 2.5F * s, icon, icon, SvgRenderOptions.overrideColor(muted));
        searchButton = new Rect(closeButton.x() - 15.0F * s, closeButton.y(), 13.0F * s, 13.0F * s);
        Renderer2D.COLOR.svg("folder-open", searchButton.x() + 2.5F * s, searchButton.y() + 2.5F * s, icon, icon,
                SvgRenderOptions.overrideColor(searchFocused ? text : muted));

        searchField = new Rect(bounds.x() + 8.0F * s, bounds.y() + 22.0F * s, w - 16.0F * s, 14.0F * s);
        // Focus blends the field halfway toward the active pill colour.
        int field = SettingsGuiPalette.mix(palette.panelPillBase(), palette.panelPillActive(), searchFocused ? 0.5F : 0.0F);
        LayoutRender2D.roundedQuad(searchField.x(), searchField.y(), searchField.w(), searchField.h(), 4.0F * s,
                LayoutRender2D.alpha(field, a), LayoutRender2D.alpha(field, a), LayoutRender2D.alpha(field, a), LayoutRender2D.alpha(field, a));
        String query = data.searchText();
        // The placeholder appears only while the query is empty and the field is unfocused; the
        // text colour stays muted whenever the query is empty, so a lone caret is muted too.
        String shown = query.isEmpty() && !searchFocused ? ClickGuiI18n.tr("clickgui.settings.relations.online_picker.search", "Search...") : query;
        if (searchFocused && AnimationUtility.blink(500L)) shown += "_";
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), shown, searchField.x() + 5.0F * s, searchField.y() + 3.5F * s, 6.5F * s,
                query.isEmpty() ? muted : text, false);

        // The list runs from 5 units under the field down to 6 units above the panel's bottom
        // edge.
        listRect = new Rect(bounds.x() + 6.0F * s, searchField.y() + searchField.h() + 5.0F * s, w - 12.0F * s,
                bounds.y() + h - 6.0F * s - (searchField.y() + searchField.h() + 5.0F * s));
        List<OnlinePickerData.PlayerRow> rows = data.filteredRows();
        float rowH = 16.0F * s;
        // Example at s = 1 with a 200-unit list: 20 rows of 16 units give 320, so up to 120 units
        // can be scrolled; rows that fit give 0.
        float maxScroll = Math.max(0.0F, rows.size() * rowH - listRect.h());
        scroll.dragIfNeeded();
        // Drag and clamp run before smoothedScroll is read, so rows are placed with this frame's
        // clamped value.
        scroll.clampAndSmooth(maxScroll);
        rowHits.clear();
        boolean clipped = ScissorFunction.pushRaw(listRect.x(), listRect.y(), listRect.w(), listRect.h());
        float y = listRect.y() + scroll.smoothedScroll;
        for (OnlinePickerData.PlayerRow row : rows) {
            // Each row rect stops 6 units short of the list's right edge, so that strip is never
            // part of a row hit.
            Rect r = new Rect(listRect.x(), y, listRect.w() - 6.0F * s, rowH);
            rowHits.add(new RowHit(r, row.name()));
            // Hits are kept for every row, but only rows that overlap the list area are drawn.
            if (y + rowH >= listRect.y() && y <= listRect.y() + listRect.h()) renderRow(row, r, mx, my, s, palette, a);
            y += rowH;
        }
        // Batched drawing is flushed while the scissor is still active so it is clipped; the pop
        // runs only when pushRaw reported a push.
        ClickGuiRenderer.flushRenderer();
        if (clipped) ScissorFunction.pop();
        // Drawn after the clip is removed, so the list bounds do not cut it.
        scroll.renderScrollbar(listRect.x(), listRect.y(), listRect.w(), listRect.h(), maxScroll, s, palette, a);
    }

    private void renderRow(OnlinePickerData.PlayerRow row, Rect r, float mx, float my, float s, SettingsGuiPalette palette, float a) {
        // Hover also needs the cursor inside the list, so a row partly hidden behind the clip is
        // not highlighted from outside it.
        if (r.contains(mx, my) && listRect.contains(mx, my)) {
            int hover = LayoutRender2D.alpha(palette.menuCategoryHoverLeft(), a);
            LayoutRender2D.roundedQuad(r.x(), r.y(), r.w(), r.h(), 4.0F * s, hover, hover, hover, hover);
        }
        float face = 10.0F * s;
        Identifier skin = data.resolveSkin(row);
        if (skin != null) {
            // Samples the 8x8 face square of the 64-pixel skin texture (UV 8/64 to 16/64); with no
            // skin the face is skipped but the name keeps its offset.
            Renderer2D.TEXTURE.roundedTexRect(r.x() + 3.0F * s, r.y() + 3.0F * s, face, face, 2.0F * s, 0.0F,
                    8.0 / 64.0, 8.0 / 64.0, 16.0 / 64.0, 16.0 / 64.0, LayoutRender2D.alpha(0xFFFFFFFF, a), skin);
        }
        // Spectators are drawn at half alpha for both name and ping.
        float fade = row.spectator() ? 0.5F : 1.0F;
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), row.name(), r.x() + face + 7.0F * s, r.y() + 4.0F * s, 7.0F * s,
                LayoutRender2D.alpha(row.relationColor(), a * fade), false);
        String ping = row.latency() + "ms";
        float pw = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterRegular(), ping, 6.0F * s);
        // Ping text is right-aligned 4 units inside the row's right edge.
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), ping, r.x() + r.w() - pw - 4.0F * s, r.y() + 4.5F * s, 6.0F * s,
                LayoutRender2D.alpha(palette.panelMuted(), a * fade), false);
    }

    /**
     * Every input method forwards to OnlinePickerInput with this component, which holds the
     * rectangles and hits it tests.
     */
    boolean click(float mx, float my, int button) {
        return input.click(this, mx, my, button);
    }

    boolean mousePressedScrollbar(float mx, float my, int button) {
        return input.mousePressedScrollbar(this, mx, my, button);
    }

    void mouseReleased(int button) {
        input.mouseReleased(this, button);
    }

    void scroll(float mx, float my, double amount) {
        input.scroll(this, mx, my, amount);
    }

    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return input.keyPressed(this, keyCode, scanCode, modifiers);
    }

    boolean charTyped(char chr, int modifiers) {
        return input.charTyped(this, chr, modifiers);
    }
}
