/*
 * Draws the module list page of a category panel. renderModulePage clips to the area below the
 * panel header and walks the category's cards that match the search. It calls renderModuleRow only
 * for rows that overlap the visible band, but every matching row counts toward the scroll extent.
 * Each drawn row paints its hover backdrop, name, optional module-list label, divider and check
 * mark, then appends a ModuleHit to panel.hits for mouse handling. The panel's scroll values are
 * clamped and eased after drawing, so they follow the extent of the frame just drawn.
 */
package dev.loki.lovisual.features.gui.clickgui.layout.screen.modules;

import dev.loki.lovisual.features.gui.clickgui.layout.screen.modules.model.ModulesMenuStyle;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.implement.module.ModuleComponent;
import dev.loki.lovisual.features.gui.clickgui.layout.screen.settings.render.LayoutRender2D;
import dev.loki.lovisual.features.gui.clickgui.render.ClickGuiRenderer;
import dev.loki.lovisual.features.gui.clickgui.tabs.ClickGuiSearch;
import dev.loki.lovisual.render.engine.animation.AnimationUtility;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.svg.model.SvgRenderOptions;
import dev.loki.lovisual.render.helpers.clip.ClipFunction;
import dev.loki.lovisual.util.logging.DebugLog;

import java.util.List;

final class ModulesMenuModuleRenderer {

    private ModulesMenuModuleRenderer() {
    }

    static void renderModulePage(ModulesMenuPanel panel, float mouseX, float mouseY, float alpha, float scale) {
        // A faded-out page skips drawing, scroll updates and hit registration altogether.
        if (alpha <= 0.001F) {
            return;
        }

        // The page slides left by swap times the panel width; with w 200 and swap 0.5, rows start
        // 100 units left of panel.x.
        float pageX = panel.x - panel.w * panel.swap;
        float listY = panel.y + 27F * scale;
        // The clip band starts one scaled unit below the first row and leaves a half-unit margin
        // at the panel's bottom edge.
        float clipY = panel.y + 28F * scale;
        float clipH = panel.h - 28F * scale - 0.5F * scale;

        boolean clipped = ClipFunction.pushRaw(panel.x, clipY, panel.w, clipH);
        // Flushing here keeps geometry batched under the earlier clip state from being cut by the
        // rounded shape clip pushed next.
        ClickGuiRenderer.flushRenderer();
        boolean panelShapeClip = ClipFunction.pushRoundedRect(panel.x, panel.y, panel.w, panel.h, 10.0F * scale);
        float listW = Math.max(1F, panel.w - 7F * scale);
        float y = listY - panel.modulesSmoothScroll;
        float total = 0F;

        try {
            List<ModuleComponent.CardEntry> entries = ModulesMenuResolver.buildCards(panel.category);
            for (ModuleComponent.CardEntry entry : entries) {
                if (!ClickGuiSearch.matches(entry.title(), entry.searchAliases())) {
                    continue;
                }

                // A row 20 units tall is drawn only if part of it lies inside the clip band. y and
                // total still advance for skipped rows, so later offsets and the scroll range stay
                // right.
                if (y + 20F * scale >= clipY && y <= clipY + clipH) {
                    renderModuleRow(panel, entry, pageX, y, listW, mouseX, mouseY, alpha, scale);
                }
                y += 20F * scale;
                total += 20F * scale;
            }
        } finally {
            // The flush sits in finally so batched rows are drawn while the rounded clip is still
            // active, before it is popped.
            ClickGuiRenderer.flushRenderer();
            if (panelShapeClip) {
                ClipFunction.pop();
            }
        }

        // At scale 1, ten matching rows give a total of 200; with clipH 150 the max scroll is 50,
        // and it is 0 when the list fits.
        panel.maxModulesScroll = Math.max(0F, total - clipH);
        panel.modulesScroll = AnimationUtility.clamp(panel.modulesScroll, 0F, panel.maxModulesScroll);
        // Each frame the smooth value closes 22% of the gap to the target, then snaps once it is
        // within 0.05, so it settles exactly.
        panel.modulesSmoothScroll = AnimationUtility.approach(panel.modulesSmoothScroll, panel.modulesScroll, 0.22F);
        panel.modulesSmoothScroll = AnimationUtility.snap(panel.modulesSmoothScroll, panel.modulesScroll, 0.05F);
        // The list clip is released before the scrollbar, so the bar is drawn outside the list
        // band.
        if (clipped) {
            ClipFunction.pop();
        }
        ModulesMenuGlassRenderer.renderScrollbar(panel, panel.modulesSmoothScroll, panel.maxModulesScroll, clipY, clipH, alpha, mouseX, mouseY, scale);
    }

