/*
 * Draws a mode setting as its title over wrapped rows of clickable option labels, and turns left
 * clicks on those labels into a selection. For the surface-style setting of a StyleConfig it also
 * draws a fixed row of five preview swatches that can be clicked. Both render and getHeight call
 * layoutMode, which caches positions relative to the setting's origin in setting.ui(). render also
 * stores the origin and width there, and mouseClicked reads them back, so clicks only line up with
 * what was drawn after render has run at the current position.
 */
package dev.loki.lovisual.features.gui.clickgui.settings.mode;

import dev.loki.lovisual.config.style.StyleConfig;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.SettingSkinUtil;
import dev.loki.lovisual.features.gui.clickgui.settings.skin.UnifiedSettingsSkin;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;
import dev.loki.lovisual.util.wav.util.ClickGuiSounds;

/**
 * Рендерер mode-настройки. Рисование и клики используют один layout-кеш в setting.ui().
 */
public final class ModeSettingRenderer {
    /**
     * These swatch ids are fixed and do not depend on optionIds. Each swatch selects its own id
     * and takes its label from getOptionDisplayName.
     */
    private static final String[] SWATCH_IDS = {"glass", "blur", "flat", "outline", "none"};

    private ModeSettingRenderer() {
    }

    /**
     * Swatches are laid out, drawn and hit-tested only when both the id and the parent type match.
     */
    private static boolean isSurfaceStyle(ModeSetting setting) {
        return "surfacestyle".equals(setting.getId()) && setting.getParent() instanceof StyleConfig;
    }

