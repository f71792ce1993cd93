/*
 * Draws the relations page once per frame from a RelationsState and writes back where each
 * clickable part landed: the pill hit boxes, the search field, the add button, the list area and
 * one remove box per name. The order is fixed: the mode pills along the top left, then the add
 * button and search field aligned to the right edge, then the clipped and scrolled name list, then
 * the status line, and last the online-player picker, so the picker covers everything else. Hit
 * lists are cleared and rebuilt on every call, so they always describe the frame just drawn.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.relations;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.SettingsGuiPalette;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiI18n;
import dev.loki.lovisual.features.module.modules.misc.DefineTarget;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.clip.ScissorFunction;

import java.util.List;

/**
 * Draws the relations page: relation-list pills, the add-player button, the filter field, the
 * names with a remove icon, the status line and, on top, the online-player picker.
 */
final class RelationsRenderer {
    /**
     * How long a status message stays visible, counted from state.statusAtMs.
     */
    private static final long STATUS_MS = 4000L;

    /**
     * Every layout unit is multiplied by s; mx and my are used only to choose hover colours.
     */
    void render(RelationsState state, float menuX, float menuY, float menuW, float menuH, float mx, float my, float s) {
        SettingsGuiPalette palette = SettingsGuiPalette.current();
        float x = menuX + 31.0F * s;
        float y = menuY + 33.0F * s;
        float h = 14.0F * s;
        state.pillHits.clear();
        // Pills run left to right, each as wide as its label plus 14 units, with the text starting
        // 7 units in; at s = 1 a label 30 wide gives a 44-wide pill, and the next pill starts 48
        // units further right.
        for (DefineTarget.RelationTargetMode mode : DefineTarget.RelationTargetMode.values()) {
            String label = ClickGuiI18n.tr("clickgui.settings.relations.online_picker.mode_name." + mode.id(), mode.fallbackLabel());
            float w = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), label, 7.0F * s) + 14.0F * s;
            int fill = mode == state.mode ? palette.panelPillActive() : palette.panelPillBase();
            LayoutRender2D.roundedQuad(x, y, w, h, h * 0.5F, fill, fill, fill, fill);
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterMedium(), label, x + 7.0F * s, y + 3.5F * s, 7.0F * s,
                    mode == state.mode ? palette.panelText() : palette.panelMuted(), false);
            // The hit id is the enum constant's name(), not its id().
            state.pillHits.add(new OnlineRelationPlayerPickerComponent.RowHit(new OnlineRelationPlayerPickerComponent.Rect(x, y, w, h), mode.name()));
            x += w + 4.0F * s;
        }
        float fieldW = 120.0F * s;
        // The field is right-aligned 11 units inside the menu; with menuX 0, menuW 400 and s 1 it
        // starts at x = 269.
        state.searchField = new OnlineRelationPlayerPickerComponent.Rect(menuX + menuW - 11.0F * s - fieldW, y, fieldW, h);
        // The add button is a square of side h placed 6 units left of the field, at x = 269 - 14 -
        // 6 = 249 in the same example.
        state.addButton = new OnlineRelationPlayerPickerComponent.Rect(state.searchField.x() - h - 6.0F * s, y, h, h);
        float icon = 9.0F * s;
        // The 9-unit icon is centred in the 14-unit button by an inset of (14 - 9) / 2 = 2.5 on
        // each side.
        Renderer2D.COLOR.svg("user", state.addButton.x() + (h - icon) * 0.5F, y + (h - icon) * 0.5F, icon, icon,
                SvgRenderOptions.overrideColor(state.addButton.contains(mx, my) ? palette.panelText() : palette.panelMuted()));
        int field = state.searchFocused ? palette.menuCategoryHoverLeft() : palette.panelPillBase();
        LayoutRender2D.roundedQuad(state.searchField.x(), y, fieldW, h, 4.0F * s, field, field, field, field);
        // The placeholder appears only when the field is empty and not focused; a focused empty
        // field shows only the blinking cursor.
        String shown = state.search.isEmpty() && !state.searchFocused ? ClickGuiI18n.tr("clickgui.settings.relations.search", "Name...") : state.search;
        // The cursor is added to the displayed string only, never to state.search.
        if (state.searchFocused && AnimationUtility.blink(500L)) shown += "_";
        ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), shown, state.searchField.x() + 5.0F * s, y + 3.5F * s, 6.5F * s,
                state.search.isEmpty() ? palette.panelMuted() : palette.panelText(), false);

        float listY = y + h + 6.0F * s;
        // The list runs from 6 units below the pill row to 22 units above the menu bottom, which
        // leaves room for the status line drawn at menuH - 17.
        state.listRect = new OnlineRelationPlayerPickerComponent.Rect(menuX + 31.0F * s, listY, menuW - 42.0F * s, menuY + menuH - 22.0F * s - listY);
        List<String> names = state.visibleNames();
        float rowH = 16.0F * s;
        // maxScroll is the overflow of the rows past the list; 10 names at 16 units each over a
        // 100-unit list give 60, so scroll is clamped to [-60, 0], and more negative values move
        // the rows up.
        state.maxScroll = Math.max(0.0F, names.size() * rowH - state.listRect.h());
        state.scroll = AnimationUtility.clamp(state.scroll, -state.maxScroll, 0.0F);
        // The drawn offset closes 0.22 of the gap to the target each frame and snaps once within
        // 0.05; rows and remove boxes are placed with this eased value.
        state.smoothedScroll = AnimationUtility.snap(AnimationUtility.approach(state.smoothedScroll, state.scroll, 0.22F), state.scroll, 0.05F);
        state.removeHits.clear();
        boolean clipped = ScissorFunction.pushRaw(state.listRect.x(), state.listRect.y(), state.listRect.w(), state.listRect.h());
        float ry = listY + state.smoothedScroll;
        for (String name : names) {
            // The row is drawn 2 units shorter than its 16-unit stride, which leaves a gap between
            // rows.
            OnlineRelationPlayerPickerComponent.Rect row = new OnlineRelationPlayerPickerComponent.Rect(state.listRect.x(), ry, state.listRect.w(), rowH - 2.0F * s);
            LayoutRender2D.roundedQuad(row.x(), row.y(), row.w(), row.h(), 4.0F * s, palette.moduleCardTop(), palette.moduleCardTopStrong(),
                    palette.moduleCardBottom(), palette.moduleCardBottom());
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), name, row.x() + 6.0F * s, row.y() + 3.5F * s, 7.0F * s, palette.moduleTitleText(), false);
            // A 12 × 12 remove box sits 14 units in from the row's right edge, and the 7-unit icon
            // is inset 2.5 units inside it.
            OnlineRelationPlayerPickerComponent.Rect remove = new OnlineRelationPlayerPickerComponent.Rect(row.x() + row.w() - 14.0F * s, row.y() + 1.0F * s, 12.0F * s, 12.0F * s);
            Renderer2D.COLOR.svg("x", remove.x() + 2.5F * s, remove.y() + 2.5F * s, 7.0F * s, 7.0F * s,
                    SvgRenderOptions.overrideColor(remove.contains(mx, my) ? palette.panelText() : palette.panelMuted()));
            state.removeHits.add(new OnlineRelationPlayerPickerComponent.RowHit(remove, name));
            ry += rowH;
        }
        // This message covers both an empty relation list and a filter that matches no names.
        if (names.isEmpty()) {
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), ClickGuiI18n.tr("clickgui.settings.relations.empty", "Nobody here yet"),
                    state.listRect.x() + 6.0F * s, listY + 4.0F * s, 7.0F * s, palette.panelMuted(), false);
        }
        // Queued drawing is flushed while the scissor is still active so the list contents are
        // clipped to the list area.
        ClickGuiRenderer.flushRenderer();
        // Pop only when the push reported that a clip was actually set.
        if (clipped) ScissorFunction.pop();

        // The status line shows only while it is non-empty and younger than STATUS_MS.
        if (!state.status.isEmpty() && System.currentTimeMillis() - state.statusAtMs < STATUS_MS) {
            ClickGuiRenderer.drawText(ClickGuiRenderer.getInterRegular(), state.status, menuX + 31.0F * s, menuY + menuH - 17.0F * s, 7.0F * s,
                    palette.moduleDescriptionText(), false);
        }
        state.picker.render(menuX, menuY, menuW, menuH, mx, my, s);
    }
}