    /**
     * Draws one row at height 20 units, reading the panel's per-id enabled and hover animations,
     * and records the row's hit box.
     */
    static void renderModuleRow(ModulesMenuPanel panel, ModuleComponent.CardEntry entry, float x, float y, float rowW, float mouseX, float mouseY, float alpha, float scale) {
        float h = 20F * scale;

        boolean hover = ModulesMenuLayout.inside(mouseX, mouseY, x, y, rowW, h);
        float enabled = panel.enabledAnim(entry.getId(), entry.enabled());
        float hoverAnim = panel.hoverAnim(entry.getId(), hover);

        renderModuleRowHover(panel, x, y, rowW, h, mouseX, mouseY, alpha, hoverAnim, scale);

        // While this row is waiting for a key bind, it shows the binding text instead of the
        // title.
        String label = panel.bindingId != null && panel.bindingId.equals(entry.getId())
                ? ModulesMenuChromeRenderer.bindingLabel(entry)
                : entry.title();

        boolean moduleListEdit = ModulesMenuLayout.isModuleListEditHeld();
        String moduleListLabel = entry.shownInModuleList() ? "[ON]" : "[OFF]";
        float moduleListTextSize = 7.2F * scale;
        float moduleListTextW = moduleListEdit ? ClickGuiRenderer.textWidth(ModulesMenuChromeRenderer.semiboldForRow(), moduleListLabel, moduleListTextSize) : 0F;
        float moduleListW = moduleListEdit ? moduleListTextW + 3F * scale : 0F;
        // The check mark gets 18 units on the right when enabled and 6 otherwise. The [ON]/[OFF]
        // label sits to its left with a 3-unit gap.
        float checkReserve = entry.enabled() ? 18F * scale : 6F * scale;
        float moduleListX = x + rowW - checkReserve - moduleListW - 3F * scale;
        float moduleListY = y + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(ModulesMenuChromeRenderer.semiboldForRow(), moduleListTextSize), h) - 0.5F * scale;

