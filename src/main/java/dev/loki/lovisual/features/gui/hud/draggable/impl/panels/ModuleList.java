/*
 * Draws each enabled module's label as a right-aligned row, stacked down from the element's top
 * edge, each a translucent rounded box with an accent strip on its right. Each frame renderEngine
 * asks ModuleListData for a hash of the enabled set, lets it rebuild the rows against that hash
 * and the text scale, and takes the widest row. It then draws every row and resizes the element to
 * fit. The loop reads each Row's textWidth, so the rebuild step must have filled it before
 * drawing.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

import dev.loki.lovisual.features.gui.hud.config.HudGlobalConfig;
import dev.loki.lovisual.features.gui.hud.config.HudRenderUtil;
import dev.loki.lovisual.features.gui.hud.draggable.DraggableHudElement;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.theme.Theme;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The enabled modules that show in the module list, widest label first, one row each, right
 * aligned at the top right. Rows are re-measured only when the set or the text scale changes.
 */
@HudElementInfo(id = "module_list", displayName = "Module List", enabledByDefault = false, order = 20)
public final class ModuleList extends DraggableHudElement {
    private static final float PAD = 3F;
    private static final float ROW_GAP = 1F;
    private static final float MARGIN = 8F;

    final List<Module> enabledModules = new ArrayList<>();
    final List<Row> rows = new ArrayList<>();
    int cachedModulesHash;
    /**
     * Starts at -1, which no module count can equal.
     */
    int cachedModulesCount = -1;
    float cachedTextScale = -1F;

    static final class Row {
        final Module module;
        final String label;
        float textWidth;

        Row(Module module, String label) {
            this.module = module;
            this.label = label;
        }
    }

    /** Right edge at the right of the screen, below the top margin. */
    @Override public void applyDefaultPosition(int screenW, int screenH) {
        // While width is still 0 the 80 floor applies: on a 1920-wide screen x = 1920 - 80 - 8 =
        // 1832.
        x = Math.max(0F, screenW - Math.max(width, 80F) - MARGIN);
        y = MARGIN;
    }

    @Override public boolean usesEngineRenderer() { return true; }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        // A configured font size of 18 gives scale 1, and 9 gives 0.5.
        float textScale = HudGlobalConfig.get().getFontSize() / 18F;
        int hash = ModuleListData.collectEnabled(this);
        ModuleListData.rebuildRowsIfNeeded(this, textRenderer, textScale, hash);
        float maxWidth = ModuleListData.computeMaxWidth(this, PAD * 2, 0F);
        textRenderer.begin(textScale, false, false);
        // Row height is the line height plus padding above and below.
        float rowH = (float) textRenderer.getHeight(false) + PAD * 2;
        // Rows are right-aligned to the wider of the current box and the widest row.
        float right = x + Math.max(width, maxWidth);
        float rowY = y;
        int accent = Theme.theme().accent();
        for (Row row : rows) {
            float rowW = row.textWidth + PAD * 2;
            renderer.roundedRect(right - rowW, rowY, rowW, rowH, 2F, HudRenderUtil.setAlpha(Theme.theme().windowBg(), 170));
            renderer.quad(right - 1F, rowY, 1F, rowH, accent);
            textRenderer.render(row.label, right - rowW + PAD, rowY + PAD, new RenderColor(Theme.theme().textPrimary()), false);
            rowY += rowH + ROW_GAP;
        }
        textRenderer.end();
        // The box keeps its right edge where it was when the list narrows.
        float newWidth = maxWidth;
        // Skipped while width is still 0, so the first frame keeps x. Example: x = 100, width 80
        // and rows now 60 wide give right = 180 and x = 120.
        if (width > 0 && newWidth != width) x = Math.max(0F, right - newWidth);
        width = newWidth;
        // After n rows rowY sits n * (rowH + ROW_GAP) below y, so dropping the trailing gap gives
        // 3 rows of 12 a height of 38.
        height = rows.isEmpty() ? 0F : rowY - y - ROW_GAP;
    }
}
