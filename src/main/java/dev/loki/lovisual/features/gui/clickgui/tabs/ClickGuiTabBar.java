/*
 * Lays out a row of pill-shaped tab buttons centred across the screen near its bottom edge, draws
 * them in theme colours, and turns a press on a pill into a tab switch. render and handleTabClick
 * each rebuild the same layout from ClickGuiTabState.currentTabs(). A press lands on the drawn
 * pill only when the width given to render equals the window size divided by the gui scale, which
 * is how handleTabClick computes it. The active tab is read from and written to
 * ClickGuiRenderer.activeTabId.
 */
package dev.loki.lovisual.features.gui.clickgui.tabs;

import dev.loki.lovisual.features.gui.clickgui.ClickGuiModel;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.util.ClickGuiMath;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.features.theme.Themes;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.wav.util.ClickGuiSounds;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * The tab strip centred at the bottom of the ClickGUI: one pill per tab, the active one in the
 * accent colour. A press on a pill switches to its tab.
 */
public final class ClickGuiTabBar {
    /**
     * In scaled gui units: pill height, gap between pills, text padding on each side, distance
     * from the bottom edge, and text size.
     */
    private static final float TAB_H = 22f, GAP = 6f, PAD = 14f, BOTTOM = 12f, TEXT = 12f;

    private ClickGuiTabBar() {
    }

    public static void render(float screenW, float screenH) {
        List<ClickGuiModel.ClickGuiTabEntry> tabs = ClickGuiTabState.currentTabs();
        float[] xs = layout(tabs, screenW);
        // Top of every pill; for example, screenH 270 gives 270 - 12 - 22 = 236.
        float y = screenH - BOTTOM - TAB_H;
        Themes.Theme th = Theme.theme();
        TextRenderer font = ClickGuiRenderer.getInterMedium();
        for (int i = 0; i < tabs.size(); i++) {
            ClickGuiModel.ClickGuiTabEntry tab = tabs.get(i);
            boolean active = tab.id().equals(ClickGuiRenderer.activeTabId);
            // layout puts the left edges in the first half of xs and the widths in the second, so
            // xs[i + tabs.size()] is the width of pill i.
            boolean hover = ClickGuiMath.insideRect(ClickGuiRenderer.getMouseX(), ClickGuiRenderer.getMouseY(), xs[i], y, xs[i + tabs.size()], TAB_H);
            // Active takes priority over hover, so the active pill keeps the accent colour under
            // the mouse.
            int fill = active ? th.accent() : hover ? th.surfaceHover() : th.surface();
            // A corner radius of half the height makes both ends fully round.
            ClickGuiRenderer.drawRoundedRect(xs[i], y, xs[i + tabs.size()], TAB_H, TAB_H * 0.5f, fill);
            ClickGuiRenderer.drawRoundedRectStroke(xs[i], y, xs[i + tabs.size()], TAB_H, TAB_H * 0.5f, 1f, th.strokeSoft());
            // The label starts PAD in from the left edge; layout made each pill PAD * 2 wider than
            // its label, which centres it.
            ClickGuiRenderer.drawText(font, tab.label(), xs[i] + PAD, y + (TAB_H - ClickGuiRenderer.textHeight(font, TEXT)) * 0.5f,
                    TEXT, active ? th.textPrimary() : th.textMuted(), false);
        }
    }

    /** Switches to the pressed tab; true when the press hit a tab (also the active one). */
    public static boolean handleTabClick(float mx, float my) {
        List<ClickGuiModel.ClickGuiTabEntry> tabs = ClickGuiTabState.currentTabs();
        Minecraft mc = Minecraft.getInstance();
        int fbw = mc.getWindow().getWidth(), fbh = mc.getWindow().getHeight();
        // The mouse position is in scaled units, so the window's pixel size is divided by the gui
        // scale and truncated to rebuild the layout that render used.
        float scale = ClickGuiRenderer.guiScale(fbw, fbh);
        float[] xs = layout(tabs, (int) (fbw / scale));
        float y = (int) (fbh / scale) - BOTTOM - TAB_H;
        for (int i = 0; i < tabs.size(); i++) {
            if (!ClickGuiMath.insideRect(mx, my, xs[i], y, xs[i + tabs.size()], TAB_H)) continue;
            ClickGuiModel.ClickGuiTabEntry tab = tabs.get(i);
            // getActiveSection reads activeTabId, so onDeselected must run before the id changes,
            // or the new section would be deselected.
            if (!tab.id().equals(ClickGuiRenderer.activeTabId)) {
                ClickGuiSearch.deactivate();
                ClickGuiTabState.getActiveSection().onDeselected();
                ClickGuiRenderer.activeTabId = tab.id();
                tab.section().onSelected();
                ClickGuiSounds.changeMode();
            }
            // A press on the already active pill is still consumed, but it triggers no section
            // calls and no sound.
            return true;
        }
        return false;
    }

    /** Left edges of the pills, then their widths. */
    private static float[] layout(List<ClickGuiModel.ClickGuiTabEntry> tabs, float screenW) {
        float[] out = new float[tabs.size() * 2];
        // Starting at -GAP means n pills add only n - 1 gaps. For example, widths 80 and 90 give
        // total 176; on a 400-wide screen the edges are (400 - 176) / 2 = 112 and 112 + 80 + 6 =
        // 198.
        float total = -GAP;
        for (int i = 0; i < tabs.size(); i++) {
            out[i + tabs.size()] = ClickGuiRenderer.textWidth(ClickGuiRenderer.getInterMedium(), tabs.get(i).label(), TEXT) + PAD * 2f;
            total += out[i + tabs.size()] + GAP;
        }
        float x = (screenW - total) * 0.5f;
        for (int i = 0; i < tabs.size(); i++) {
            out[i] = x;
            x += out[i + tabs.size()] + GAP;
        }
        return out;
    }
}
