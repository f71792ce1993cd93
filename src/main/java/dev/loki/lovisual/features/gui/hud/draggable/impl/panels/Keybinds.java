/*
 * Lists the modules that have a toggle key bound. Each frame it rebuilds the rows by scanning
 * every module's settings, then passes the count and whether the list is empty to
 * HudListPanel.begin. It widens the panel to fit the widest row, sets the height and calls
 * drawPanel. It then draws the rows and ends the text batch that begin started.
 */
package dev.loki.lovisual.features.gui.hud.draggable.impl.panels;

import dev.loki.lovisual.features.gui.clickgui.settings.bind.KeyBindSetting;
import dev.loki.lovisual.features.gui.clickgui.settings.core.Setting;
import dev.loki.lovisual.features.gui.hud.draggable.HudListPanel;
import dev.loki.lovisual.features.gui.hud.registry.HudElementInfo;
import dev.loki.lovisual.features.module.core.Module;
import dev.loki.lovisual.features.module.core.ModuleManager;
import dev.loki.lovisual.render.engine.color.RenderColor;
import dev.loki.lovisual.render.engine.renderer.Renderer2D;
import dev.loki.lovisual.render.engine.text.render.TextRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The modules that have a toggle key: a "Keybinds" header with the count, then one row per
 * module with its name (muted while off) and its key.
 */
@HudElementInfo(id = "keybinds", displayName = "Keybinds", enabledByDefault = false, order = 72)
public final class Keybinds extends HudListPanel {

    public Keybinds() {
        defaultLayout(16F, 160F);
    }

    /** Name and key of each module whose toggle key is set. */
    static List<String[]> bound() {
        List<String[]> out = new ArrayList<>();
        for (Module m : ModuleManager.getModules()) {
            for (Setting s : m.getSettings()) {
                // Only a module's first key-bind setting counts, and "NONE" means unbound. Each
                // row holds the name, the key, and "on" or "" for whether the module is enabled.
                if (s instanceof KeyBindSetting bind && !"NONE".equals(bind.get())) {
                    out.add(new String[]{m.getDisplayName(), bind.get(), m.isEnabled() ? "on" : ""});
                    break;
                }
            }
        }
        return out;
    }

    @Override protected void updatePalette() { KeybindsPalette.updatePalette(this); }

    @Override public void renderEngine(Renderer2D renderer, TextRenderer textRenderer, GuiGraphicsExtractor ctx,
                                       float tickDelta, int screenW, int screenH) {
        List<String[]> rows = bound();
        float rowH = begin(textRenderer, rows.isEmpty(), Integer.toString(rows.size()));
        // A zero row height means the list was empty. The size has already been zeroed and no text
        // batch was begun, so end is skipped.
        if (rowH == 0F) return;
        for (String[] row : rows) {
            // Width can only grow from what begin set. It covers the name, two spaces and the
            // bracketed key, plus padding.
            width = Math.max(width, (float) textRenderer.getWidth(row[0] + "  [" + row[1] + "]", false) + PAD * 2);
        }
        // The height is the header plus one row per module, plus PAD. For example, 3 modules with
        // rowH 14 and PAD 5 give 14 × 4 + 5 = 61.
        height = rowH * (rows.size() + 1) + PAD;
        drawPanel(renderer, textRenderer, rowH);
        // The first row starts under the header, with the same PAD / 2 offset the title uses.
        float rowY = y + rowH + PAD / 2;
        for (String[] row : rows) {
            String key = "[" + row[1] + "]";
            // The name is muted when the module is off; the key always uses the counter colour.
            textRenderer.render(row[0], x + PAD, rowY, new RenderColor(row[2].isEmpty() ? uiMuted : uiText), false);
            textRenderer.render(key, x + width - PAD - (float) textRenderer.getWidth(key, false), rowY,
                    new RenderColor(uiCounter), false);
            rowY += rowH;
        }
        textRenderer.end();
    }
}