        // A disabled row at rest mixes 0.25 of the way toward the full text colour and an enabled
        // row goes the whole way; hover adds up to 0.2 more.
        int nameColor = ModulesMenuLayout.mix(
                ModulesMenuLayout.withAlpha(ModulesMenuStyle.textMuted(), alpha),
                ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha),
                0.25F + enabled * 0.75F + hoverAnim * 0.2F
        );

        // The name shifts 2 units right as the enabled animation goes from 0 to 1.
        float nameX = x + (10F + enabled * 2F) * scale;
        float nameY = y + ModulesMenuLayout.middle(ModulesMenuLayout.textHeight(ModulesMenuChromeRenderer.regularForRow(), 8F * scale), h) - 0.5F * scale;
        // The name ends 5 units before the module-list label in edit mode, otherwise 18 units
        // before the row edge, and never gets narrower than 12 units.
        float nameMaxW = moduleListEdit
                ? Math.max(12F * scale, moduleListX - nameX - 5F * scale)
                : Math.max(12F * scale, rowW - (nameX - x) - 18F * scale);
        String visibleLabel = ClickGuiRenderer.fitText(ModulesMenuChromeRenderer.regularForRow(), label, 8F * scale, nameMaxW);
        ClickGuiRenderer.drawText(ModulesMenuChromeRenderer.regularForRow(), visibleLabel, nameX, nameY, 8F * scale, nameColor, false);

        if (moduleListEdit) {
            int listColor = entry.shownInModuleList() ? 0xFF5DE878 : 0xFFFF5E66;
            ClickGuiRenderer.drawText(ModulesMenuChromeRenderer.semiboldForRow(), moduleListLabel, moduleListX, moduleListY, moduleListTextSize, ModulesMenuLayout.withAlpha(listColor, alpha), false);
        }

        int divider = ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha * 0.02F);
        LayoutRender2D.rect(x + 3F * scale, y + h, Math.max(1F, rowW - 6F * scale), 0.5F * scale, divider);

        if (enabled > 0.001F) {
            float check = 6F * scale;
            // The check moves 2 units left and fades from 10% to full alpha as enabled goes to 1.
            float checkX = x + rowW - 15F * scale - 2F * scale * enabled;
            float checkY = y + 7F * scale;
            Renderer2D.COLOR.svg("check", checkX, checkY, check, check, SvgRenderOptions.overrideColor(ModulesMenuLayout.withAlpha(ModulesMenuStyle.text(), alpha * (0.1F + enabled * 0.9F))));
        }

        // Hits are added only for rows that were drawn, in draw order, and a null description is
        // stored as empty.
        panel.hits.add(new ModulesMenuPanel.ModuleHit(entry.getId(), entry.title(), entry.description() == null ? "" : entry.description(), x, y, rowW, h, entry.hasSettings(), entry.toggleable()));
    }

    /**
     * Draws a glow centred on the pointer, clamped into the inset row box, plus a rounded
     * backdrop, both inside the panel's rounded clip. It reuses an active shape clip and pops only
     * a clip it pushed itself.
     */
    static void renderModuleRowHover(ModulesMenuPanel panel, float x, float y, float w, float h, float mouseX, float mouseY, float alpha, float hoverAnim, float scale) {
        if (hoverAnim <= 0.001F || alpha <= 0.001F) {
            return;
        }

        float rx = x + 3F * scale;
        float ry = y + 2F * scale;
        float rw = w - 6F * scale;
        float rh = h - 4F * scale;
        // After the 3-unit side and 2-unit top and bottom insets, a row this small has nothing
        // left to draw.
        if (rw <= 0.5F || rh <= 0.5F) {
            return;
        }

        float radius = 5F * scale;
        int hoverBg = ModulesMenuLayout.withAlpha(ModulesMenuStyle.rowHover(), alpha * hoverAnim);
        int glow = ModulesMenuStyle.rowHoverGlow(alpha * hoverAnim);
        float cx = AnimationUtility.clamp(mouseX, rx, rx + rw);
        float cy = AnimationUtility.clamp(mouseY, ry, ry + rh);
        float glowRadius = Math.max(rw, rh) * 0.82F;

        boolean ownsPanelClip = false;
        boolean panelClip = ClipFunction.isShapeClipActive();
        if (!panelClip) {
            panelClip = ClipFunction.pushRoundedRect(panel.x, panel.y, panel.w, panel.h, 10F * scale);
            ownsPanelClip = panelClip;
        }

        // When no rounded clip can be set up, hover drawing is skipped rather than drawn past the
        // panel's corners; the warning is logged only when it changes.
        if (!panelClip) {
            DebugLog.warnOnChange("modules.hover.parent.clip.failed", panel.category.title(), "ModulesMenuScreen: hover clipped draw skipped because parent rounded glass clip failed. panel=%s panelBounds=[%.2f, %.2f, %.2f, %.2f]", panel.category.title(), panel.x, panel.y, panel.w, panel.h);
            return;
        }

        try {
            // Draws whose colour has a zero alpha byte are skipped.
            if ((glow >>> 24 & 0xFF) > 0) {
                Renderer2D.COLOR.radialGlowMasked(rx, ry, rw, rh, radius, 0F, glowRadius, cx, cy, glow);
            }
            if ((hoverBg >>> 24 & 0xFF) > 0) {
                LayoutRender2D.roundedQuad(rx, ry, rw, rh, radius, hoverBg, hoverBg, hoverBg, hoverBg);
            }
        } finally {
            // The batch is flushed before the owned clip is popped, so hover geometry is still
            // clipped.
            Renderer2D.flushBatch(Renderer2D.FlushReason.SCISSOR);
            if (ownsPanelClip) {
                ClipFunction.pop();
            }
        }
    }
}