    /**
     * Origin and width are stored before layout, so layoutMode sees this frame's width and later
     * clicks use this frame's origin.
     */
    public static void render(ModeSetting setting, float x, float y, float w, float mx, float my) {
        UnifiedSettingsSkin.syncTheme();
        ModeSetting.UiState ui = setting.ui();
        ui.baseX = x;
        ui.baseY = y;
        ui.baseW = w;
        layoutMode(setting);

        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17.0f, 6.5f);
        ClickGuiRenderer.drawText(font, setting.getDisplayName(), x + SettingSkinUtil.m(5.0f, 5.0f), y + SettingSkinUtil.m(4.0f, 1.3f), size, UnifiedSettingsSkin.TEXT_PRIMARY, false);
        SettingSkinUtil.renderOptionContainer(x + SettingSkinUtil.m(5.0f, 5.0f), y + SettingSkinUtil.m(24.0f, 9.7f), ui.selectW, optionContainerHeightMode(ui), false);
        for (ModeSetting.OptionLayout opt : ui.optionLayouts) {
            float ox = x + opt.x();
            float oy = y + opt.y();
            boolean active = opt.getId().equals(setting.selectedId());
            boolean hover = UnifiedSettingsSkin.inside(mx, my, ox - SettingSkinUtil.m(2.0f, 2.0f), oy - SettingSkinUtil.m(1.0f, 1.0f), opt.w() + SettingSkinUtil.m(4.0f, 4.0f), SettingSkinUtil.m(16.0f, 8.0f));
            // Each id eases toward 1 or 0 by a factor of 0.20 per frame. Swatches use the same
            // hoverAnims map, so an option and a swatch with the same id share one entry.
            float hoverAnim = AnimationUtility.approach(ui.hoverAnims.getOrDefault(opt.getId(), 0.0f), hover ? 1.0f : 0.0f, 0.20f);
            ui.hoverAnims.put(opt.getId(), hoverAnim);
            // An unselected label blends from muted toward primary, reaching at most halfway at
            // full hover.
            int color = active ? UnifiedSettingsSkin.ACCENT : UnifiedSettingsSkin.mix(UnifiedSettingsSkin.TEXT_MUTED, UnifiedSettingsSkin.TEXT_PRIMARY, hoverAnim * 0.50f);
            ClickGuiRenderer.drawText(font, opt.label(), ox, oy, size, color, false);
        }
        renderSwatches(setting, x, y, mx, my);
    }

    /**
     * Only button 0 is handled. Swatches are tested first, so a click on a swatch wins, and only
     * the first hit is applied.
     */
    public static void mouseClicked(ModeSetting setting, double mx, double my, int button) {
        if (button != 0) {
            return;
        }
        ModeSetting.UiState ui = setting.ui();
        if (isSurfaceStyle(setting)) {
            for (ModeSetting.SwatchLayout sw : ui.swatchLayouts) {
                float ox = ui.baseX + sw.x();
                float oy = ui.baseY + sw.y();
                if (!UnifiedSettingsSkin.inside(mx, my, ox, oy, sw.w(), sw.h())) continue;
                applySelection(setting, sw.id(), setting.selectedId());
                return;
            }
        }
        for (ModeSetting.OptionLayout opt : ui.optionLayouts) {
            float ox = ui.baseX + opt.x();
            float oy = ui.baseY + opt.y();
            if (!UnifiedSettingsSkin.inside(mx, my, ox - SettingSkinUtil.m(2.0f, 2.0f), oy - SettingSkinUtil.m(1.0f, 1.0f), opt.w() + SettingSkinUtil.m(4.0f, 4.0f), SettingSkinUtil.m(16.0f, 8.0f))) continue;
            applySelection(setting, opt.getId(), setting.selectedId());
            return;
        }
    }

    /**
     * The caller reads the previous id before selectId runs. The sound plays only when the id
     * changes, but onChange and the save run on every hit, including a click on the option already
     * selected.
     */
    private static void applySelection(ModeSetting setting, String id, String before) {
        setting.selectId(id);
        if (!id.equals(before)) ClickGuiSounds.changeMode();
        if (setting.onChange() != null) {
            setting.onChange().run();
        }
        if (setting.getParent() != null) {
            setting.getParent().saveConfig();
        }
    }

    /**
     * This can be called before any render. baseW is then 0, so layoutMode falls back to its
     * default width.
     */
    public static float getHeight(ModeSetting setting) {
        layoutMode(setting);
        return setting.ui().cachedHeight;
    }

    private static void layoutMode(ModeSetting setting) {
        ModeSetting.UiState ui = setting.ui();
        float width = ui.baseW > 0.0f ? ui.baseW : SettingSkinUtil.m(160.0f, 115.0f);
        int count = setting.optionIds().size();
        // A non-finite lastLayoutW forces a rebuild. Width jitter of 0.5 or less is ignored. Label
        // text that changes while the option count stays the same does not trigger a relayout.
        if (Float.isFinite(ui.lastLayoutW) && Math.abs(ui.lastLayoutW - width) <= 0.5f && ui.layoutOptionCount == count) {
            return;
        }
        ui.optionLayouts.clear();
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(17.0f, 6.5f);
        // The row width keeps a side margin and never drops below 1.
        float maxW = Math.max(1.0f, width - SettingSkinUtil.m(10.0f, 10.0f));
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        float maxRowW = 0.0f;
        for (String id : setting.optionIds()) {
            String label = setting.getOptionDisplayName(id);
            float tw = UnifiedSettingsSkin.textWidth(font, label, size) + SettingSkinUtil.m(2.0f, 2.0f);
            // A label wraps when it would reach or pass maxW, unless it is the first in its row,
            // so an over-wide label sits alone on its row instead of creating empty rows. Example
            // with maxW 100 and widths 40, 40, 30: 40 and 80 fit, then 80 + 30 = 110 ≥ 100, so the
            // third label starts a new row.
            if (offsetX + tw >= maxW && offsetX > 0.0f) {
                maxRowW = Math.max(maxRowW, offsetX);
                offsetX = 0.0f;
                offsetY += SettingSkinUtil.m(16.0f, 8.0f);
            }
            ui.optionLayouts.add(new ModeSetting.OptionLayout(id, label, SettingSkinUtil.m(7.0f, 6.0f) + offsetX, SettingSkinUtil.m(27.0f, 10.7f) + offsetY, tw));
            offsetX += tw;
        }
        // The last row is only measured after the loop. selectW is the widest row plus padding.
        maxRowW = Math.max(maxRowW, offsetX);
        ui.selectW = Math.max(0.0f, maxRowW + SettingSkinUtil.m(2.0f, 2.0f));
        layoutSwatches(setting, ui, offsetY);
        // Without swatches, the height is a base value plus any extra option rows. With swatches,
        // it is the bottom of the swatch row plus a margin that also holds the labels drawn under
        // the swatches.
        if (ui.swatchLayouts.isEmpty()) {
            ui.cachedHeight = SettingSkinUtil.m(45.0f, 22.0f) + offsetY;
        } else {
            ModeSetting.SwatchLayout last = ui.swatchLayouts.get(ui.swatchLayouts.size() - 1);
            ui.cachedHeight = last.y() + last.h() + SettingSkinUtil.m(15.0f, 7.0f);
        }
        ui.lastLayoutW = width;
        ui.layoutOptionCount = count;
    }

    private static void layoutSwatches(ModeSetting setting, ModeSetting.UiState ui, float offsetY) {
        ui.swatchLayouts.clear();
        if (!isSurfaceStyle(setting)) return;
        float sw = SettingSkinUtil.m(30.0f, 14.0f);
        float sh = SettingSkinUtil.m(16.0f, 7.0f);
        float gap = SettingSkinUtil.m(4.0f, 3.0f);
        // The swatch row starts below the option container: the option top offset, plus the extra
        // row offset, plus the container height, plus a gap.
        float rowY = SettingSkinUtil.m(27.0f, 10.7f) + offsetY + optionContainerHeightMode(ui) + SettingSkinUtil.m(5.0f, 4.0f);
        float sx = SettingSkinUtil.m(7.0f, 6.0f);
        for (String id : SWATCH_IDS) {
            ui.swatchLayouts.add(new ModeSetting.SwatchLayout(id, sx, rowY, sw, sh));
            sx += sw + gap;
        }
    }

    private static void renderSwatches(ModeSetting setting, float x, float y, float mx, float my) {
        ModeSetting.UiState ui = setting.ui();
        if (ui.swatchLayouts.isEmpty()) return;
        TextRenderer font = UnifiedSettingsSkin.fontMedium();
        float size = SettingSkinUtil.m(11.0f, 5.0f);
        float radius = SettingSkinUtil.m(3.0f, 3.0f);
        for (ModeSetting.SwatchLayout sw : ui.swatchLayouts) {
            float ox = x + sw.x();
            float oy = y + sw.y();
            boolean active = sw.id().equals(setting.selectedId());
            boolean hover = UnifiedSettingsSkin.inside(mx, my, ox, oy, sw.w(), sw.h());
            float hoverAnim = AnimationUtility.approach(ui.hoverAnims.getOrDefault(sw.id(), 0.0f), hover ? 1.0f : 0.0f, 0.20f);
            ui.hoverAnims.put(sw.id(), hoverAnim);
            drawSwatchSample(sw.id(), ox, oy, sw.w(), sw.h(), radius, hoverAnim);
            // The stroke alpha is 210 when the swatch is selected. Otherwise it runs from 70 up to
            // 140 at full hover.
            int stroke = active ? UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.ACCENT, 210) : UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.TEXT_FAINT, 70 + Math.round(hoverAnim * 70.0f));
            ClickGuiRenderer.drawRoundedRectStroke(ox, oy, sw.w(), sw.h(), radius, SettingSkinUtil.m(0.8f, 0.5f), stroke);
            String label = setting.getOptionDisplayName(sw.id());
            float tw = UnifiedSettingsSkin.textWidth(font, label, size);
            int color = active ? UnifiedSettingsSkin.ACCENT : UnifiedSettingsSkin.mix(UnifiedSettingsSkin.TEXT_MUTED, UnifiedSettingsSkin.TEXT_PRIMARY, 0.55f + hoverAnim * 0.45f);
            // The label is centred under the swatch and pinned to the left edge when it is wider
            // than the swatch.
            ClickGuiRenderer.drawText(font, label, ox + Math.max(0.0f, (sw.w() - tw) * 0.5f), oy + sw.h() + SettingSkinUtil.m(3.0f, 1.5f), size, color, false);
        }
    }

    /**
     * "outline" gets no fill, only the caller's stroke, and unknown ids draw nothing here.
     * "outline" and "none" also get a hover tint whose alpha rises to 95.
     */
    private static void drawSwatchSample(String id, float x, float y, float w, float h, float radius, float hoverAnim) {
        switch (id) {
            case "glass" -> {
                ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, 0x33FFFFFF);
                ClickGuiRenderer.drawRoundedRect(x + w * 0.08f, y + h * 0.12f, w * 0.84f, h * 0.34f, radius, 0x40FFFFFF);
            }
            case "blur" -> {
                ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, 0x4D8A8A96);
                ClickGuiRenderer.drawRoundedRect(x, y + h * 0.55f, w, h * 0.30f, radius, 0x3360606E);
            }
            case "flat" -> ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, 0xFF3A3A46);
            case "none" -> ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, 0x14000000);
            case "outline" -> {
            }
        }
        if (hoverAnim > 0.01f && ("outline".equals(id) || "none".equals(id))) {
            ClickGuiRenderer.drawRoundedRect(x, y, w, h, radius, UnifiedSettingsSkin.withAlpha(UnifiedSettingsSkin.SURFACE_HOVER, Math.round(95.0f * hoverAnim)));
        }
    }

    /**
     * The container is at least a fixed minimum tall and grows to cover the lowest option row.
     * Taking the first literal of each pair, one row at y 27 gives 27 - 19 + 16 = 24.
     */
    private static float optionContainerHeightMode(ModeSetting.UiState ui) {
        float max = SettingSkinUtil.m(10.0f, 10.0f);
        for (ModeSetting.OptionLayout opt : ui.optionLayouts) {
            max = Math.max(max, opt.y() - SettingSkinUtil.m(19.0f, 9.7f) + SettingSkinUtil.m(16.0f, 8.0f));
        }
        return max;
    }

}
